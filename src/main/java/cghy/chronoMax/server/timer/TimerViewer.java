package cghy.chronoMax.server.timer;

/**
 * Receives the events of a TimerModel. Every method is called from the thread that changed the
 * timer: the timer thread for ticks and for the stop at zero, the caller of start(), stop(),
 * pause() or unpause() otherwise.
 */
public interface TimerViewer {

    /** The remaining time went down; minutes is the total number of minutes. */
    public void timerTick(int minutes, int seconds, int millis);

    public void timerStarted();

    /** Called on a manual stop, and when the countdown reaches zero. */
    public void timerStopped();

    public void timerPaused();

    public void timerUnpaused();
}
