package keyboards;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.java.games.input.AbstractComponent;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Keyboard;
import net.java.games.input.Rumbler;
import net.java.games.util.plugins.Plugin;

/**
 * Stand-in for USB keyboards: a JInput plugin that offers a number of keyboards (the system
 * property standin.keyboards, 2 when unset) typed on through standard input, a line each:
 * "<keyboard 1..N> <keys>". Each character of <keys> presses that key; <keys> of exactly Return,
 * Back or Escape presses that key. Choose it with -Djinput.plugins=keyboards.StdinKeyboardEnvironment
 * -Djinput.useDefaultPlugin=false.
 */
public class StdinKeyboardEnvironment extends ControllerEnvironment implements Plugin {

    private final StdinKeyboard[] keyboards;

    public StdinKeyboardEnvironment() throws IllegalAccessException {
        keyboards = new StdinKeyboard[Integer.getInteger("standin.keyboards", 2)];
        for (int i = 0; i < keyboards.length; i++) {
            keyboards[i] = new StdinKeyboard("Stand-in keyboard " + (i + 1), makeKeys());
        }
        Thread reader = new Thread(this::readLines, "stand-in keyboards");
        reader.setDaemon(true);
        reader.start();
    }

    public Controller[] getControllers() {
        return keyboards;
    }

    public boolean isSupported() {
        return true;
    }

    private void readLines() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = in.readLine()) != null;) {
                int space = line.indexOf(' ');
                try {
                    StdinKeyboard keyboard = keyboards[Integer.parseInt(line.substring(0, space)) - 1];
                    String typed = line.substring(space + 1);
                    if (typed.equals("Return") || typed.equals("Back") || typed.equals("Escape")) {
                        keyboard.press(typed);
                    } else {
                        for (char c : typed.toCharArray()) {
                            keyboard.press(String.valueOf(c).toUpperCase());
                        }
                    }
                } catch (RuntimeException e) {
                    System.out.println("Not a keyboard line (<keyboard 1.." + keyboards.length + "> <keys>): " + line);
                }
            }
        } catch (IOException e) {
            System.out.println("Stand-in keyboards stopped: " + e);
        }
    }

    /** A key component for each of JInput's keys, by the key's name. */
    private static HashMap<String, Key> makeKeys() throws IllegalAccessException {
        HashMap<String, Key> keys = new HashMap<String, Key>();
        for (Field field : Component.Identifier.Key.class.getFields()) {
            if (field.getType() == Component.Identifier.Key.class) {
                Component.Identifier.Key id = (Component.Identifier.Key)field.get(null);
                keys.put(id.getName(), new Key(id));
            }
        }
        return keys;
    }

    static class StdinKeyboard extends Keyboard {
        private final HashMap<String, Key> keys;
        private final ConcurrentLinkedQueue<Event> pending = new ConcurrentLinkedQueue<Event>();

        StdinKeyboard(String name, HashMap<String, Key> keys) {
            super(name, keys.values().toArray(new Component[0]), new Controller[0], new Rumbler[0]);
            this.keys = keys;
            setEventQueueSize(1024); // a typed line arrives at once, not a key at a time
        }

        /** A press is a 1.0 event and then a 0.0 event, so a repeated key counts each time. */
        void press(String keyName) {
            Key key = keys.get(keyName);
            if (key == null) {
                throw new IllegalArgumentException("no such key");
            }
            for (float value = 1; value >= 0; value--) {
                Event event = new Event();
                event.set(key, value, System.nanoTime());
                pending.add(event);
            }
        }

        protected boolean getNextDeviceEvent(Event event) {
            Event next = pending.poll();
            if (next == null) {
                return false;
            }
            event.set(next);
            ((Key)next.getComponent()).value = next.getValue();
            return true;
        }
    }

    static class Key extends AbstractComponent {
        float value;

        Key(Component.Identifier.Key id) {
            super(id.getName(), id);
        }

        protected float poll() {
            return value;
        }

        public boolean isRelative() {
            return false;
        }
    }
}
