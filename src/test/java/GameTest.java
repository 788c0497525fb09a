/*
 * Drives the running sketch with two keyboards fed through standard input. Setup confirms both
 * keyboards, starts the game with Return and shortens each countdown; before each test an idle
 * reset brings the game back to WAITING. The helpers read a player by its 1-based keyboard number,
 * recover the given word from the current entry and wait until an answer has been scored. All
 * tests share one sketch, so any test that changes a Constants value sets it back, and the files
 * saved in data/output during the run are deleted afterwards.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Two players on two stand-in keyboards. */
class GameTest extends SketchRunner {

    static File output = new File("data/output");
    static List<String> outputBefore;

    @BeforeAll
    static void startTwoPlayers() throws Exception {
        // A listing taken before any game runs, so removeSavedFiles deletes only files written by
        // these tests.
        outputBefore = Arrays.asList(output.list());
        start(2);
        type(1, " ");
        type(2, " ");
        // Each space confirms one keyboard.
        waitUntil(() -> sketch.keyboardCount == 2);
        // Return on a confirmed keyboard makes the players.
        type(1, "Return");
        waitUntil(() -> sketch.game.players.size() == 2);
        for (Player player : sketch.game.players) {
            // Set only after the players exist, so the countdown is short in every test.
            player.readyTime = 1; // seconds of countdown
        }
    }

    @AfterAll
    static void removeSavedFiles() {
        for (File file : output.listFiles()) {
            if (!outputBefore.contains(file.getName())) {
                file.delete();
            }
        }
    }

    /// every test starts on the ready screen: an idle game resets
    @BeforeEach
    void backToWaiting() throws Exception {
        // With an idle time of 0, the next frame resets any game not already WAITING; idleActive
        // is then turned off so no test is reset while it plays.
        Constants.idleTime = 0;
        Constants.idleActive = true;
        waitUntil(() -> sketch.game.state == Game.GameState.WAITING);
        Constants.idleActive = false;
        Constants.idleTime = 60000;
    }

    static Player player(int keyboard) {
        // Keyboards are numbered from 1 and the list from 0; after a swap this returns whichever
        // player the keyboard now drives.
        return sketch.game.players.get(keyboard - 1);
    }

    static void play(int... keyboards) throws Exception {
        for (int keyboard : keyboards) {
            // Every keyboard types ready before any wait, so they share one countdown.
            type(keyboard, "ready");
        }
        for (int keyboard : keyboards) {
            waitUntil(() -> player(keyboard).state == Player.PlayerState.PLAYING);
        }
    }

    static String givenWord(int keyboard) {
        Entry entry = player(keyboard).entries.get(player(keyboard).entries.size() - 1);
        // The entry holds the given word and a space before the typed text, so cutting one place
        // before deleteTo drops that space: "hot " with deleteTo 4 gives "hot".
        return entry.text.substring(0, entry.deleteTo - 1);
    }

    static String topNoun(int keyboard) {
        // NGram sorts by count, highest first, so index 0 is the best-scoring noun.
        return sketch.game.nGram.nouns.get(givenWord(keyboard)).get(0);
    }

    static void answer(int keyboard, String word) throws Exception {
        int scored = player(keyboard).scores.size();
        type(keyboard, word);
        type(keyboard, "Return");
        // Returns only once the game has scored the entry; an answer that is refused without a
        // score would time out here.
        waitUntil(() -> player(keyboard).scores.size() == scored + 1);
    }

    @Test
    void playersWaitingJoinOneCountdown() throws Exception {
        type(1, "ready");
        waitUntil(() -> player(2).state == Player.PlayerState.STARTING);
        assertEquals(player(1).startReadyTime, player(2).startReadyTime);
        play(2);
        assertEquals(Player.PlayerState.PLAYING, player(1).state);
    }

    @Test
    void listedNounsScoreByRankOnTheSameGivenWord() throws Exception {
        play(1, 2);
        List<String> nouns = sketch.game.nGram.nouns.get(givenWord(1));
        // Both players read from the shared word sequence, so their first given words match.
        assertEquals(givenWord(1), givenWord(2));
        answer(1, nouns.get(0));
        answer(2, nouns.get(1));
        answer(1, "zzz");
        // Rank 0 scores maxScore, rank 1 scores one less, and an unlisted noun scores 0.
        assertEquals(Constants.maxScore, player(1).scores.get(0));
        assertEquals(Constants.maxScore - 1, player(2).scores.get(0));
        assertEquals(0, player(1).scores.get(1));
        // After two answers, player 1 and player 2 both sit at index 1 of the shared sequence.
        assertTrue(player(1).entries.get(1).text.startsWith(givenWord(2) + " "));
        // For example, maxScore 10 and goalScore 40 fill the total bar to 0.25, while the
        // full-score entry bar reaches 1; both animate, hence the wait.
        float total = (float)Constants.maxScore / Constants.goalScore;
        waitUntil(() -> player(1).scorebar.barPercent == total && player(1).entryScorebars.get(0).barPercent == 1);
    }

