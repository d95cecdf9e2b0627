/*
 * Serializable message tagged "PlaySound" that carries a sound name, readable through the public
 * field or getSoundName.
 */
package cghy.chronoMax.system.messages;

public class PlaySoundMessage implements Message {

    public String soundName;

    public PlaySoundMessage (String soundName) {
        this.soundName = soundName;
    }

    @Override
    public String getType () {
        return "PlaySound";
    }

    public String getSoundName () {
        return soundName;
    }
}
