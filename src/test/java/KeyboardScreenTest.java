/*
 * Runs the sketch with five keyboards while Constants.maxKeyboards allows four. One test confirms
 * all five, checks that a keyboard error is shown, then has the extra keyboard press a key, after
 * which the error clears, four keyboards remain and the fifth is gone; Return then makes four
 * players. The other sends a window-closing event and checks the sketch keeps drawing.
 */
import java.awt.Frame;
import java.awt.event.WindowEvent;

import net.java.games.input.Keyboard;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import processing.awt.PSurfaceAWT;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Five stand-in keyboards on a game for four. */
class KeyboardScreenTest extends SketchRunner {

    @BeforeAll
    static void startFiveKeyboards() throws Exception {
        start(5);
    }

    @Test
    void aFifthKeyboardIsTurnedAwayAndFourPlay() throws Exception {
        type(1, " ");
        waitUntil(() -> sound.length() > 0); // a confirmed keyboard sounds
        type(5, " "); // second in keyboards, last in allKeyboards
        waitUntil(() -> sketch.keyboardCount == 2);
        for (int keyboard = 2; keyboard <= 4; keyboard++) {
            type(keyboard, " ");
        }
        waitUntil(() -> sketch.keyboardCount == 5);
        // Five confirmed keyboards on a game for four raise an error.
        assertTrue(sketch.keyboardError != 0);

        Keyboard fifth = sketch.allKeyboards.get(4);
        // A key pressed on the extra keyboard clears the error and removes that keyboard.
        type(5, "x");
        waitUntil(() -> sketch.keyboardError == 0);
        assertEquals(4, sketch.keyboardCount);
        assertFalse(sketch.keyboards.contains(fifth));

        type(1, "Return");
        waitUntil(() -> sketch.game.players.size() == 4);
    }

    @Test
    void closingTheWindowLeavesTheGameRunning() throws Exception {
        Frame frame = ((PSurfaceAWT.SmoothCanvas)sketch.getSurface().getNative()).getFrame();
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        int frames = sketch.frameCount;
        // More than 15 further frames show that closing did not stop the sketch.
        waitUntil(() -> sketch.frameCount > frames + 15);
    }
}
