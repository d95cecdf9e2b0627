/*
 * Calls TimerModel.tick() by hand instead of running a TimerThread, with real sleeps in between,
 * so the elapsed time is known roughly. Each viewer event is appended as one word to a shared
 * string, and the tests compare that string to check which events fired and in what order.
 */
package cghy.chronoMax.server.timer;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimerModelTest {

    private final StringBuilder events = new StringBuilder();

    private TimerModel timer(int s, int millis) {
        TimerModel timer = new TimerModel(0, 0, s, millis);
        timer.addViewer(new TimerViewer() {
            public void timerTick(int minutes, int seconds, int millis) { events.append("tick "); }
            public void timerStarted() { events.append("started "); }
            public void timerStopped() { events.append("stopped "); }
            public void timerPaused() { events.append("paused "); }
            public void timerUnpaused() { events.append("unpaused "); }
        });
        return timer;
    }

    /**
     * Rebuilds the remaining milliseconds from the three getters; getMinutes is already the total
     * number of minutes, so no hours term is needed.
     */
    private static long remaining(TimerModel timer) {
        return timer.getMinutes() * 60000L + timer.getSeconds() * 1000L + timer.getMillis();
    }

    @Test
    public void countsDownByElapsedTimeAndPauseFreezesIt() throws Exception {
        TimerModel timer = timer(10, 0);
        // While stopped, a tick only moves lastTick and sends no event.
        timer.tick();
        assertEquals("a stopped timer does not count", 10000, remaining(timer));
        timer.start();
        Thread.sleep(300);
        timer.tick();
        // At least 300 ms has passed, so at most 9700 may remain; the lower bound allows up to 300
        // ms more for a slow sleep.
        assertTrue(remaining(timer) + "", remaining(timer) <= 9700 && remaining(timer) > 9400);
        timer.pause();
        long paused = remaining(timer);
        Thread.sleep(300);
        // This tick falls during the pause, so it takes nothing and sends no event; unpause resets
        // lastTick, so the next tick takes only a few milliseconds, well under the 50 ms allowed.
        timer.tick();
        timer.unpause();
        timer.tick();
        assertTrue("pause freezes the time", paused - remaining(timer) < 50);
        assertEquals(TimerModel.RUNNING, timer.getState());
        assertEquals("started tick paused unpaused tick ", events.toString());
    }

    @Test
    public void holdsAtZeroAndStops() throws Exception {
        TimerModel timer = timer(0, 100);
        timer.start();
        // Sleeping 200 ms outlasts the 100 ms held, so the first tick clamps the time to 0 and
        // sends stopped instead of tick; the second tick finds the timer stopped and sends
        // nothing.
        Thread.sleep(200);
        timer.tick();
        timer.tick();
        assertEquals(0, remaining(timer));
        assertFalse(timer.isRunning());
        assertEquals(TimerModel.STOPPED, timer.getState());
        assertEquals("started stopped ", events.toString());
    }
}
