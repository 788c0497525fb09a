import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import processing.core.PApplet;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the real sketch on stand-in keyboards and types on them through standard input, as the
 * players would. ALSA's default device writes to the file sound, so a test sees what was played.
 */
class SketchRunner {

    static WordAfterWord sketch;
    static PipedOutputStream keys;
    static File sound = new File(System.getenv("HOME"), "sound.raw");

    static void start(int keyboards) throws Exception {
        Files.writeString(new File(System.getenv("HOME"), ".asoundrc").toPath(),
            "pcm.!default { type file; slave.pcm \"null\"; file \"" + sound + "\"; format \"raw\" }\n");
        System.setProperty("standin.keyboards", String.valueOf(keyboards));
        keys = new PipedOutputStream();
        System.setIn(new PipedInputStream(keys, 65536));
        sketch = new WordAfterWord();
        PApplet.runSketch(new String[] {"WordAfterWord"}, sketch);
        waitUntil(() -> sketch.frameCount > 1);
    }

    /// a line of the stand-in keyboards: each character a key, or Return, Back or Escape
    static void type(int keyboard, String typed) throws IOException {
        keys.write((keyboard + " " + typed + "\n").getBytes());
        keys.flush();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
