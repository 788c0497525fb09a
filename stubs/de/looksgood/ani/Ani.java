package de.looksgood.ani;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import processing.core.PApplet;

/**
 * Stand-in for the Ani animation library, which no registry serves. It moves a float field of an
 * object to a value over some seconds, a step before each frame of the sketch; a new animation of
 * the same field replaces the running one.
 */
public class Ani {

    private static PApplet app;
    private static final List<Ani> running = new ArrayList<Ani>();

    private Object target;
    private Field field;
    private float begin, end, seconds;
    private int startMillis;

    public static void init(PApplet applet) {
        app = applet;
        app.registerMethod("pre", new Ani());
    }

    public static void to(Object target, float seconds, String fieldName, float end) {
        Ani ani = new Ani();
        try {
            ani.field = target.getClass().getDeclaredField(fieldName);
            ani.field.setAccessible(true);
            ani.begin = ani.field.getFloat(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        ani.target = target;
        ani.seconds = seconds;
        ani.end = end;
        ani.startMillis = app.millis();
        synchronized (running) {
            running.removeIf(other -> other.target == target && other.field.equals(ani.field));
            running.add(ani);
        }
    }

    /** Called by the sketch before each frame. */
    public void pre() throws IllegalAccessException {
        synchronized (running) {
            for (Iterator<Ani> it = running.iterator(); it.hasNext();) {
                Ani ani = it.next();
                float t = Math.min(1, (app.millis() - ani.startMillis) / (ani.seconds * 1000));
                ani.field.setFloat(ani.target, ani.begin * (1 - t) + ani.end * t);
                if (t >= 1) {
                    it.remove();
                }
            }
        }
    }
}
