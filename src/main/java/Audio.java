import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays a sequence of notes (MIDI note numbers) as short tones on its own thread, so the game
 * never waits for a sound.
 */
public class Audio extends Thread {

    static final float sampleRate = 44100;
    static final int noteSamples = 4410; // a tenth of a second a note

    WordAfterWord app;
    int[] notes;

    Audio(WordAfterWord _app, int[] _notes) {
        app = _app;
        notes = _notes;
    }

    public void run() {
        byte[] samples = new byte[notes.length * noteSamples * 2];
        for (int n = 0; n < notes.length; n++) {
            double frequency = 440 * Math.pow(2, (notes[n] - 69) / 12.0);
            for (int i = 0; i < noteSamples; i++) {
                // each note fades out, so the tones don't click
                int sample = (int)(Math.sin(2 * Math.PI * frequency * i / sampleRate) * 8000 * (noteSamples - i) / noteSamples);
                int at = (n * noteSamples + i) * 2;
                samples[at] = (byte)sample;
                samples[at + 1] = (byte)(sample >> 8);
            }
        }
        try {
            AudioFormat format = new AudioFormat(sampleRate, 16, 1, true, false);
            SourceDataLine line = AudioSystem.getSourceDataLine(format);
            line.open(format);
            line.start();
            line.write(samples, 0, samples.length);
            line.drain();
            line.close();
        } catch (Exception e) {
            app.println("No sound: " + e);
        }
    }
}
