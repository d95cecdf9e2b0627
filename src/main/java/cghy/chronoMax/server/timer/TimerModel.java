package cghy.chronoMax.server.timer;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The countdown. It holds the remaining time and a state (running, stopped or paused), and tells
 * its viewers of every change. TimerThread calls tick() at a short interval; while running, each
 * tick lowers the remaining time by the real time elapsed since the previous tick. At zero the
 * time holds at 0:00.000, the state becomes stopped and the viewers get timerStopped.
 */
public class TimerModel {

    /** Values of getState(), as sent in StatusMessage.status */
    public static final int STOPPED = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;

    /** remaining time in milliseconds */
    private long remaining;
    private int state = STOPPED;
    /** time of the previous tick, or of the last start, in milliseconds */
    private long lastTick = now();

    /**
     * Viewers are added while the timer thread already ticks, and a viewer may call back into the
     * model from inside an event, so the list is copied on write and never locked while read.
     */
    private List viewers = new CopyOnWriteArrayList();

    /** Creates a stopped timer holding the given time */
    public TimerModel(int h, int m, int s, int millis) {
        setTimer(h, m, s, millis);
    }

    public void addViewer(TimerViewer viewer) {
        viewers.add(viewer);
    }

    /** Sets the remaining time; the state is left as it is. */
    public synchronized void setTimer(int h, int m, int s, int millis) {
        remaining = ((h * 60L + m) * 60L + s) * 1000L + millis;
    }

    /** @return the total minutes left: 1 h 15 min gives 75 */
    public synchronized int getMinutes() {
        return (int) (remaining / 60000);
    }

    public synchronized int getSeconds() {
        return (int) (remaining / 1000 % 60);
    }

    public synchronized int getMillis() {
        return (int) (remaining % 1000);
    }

    /** @return STOPPED, RUNNING or PAUSED */
    public synchronized int getState() {
        return state;
    }

    /** @return true only while the timer counts down */
    public synchronized boolean isRunning() {
        return state == RUNNING;
    }

    public synchronized void start() {
        setState(RUNNING);
        for (Iterator i = viewers.iterator(); i.hasNext();)
            ((TimerViewer) i.next()).timerStarted();
    }

    public synchronized void stop() {
        setState(STOPPED);
        for (Iterator i = viewers.iterator(); i.hasNext();)
            ((TimerViewer) i.next()).timerStopped();
    }

    public synchronized void pause() {
        setState(PAUSED);
        for (Iterator i = viewers.iterator(); i.hasNext();)
            ((TimerViewer) i.next()).timerPaused();
    }

    public synchronized void unpause() {
        setState(RUNNING);
        for (Iterator i = viewers.iterator(); i.hasNext();)
            ((TimerViewer) i.next()).timerUnpaused();
    }

    /**
     * Called by TimerThread. While running, lowers the remaining time by the time elapsed since
     * the previous tick and tells the viewers, or stops the timer when it reaches zero.
     */
    synchronized void tick() {
        long time = now();
        long elapsed = time - lastTick;
        lastTick = time;
        if (state != RUNNING)
            return;
        remaining -= elapsed;
        if (remaining <= 0) {
            remaining = 0;
            stop();
        }
        else {
            for (Iterator i = viewers.iterator(); i.hasNext();)
                ((TimerViewer) i.next()).timerTick(getMinutes(), getSeconds(), getMillis());
        }
    }

    /** Counting starts again from now, so time spent stopped or paused is not taken off. */
    private void setState(int newState) {
        state = newState;
        lastTick = now();
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }
}
