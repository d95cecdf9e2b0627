package cghy.chronoMax.server.net;

import cghy.chronoMax.server.timer.TimerModel;
import cghy.chronoMax.server.timer.TimerViewer;

/**
 * Sends the clients a status at every timer event. The time and state are read from the timer
 * when the event arrives, not taken from the kind of event: events can arrive nested and out of
 * order, as when a viewer restarts the timer from inside timerStopped.
 */
public class ServerTimerPump implements TimerViewer {

    private ThreadManager threadManager;
    private TimerModel timer;

    public ServerTimerPump(ThreadManager threadManager, TimerModel timer) {
        this.threadManager = threadManager;
        this.timer = timer;
    }

    public void timerTick(int minutes, int seconds, int millis) {
        pump();
    }

    public void timerStarted() {
        pump();
    }

    public void timerStopped() {
        pump();
    }

    public void timerPaused() {
        pump();
    }

    public void timerUnpaused() {
        pump();
    }

    /** Called from inside the timer's own events, which hold its lock: the four values are of one moment */
    private void pump() {
        threadManager.status(timer.getMinutes(), timer.getSeconds(), timer.getMillis(), timer.getState());
    }
}
