package cghy.chronoMax.server.timer;

/**
 * Ticks a TimerModel at a short fixed interval for as long as the program runs.
 */
public class TimerThread extends Thread {

    /** milliseconds between two ticks */
    private static final int INTERVAL = 100;

    private TimerModel timer;

    public TimerThread(TimerModel timer) {
        super("TimerThread");
        this.timer = timer;
        // does not keep the program alive once its window is closed
        setDaemon(true);
    }

    public void run() {
        try {
            while (true) {
                timer.tick();
                sleep(INTERVAL);
            }
        }
        catch (InterruptedException e) {
            // the thread ends
        }
    }
}