    @Test
    void aRepeatedWordIsAlreadyUsedAndNotScored() throws Exception {
        play(1, 2);
        // A word scoring 0 still goes into allPlayed, so player 2 may not play it.
        answer(1, "zzz");
        type(2, "zzz");
        type(2, "Return");
        // The refused word is cleared back to the given word with its space.
        waitUntil(() -> player(2).hasBeenUsed && player(2).entries.get(0).text.equals(givenWord(2) + " "));
        assertEquals(0, player(2).scores.size());
        waitUntil(() -> !player(2).hasBeenUsed); // a reset keeps it, and it blocks the keyboard
    }

    @Test
    void threeZerosEmptyTheTotalAndTheSecondTimeDisqualify() throws Exception {
        play(1, 2);
        // numZerosToDie zeros in a row bring the total to 0 even after a top answer; the next such
        // run disqualifies.
        answer(1, topNoun(1));
        for (int i = 0; i < 3; i++) {
            answer(1, "");
        }
        assertEquals(0, player(1).getTotalScore());
        assertFalse(player(1).disqualified);
        for (int i = 0; i < 3; i++) {
            answer(1, "");
        }
        assertTrue(player(1).disqualified);
        // The game ends only once every player who started is disqualified, and then with no
        // winner.
        assertFalse(sketch.game.gameOver); // player 2 is still in play
        for (int i = 0; i < 6; i++) {
            answer(2, "");
        }
        assertTrue(sketch.game.gameOver);
        assertEquals(-1, sketch.game.winner);
    }

    @Test
    void reachingTheGoalWinsAndSavesThePlayersWords() throws Exception {
        play(1);
        String firstGiven = givenWord(1);
        String firstNoun = sketch.game.nGram.nouns.get(firstGiven).get(0);
        while (!sketch.game.gameOver) {
            // Only player 1 plays, giving each turn the best noun nobody has used until the goal
            // ends the game.
            answer(1, sketch.game.nGram.nouns.get(givenWord(1)).stream().filter(noun -> !sketch.game.hasBeenPlayed(noun)).findFirst().get());
        }
        assertEquals(player(1).id, sketch.game.winner);
        // Player 2 never started yet is set DONE by gameOver.
        assertEquals(Player.PlayerState.DONE, player(2).state);
        File saved = output.listFiles((dir, name) -> !outputBefore.contains(name))[0];
        // The saved file holds one given word, a tab and the answer on each line.
        assertTrue(Files.readString(saved.toPath()).contains(firstGiven + "\t" + firstNoun + "\n"));
    }

    @Test
    void restartGameGoesBackToTheReadyScreen() throws Exception {
        play(1);
        answer(1, "zzz");
        // A typed command: afterwards only the first entry remains and the played words are
        // forgotten.
        type(1, "restart game");
        type(1, "Return");
        waitUntil(() -> player(1).state == Player.PlayerState.WAITING);
        assertEquals(1, player(1).entries.size());
        assertFalse(sketch.game.hasBeenPlayed("zzz"));
    }

    @Test
    void typing222MakesKeyboardOneTypeForPlayerTwo() throws Exception {
        play(1, 2);
        Player second = player(2);
        // Typing 222 trades players, so keyboard 1 now drives the second player.
        type(1, "222");
        type(1, "Return");
        waitUntil(() -> player(1) == second);
        type(1, "zzz");
        waitUntil(() -> second.entries.get(0).text.endsWith("zzz"));
    }

    @Test
    void whenTheTimeIsOutTheHighestTotalWins() throws Exception {
        // The timer is turned on after play began; the clock counts from when play started, so the
        // game ends within four seconds.
        Constants.gameTime = 4000;
        play(1, 2);
        type(1, "timer on");
        type(1, "Return");
        answer(2, topNoun(2));
        waitUntil(() -> sketch.game.gameOver);
        // Only player 2 scored, so it holds the highest total.
        assertEquals(player(2).id, sketch.game.winner);
        Constants.timerActive = false;
        Constants.gameTime = 120000;
    }

    @Test
    void anIdleGameReturnsToWaiting() throws Exception {
        type(1, "ready");
        waitUntil(() -> player(2).state == Player.PlayerState.STARTING);
        Constants.idleTime = 500;
        Constants.idleActive = true;
        // An idle reset also applies during the countdown.
        waitUntil(() -> player(1).state == Player.PlayerState.WAITING && player(2).state == Player.PlayerState.WAITING);
        Constants.idleActive = false;
        Constants.idleTime = 60000;
    }

    @Test
    void answersSoundUntilSoundIsOff() throws Exception {
        play(1);
        for (String word : new String[] {topNoun(1), "zzz"}) {
            // The wait lets the previous tones finish before the file is emptied.
            Thread.sleep(500); // the sound before has ended
            sound.delete();
            answer(1, word);
            waitUntil(() -> sound.length() > 0);
        }
        type(1, "sound off");
        type(1, "Return");
        waitUntil(() -> !Constants.sound);
        Thread.sleep(500);
        sound.delete();
        answer(1, "");
        Thread.sleep(1000);
        // With sound off, even a zero answer writes nothing within a second.
        assertEquals(0, sound.length());
        Constants.sound = true;
    }
}
