/*
 * Keeps the state that all players share: the game state, which runs WAITING, STARTING, PLAYING
 * and back to WAITING on reset, the set of words played by anyone, the ids of players who started,
 * and the times used by the clock and the idle check. Each frame, draw paints the title and every
 * player, then may end the game when the clock runs out or reset it after an idle spell. Key
 * presses are routed by keyboard index into players. A subclass must set nGram in loadData, which
 * is what hasLoaded checks, and fill players in init.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The rules of a game: its state, the words played, the clock, idle resets and the end of the game.
 */
public abstract class Game {

    enum GameState {
        WAITING, STARTING, PLAYING;
    }

    WordAfterWord app;
    NGram nGram;
    /**
     * Indexed by keyboard, not by player id: swapPlayers reorders the list, so index and id can
     * differ.
     */
    List<Player> players = new ArrayList<Player>(); // by keyboard

    GameState state = GameState.WAITING;
    boolean gameOver = false;
    /**
     * -1 means no winner, and reset restores it.
     */
    int winner = -1;

    /**
     * Shared by all players, so a word played by one is refused to every other.
     */
    HashSet<String> allPlayed = new HashSet<String>();
    HashSet<Integer> playing = new HashSet<Integer>(); // ids of the players who started
    int startTime; // when play started
    /**
     * Set on every key press and compared with Constants.idleTime in draw.
     */
    int lastKeyTime;

    Game(WordAfterWord _app) {
        app = _app;
    }

    abstract void loadData();

    /// one player per confirmed keyboard
    abstract void init();

    boolean hasLoaded() {
        return nGram != null;
    }

    void draw() {
        app.textFont(Constants.textFont);
        app.textSize(Constants.titleFontSize);
        app.textAlign(app.LEFT);
        app.fill(Constants.titleColor);
        app.text("Type a noun that follows the word", Constants.screenPadding, Constants.screenPadding + Constants.titleFontSize);

        for (Player player : players) {
            player.draw();
        }

        /// game clock
        if (Constants.timerActive && state == GameState.PLAYING && !gameOver) {
            // For example, gameTime 120000 and 45000 ms elapsed give 75000, drawn as 75000 / 60000
            // = 1 and 75 % 60 = 15, so "1:15".
            int timeLeft = Constants.gameTime - (app.millis() - startTime);
            app.textFont(Constants.timeFont);
            app.textAlign(app.RIGHT);
            app.fill(Constants.titleColor);
            app.text(timeLeft / 60000 + ":" + app.nf(timeLeft / 1000 % 60, 2), Constants.appWidth - Constants.screenPadding, Constants.screenPadding + Constants.titleFontSize);
            if (timeLeft <= 0) {
                // Uses a strict comparison, so on a tie the earliest player in the list wins;
                // players must not be empty here.
                Player best = players.get(0);
                for (Player player : players) {
                    if (player.getTotalScore() > best.getTotalScore()) {
                        best = player;
                    }
                }
                // gameOver sets the flag tested above, so this block runs only once.
                gameOver();
                setWinner(best.id);
            }
        }

        /// idle
        if (Constants.idleActive && state != GameState.WAITING && app.millis() - lastKeyTime > Constants.idleTime) {
            // Not called in WAITING, so a game nobody has begun is never reset.
            reset();
        }
    }

    void manyKeyPressed(int keyboard, String keyName) {
        lastKeyTime = app.millis();
        // the players exist once init has run
        if (keyboard < players.size()) {
            players.get(keyboard).keyPress(keyName);
        }
    }

    void setState(GameState newState) {
        state = newState;

        if (state == GameState.STARTING) {
            /// everyone still waiting counts down with the player who is ready
            int readyTime = app.millis();
            // If several players are READY, the last one in the list sets the time; with none, the
            // countdown starts now.
            for (Player player : players) {
                if (player.state == Player.PlayerState.READY) {
                    readyTime = player.startReadyTime;
                }
            }
            for (Player player : players) {
                if (player.state == Player.PlayerState.WAITING) {
                    player.startReadyTime = readyTime;
                    player.setState(Player.PlayerState.STARTING);
                }
            }
        }
        else if (state == GameState.PLAYING) {
            startTime = app.millis();
        }
    }

    void playerStart(int id) {
        playing.add(id);
    }

    boolean hasBeenPlayed(String word) {
        return allPlayed.contains(word);
    }

    void addToAllPlayed(String word) {
        allPlayed.add(word);
    }

    void gameOver() {
        gameOver = true;
        for (Player player : players) {
            // Every player, started or not, is set DONE and saves its data.
            player.setState(Player.PlayerState.DONE);
            player.saveData();
        }
    }

    void setWinner(int id) {
        winner = id;
    }

    /// the game is over, with no winner, once no player who started is left in play
    void disqualified(int id) {
        for (Player player : players) {
            // A player who never started cannot keep the game going; any started player not yet
            // disqualified does.
            if (playing.contains(player.id) && !player.disqualified) {
                return;
            }
        }
        gameOver();
    }

    void reset() {
        // Clearing the shared word sequence and drawing a new first word keeps index 0 available
        // before the players reset.
        nGram.words.clear();
        nGram.makeNewRandomIfNeeded(0);
        allPlayed.clear();
        playing.clear();
        winner = -1;
        gameOver = false;
        // Assigned directly rather than through setState, so none of the countdown setup runs.
        state = GameState.WAITING;
        for (Player player : players) {
            player.reset();
        }
    }

    /// the keyboard at myIndex and the keyboard that plays player n trade players
    void swapPlayers(int myIndex, int n) {
        // If no player has id n, the list is left unchanged.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).id == n) {
                Collections.swap(players, myIndex, i);
                return;
            }
        }
    }
}
