/*
 * Serializable message tagged "Status" that carries a time split into minutes, seconds and millis,
 * plus an int status, all stored as given without range checks.
 */
package cghy.chronoMax.system.messages;

public class StatusMessage implements Message {
    public int minutes, seconds, millis;
    public  int status;

    public StatusMessage(int minutes, int seconds, int millis, int status) {
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
        this.status = status;
    }

    @Override
    public String getType () {
        return "Status";
    }
}
