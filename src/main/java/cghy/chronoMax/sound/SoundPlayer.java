package cghy.chronoMax.sound;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Plays a sound file on this machine with Java Sound.
 */
public class SoundPlayer {

    /**
     * Starts playing the named file and returns at once; the line is freed when the sound ends.
     * The name is a bare file name, looked up in the working directory. A sound that can't be
     * played (empty name, no such file, unknown format, no audio device) prints one line on
     * stderr and is skipped.
     */
    public void playSound(String soundName) {
        try {
            AudioInputStream stream = AudioSystem.getAudioInputStream(new File(soundName));
            final Clip clip = AudioSystem.getClip();
            clip.addLineListener(new LineListener() {
                public void update(LineEvent event) {
                    if (event.getType() == LineEvent.Type.STOP)
                        clip.close();
                }
            });
            clip.open(stream);
            stream.close();
            clip.start();
        }
        catch (Exception e) {
            System.err.println("Impossible de jouer le son \"" + soundName + "\" : " + e);
        }
    }
}
