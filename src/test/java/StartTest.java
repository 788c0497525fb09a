/*
 * Launches WordAfterWord in a separate JVM with the keyboard plugin chosen by system properties,
 * and collects its merged output on a thread. It confirms keyboard 1 and presses Return, then
 * types ready every half second until the output shows player data being made. Escape must then
 * end the process within twenty seconds with exit code 0.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The program as the README starts it: WordAfterWord.main on the stand-in keyboards. */
class StartTest {

    @Test
    void oneKeyboardStartsAGameAndEscapeEndsIt() throws Exception {
        // The child gets the same class path and the jinput.plugins value of the test JVM.
        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"),
            "-Djinput.plugins=" + System.getProperty("jinput.plugins"), "-Djinput.useDefaultPlugin=false",
            "WordAfterWord").redirectErrorStream(true).start();
        // StringBuffer is synchronized, since the reader thread appends while the test thread
        // searches it.
        StringBuffer output = new StringBuffer();
        new Thread(() -> new BufferedReader(new InputStreamReader(game.getInputStream())).lines().forEach(line -> output.append(line + "\n"))).start();
        OutputStream keys = game.getOutputStream();
        try {
            // Keyboard 1 types a space to confirm itself, then Return.
            keys.write("1  \n1 Return\n".getBytes());
            // keys typed before the game has made its players are dropped
            for (int i = 0; i < 40 && output.indexOf("MAKING PLAYER DATA") < 0; i++) {
                keys.write("1 ready\n".getBytes());
                keys.flush();
                Thread.sleep(500);
            }
            // On failure the message carries the program's output.
            assertTrue(output.indexOf("MAKING PLAYER DATA") >= 0, output.toString());
            keys.write("1 Escape\n".getBytes());
            keys.flush();
            assertTrue(game.waitFor(20, TimeUnit.SECONDS));
            assertEquals(0, game.exitValue());
        } finally {
            // Ends the child even when an assertion fails or the wait times out.
            game.destroy();
        }
    }
}
