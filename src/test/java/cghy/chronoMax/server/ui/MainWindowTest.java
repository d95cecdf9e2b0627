/*
 * Runs the whole server through MainWindow.main, using preferences written beforehand into the
 * user node, with one TestClient connected to it. The UI is driven by finding buttons by their
 * text and clicking them on the Swing thread. The tests run in name order and share the one window
 * and client, so each starts from the state the previous one left (running, paused or adjusted, in
 * cycle 1 or 2). Most checks wait for the messages the client receives rather than reading the
 * timer. Helpers walk the component tree to find widgets and poll Window.getWindows() to find
 * dialogs.
 */
package cghy.chronoMax.server.ui;

import static org.junit.Assert.*;

import cghy.chronoMax.server.net.TestClient;
import cghy.chronoMax.server.timer.TimerModel;
import cghy.chronoMax.system.messages.ColorMessage;
import cghy.chronoMax.system.messages.PlaySoundMessage;
import cghy.chronoMax.system.messages.StatusMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * What the program does, through MainWindow as its main() builds it, with a client connected.
 * Cycle 1 lasts 1:02, cycle 2 lasts 0:02; each sound is named after its event, and the pause
 * sound is a real WAV file.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowTest {

    private static final String PAUSE_SOUND = "chronoMaxTest.wav";
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    /**
     * The node of MainWindow's package, which holds every setting read here; startServer clears it
     * so that keys left by an earlier run do not count.
     */
    private static final Preferences prefs = Preferences.userNodeForPackage(MainWindow.class);
    private static MainWindow window;
    private static TestClient client;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        prefs.clear();
        prefs.putInt("Cycle1M", 1);
        prefs.putInt("Cycle1S", 2);
        prefs.putInt("Cycle2M", 0);
        prefs.putInt("Cycle2S", 2);
        prefs.putInt("Cycle1Color", RED);
        prefs.putInt("Cycle2Color", BLUE);
        // Every event gets a sound named after it plus an enabled flag, so the name in a
        // PlaySoundMessage tells which event fired; the pause sound is then replaced by the real
        // file.
        String[] events = {"Start", "Stop", "Pause", "Unpause", "EndOfTime", "OneMinute"};
        for (int i = 0; i < events.length; i++) {
            prefs.put(events[i] + "Sound", events[i] + ".wav");
            prefs.putBoolean("Enable" + events[i] + "Sound", true);
        }
        prefs.put("PauseSound", PAUSE_SOUND);
        // Free port found as in ThreadManagerTest, then stored as the server's port.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        prefs.putInt("Port", port);
        // a fifth of a second of silence, in the working directory where SoundPlayer looks
        AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
        // 3200 bytes of 16-bit mono are 1600 frames, and at 8000 frames per second that is 0.2 s
        // of silence.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[3200]), format, 1600),
                AudioFileFormat.Type.WAVE, new File(PAUSE_SOUND));

        // main builds and shows the window; the window is then picked out among all frames by its
        // class.
        MainWindow.main(new String[0]);
        for (Frame frame : Frame.getFrames())
            if (frame instanceof MainWindow)
                window = (MainWindow) frame;
        client = new TestClient(port);
    }

    @AfterClass
    public static void removeSound() {
        new File(PAUSE_SOUND).delete();
    }

    @Test
    public void test1StartShowsCycle1AndCountsDown() throws Exception {
        // The countdown is already under way, so any of 01:02 down to 01:00 is accepted; the first
        // message the client got is the colour sent on joining.
        assertEquals("Serveur chronoMax", window.getTitle());
        String first = timeLabel().getText();
        assertTrue(first, first.matches("01:0[012]"));
        assertEquals(new Color(RED), timeLabel().getForeground());
        assertEquals(RED, ((ColorMessage) client.next()).color);
        // After 1.1 s at least one second has passed, so the label must have changed.
        Thread.sleep(1100);
        assertNotEquals(first, timeLabel().getText());
    }

    @Test
    public void test2StartStopStopsThenRestartsCycle1() throws Exception {
        // The first click stops the timer and the label then stays fixed; the second click starts
        // cycle 1 again from its full 62000 ms.
        click("Demarrer/Arreter");
        assertTrue(client.awaitSound("Stop.wav", 5000));
        String stopped = timeLabel().getText();
        Thread.sleep(1100);
        assertEquals(stopped, timeLabel().getText());
        click("Demarrer/Arreter");
        assertTrue(client.awaitSound("Start.wav", 5000));
        assertTrue(awaitRestart(62000));
    }

    @Test
    public void test3PauseKeepsTheRemainingTime() throws Exception {
        // The pause sound is the real file name set in startServer, not Pause.wav.
        click("Pause/Continuer");
        assertTrue(client.awaitSound(PAUSE_SOUND, 5000));
        StatusMessage paused = client.awaitStatus(TimerModel.PAUSED);
        String label = timeLabel().getText();
        Thread.sleep(1100);
        assertEquals(label, timeLabel().getText());
        click("Pause/Continuer");
        assertTrue(client.awaitSound("Unpause.wav", 5000));
        // Resuming sends the same time the pause sent, since time spent paused is not taken off.
        assertEquals(millis(paused), millis(client.awaitStatus(TimerModel.RUNNING)));
    }

    @Test
    public void test4AdjustSetsTheTimeAndLeavesItPaused() throws Exception {
        // The timer is running after test3, so this click pauses it.
        click("Pause/Continuer");
        StatusMessage paused = client.awaitStatus(TimerModel.PAUSED);
        SetTimeDialog dialog = openAdjust();
        List<JTextField> fields = find(dialog, JTextField.class);
        // The fields are hours, minutes and seconds; paused.minutes counts total minutes, so % 60
        // gives what the minutes field shows.
        assertEquals(paused.minutes % 60, Integer.parseInt(fields.get(1).getText()));
        assertEquals(paused.seconds, Integer.parseInt(fields.get(2).getText()));
        // a field that is not a number keeps the dialog open
        fields.get(2).setText("x");
        clickOkAndCloseMessage(dialog);
        assertTrue(dialog.isShowing());
        fields.get(1).setText("0");
        fields.get(2).setText("5");
        clickDialog(dialog, "OK");
        // The new time shows at once and is sent as a paused status of 5000 ms; half a second
        // later it has not moved, so the timer stayed paused.
        assertEquals("00:05", timeLabel().getText());
        assertEquals(5000, millis(client.awaitStatus(TimerModel.PAUSED)));
        Thread.sleep(500);
        assertEquals("00:05", timeLabel().getText());
        // Cancel changes nothing
        dialog = openAdjust();
        find(dialog, JTextField.class).get(2).setText("9");
        clickDialog(dialog, "Cancel");
        assertFalse(dialog.isShowing());
        assertEquals("00:05", timeLabel().getText());
    }

    @Test
    public void test5PreferencesOkAppliesCancelWritesNothing() throws Exception {
        PreferencesWindow dialog = openPreferences();
        JTabbedPane tabs = find(dialog, JTabbedPane.class).get(0);
        assertEquals("Sons Cycles Serveur", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
        // a field that is not a number keeps the dialog open, and Cancel then writes nothing
        List<JTextField> fields = find(dialog, JTextField.class);
        // Neither edit is written: after Cancel, StartSound and Port still hold the values
        // startServer put there.
        fields.get(0).setText("Other.wav");
        fields.get(fields.size() - 1).setText("abc");
        clickOkAndCloseMessage(dialog);
        assertTrue(dialog.isShowing());
        clickDialog(dialog, "Cancel");
        assertFalse(dialog.isShowing());
        assertEquals("Start.wav", prefs.get("StartSound", ""));
        assertEquals(port, prefs.getInt("Port", 0));
        // the colour button opens a chooser, and OK applies
        PreferencesWindow second = openPreferences();
        // The click is posted with invokeLater so the test thread stays free while the chooser is
        // open; showing() then polls for the chooser's window.
        SwingUtilities.invokeLater(() -> button(second, "Cycle 1").doClick());
        Window chooserDialog = showing(JColorChooser.class);
        edt(() -> find(chooserDialog, JColorChooser.class).get(0).setColor(Color.GREEN));
        clickDialog(chooserDialog, "OK");
        // Clearing first means awaitColor can only match a colour sent once the preferences were
        // applied.
        client.clear();
        clickDialog(second, "OK");
        assertFalse(second.isShowing());
        // The timer is still in cycle 1, so the new cycle 1 colour reaches the label and the
        // client.
        assertEquals(Color.GREEN.getRGB(), prefs.getInt("Cycle1Color", 0));
        assertEquals(Color.GREEN, timeLabel().getForeground());
        assertTrue(awaitColor(Color.GREEN.getRGB()));
    }

    @Test
    public void test6CyclesFollowEachOther() throws Exception {
        // Cycle 1's colour was changed by test5, so it is read back from the preferences.
        int cycle1 = prefs.getInt("Cycle1Color", 0);
        // Sets 1 s and resumes; when it runs out, cycle 2 starts in blue with its full 2000 ms.
        adjustAndRun(1);
        assertTrue(client.awaitSound("EndOfTime.wav", 5000));
        assertTrue(awaitColor(BLUE));
        assertEquals(new Color(BLUE), timeLabel().getForeground());
        assertTrue(awaitRestart(2000));
        // cycle 2 ends, cycle 1 starts by itself
        assertTrue(client.awaitSound("EndOfTime.wav", 5000));
        assertTrue(awaitColor(cycle1));
        assertTrue(awaitRestart(62000));
        // stopping during cycle 2 and starting again runs cycle 1 in its colour
        adjustAndRun(1);
        assertTrue(awaitColor(BLUE));
        // Stop, then start: the run begins in cycle 1 even though cycle 2 was under way.
        click("Demarrer/Arreter");
        click("Demarrer/Arreter");
        assertTrue(awaitColor(cycle1));
        assertEquals(new Color(cycle1), timeLabel().getForeground());
        assertTrue(awaitRestart(62000));
        // switching to one cycle while cycle 2 runs restarts cycle 1
        adjustAndRun(1);
        assertTrue(awaitRestart(2000));
        // Writes the setting directly and calls preferencesChanged on the Swing thread, as
        // PreferencesManager does after OK, without opening the dialog.
        prefs.putInt("NumberOfCycles", 1);
        edt(() -> window.preferencesChanged());
        assertTrue(awaitColor(cycle1));
        assertEquals(new Color(cycle1), timeLabel().getForeground());
        assertTrue(awaitRestart(62000));
        // with one cycle, cycle 1 follows cycle 1
        adjustAndRun(1);
        assertTrue(client.awaitSound("EndOfTime.wav", 5000));
        assertTrue(awaitColor(cycle1));
        assertTrue(awaitRestart(62000));
        // Two cycles are restored for the tests that follow.
        prefs.putInt("NumberOfCycles", 2);
        edt(() -> window.preferencesChanged());
    }

    @Test
    public void test7OneMinuteSoundPlaysOnce() throws Exception {
        // From 61 s, the one-minute mark is crossed after about a second; the second, 1.5 s wait
        // shows that the following ticks do not send the sound again.
        adjustAndRun(61);
        assertTrue(client.awaitSound("OneMinute.wav", 5000));
        assertFalse(client.awaitSound("OneMinute.wav", 1500));
    }

    @Test
    public void test8EnabledSoundIsPlayedDisabledOneIsNot() throws Exception {
        // Playback on this machine is checked by target/played.raw growing; 300 s leaves no end of
        // cycle within this test.
        File played = new File("target/played.raw");
        adjustAndRun(300);
        long before = stableLength(played);
        click("Pause/Continuer");
        assertTrue(client.awaitSound(PAUSE_SOUND, 5000));
        for (int i = 0; i < 50 && played.length() == before; i++)
            Thread.sleep(100);
        assertTrue("SoundPlayer played the pause sound", played.length() > before);

        prefs.putBoolean("EnablePauseSound", false);
        edt(() -> window.preferencesChanged());
        // This click resumes from the pause above and plays the unpause sound, so the baseline is
        // taken only once the file stops growing; the next click pauses with the sound disabled.
        click("Pause/Continuer");
        before = stableLength(played);
        client.clear();
        click("Pause/Continuer");
        client.awaitStatus(TimerModel.PAUSED);
        Thread.sleep(1000);
        assertEquals(before, played.length());
        assertFalse(client.awaitSound(PAUSE_SOUND, 100));
        prefs.putBoolean("EnablePauseSound", true);
        edt(() -> window.preferencesChanged());
    }

    @Test
    public void test9ClientsAreListedAndGetTheCountdown() throws Exception {
        // A newly joined client receives the last colour and status before anything else.
        TestClient other = new TestClient(port);
        assertTrue(other.next() instanceof ColorMessage);
        assertTrue(other.next() instanceof StatusMessage);
        // Listed under the client's local port, as getConnectionsNames uses the remote port of the
        // server's socket.
        String name = "127.0.0.1:" + other.socket.getLocalPort();
        assertTrue(awaitListed(name, true));
        // The timer was left paused by test8, so resuming plays Unpause.wav; two running statuses
        // must count down, and once the 3 s run out, cycle 2 sends blue within the 6 s allowed.
        adjustAndRun(3);
        assertTrue(other.awaitSound("Unpause.wav", 5000));
        int first = millis(other.awaitStatus(TimerModel.RUNNING));
        assertTrue(millis(other.awaitStatus(TimerModel.RUNNING)) < first);
        assertEquals(BLUE, ((ColorMessage) other.await(m -> m instanceof ColorMessage, 6000)).color);
        other.socket.close();
        assertTrue(awaitListed(name, false));
    }

    /**
     * Total milliseconds: 1 minute 2 seconds and 0 millis give 62000; minutes is already a total,
     * so there is no hours term.
     */
    private static int millis(StatusMessage status) {
        return (status.minutes * 60 + status.seconds) * 1000 + status.millis;
    }

    /** Waits for the timer to start again with the given time in milliseconds */
    private static boolean awaitRestart(int millis) throws InterruptedException {
        // Only a status sent as a cycle starts, before any tick lowers it, carries the full time
        // of that cycle.
        return client.await(m -> m instanceof StatusMessage && ((StatusMessage) m).status == TimerModel.RUNNING
                && millis((StatusMessage) m) == millis, 5000) != null;
    }

    private static boolean awaitColor(int color) throws InterruptedException {
        return client.await(m -> m instanceof ColorMessage && ((ColorMessage) m).color == color, 5000) != null;
    }

    /**
     * The time label is told apart from the other labels by its 96-point font.
     */
    private static JLabel timeLabel() {
        for (JLabel label : find(window.getContentPane(), JLabel.class))
            if (label.getFont().getSize() == 96)
                return label;
        throw new AssertionError("no time label");
    }

    /**
     * The list model is read on the Swing thread, and polled every 50 ms for up to 5 s, until the
     * name's presence matches what is expected.
     */
    private static boolean awaitListed(String name, boolean listed) throws Exception {
        JList list = find(window.getContentPane(), JList.class).get(0);
        for (int i = 0; i < 100; i++) {
            final boolean[] found = new boolean[1];
            edt(() -> found[0] = ((javax.swing.DefaultListModel) list.getModel()).contains(name));
            if (found[0] == listed)
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** @return the file's length once it stopped growing */
    private static long stableLength(File file) throws InterruptedException {
        // Samples the length every 500 ms until two readings in a row agree.
        long length;
        do {
            length = file.length();
            Thread.sleep(500);
        } while (file.length() != length);
        return length;
    }

    /** Sets the countdown to the given seconds through "Ajuster...", then resumes it */
    private static void adjustAndRun(int seconds) throws Exception {
        SetTimeDialog dialog = openAdjust();
        List<JTextField> fields = find(dialog, JTextField.class);
        // Splits seconds into the three fields: 61 gives 0, 1, 1 and 300 gives 0, 5, 0.
        fields.get(0).setText("0");
        fields.get(1).setText(Integer.toString(seconds / 60));
        fields.get(2).setText(Integer.toString(seconds % 60));
        clickDialog(dialog, "OK");
        // Drops what the adjustment sent, so later waits only see messages from the resume on.
        client.clear();
        click("Pause/Continuer");
    }

    private static SetTimeDialog openAdjust() throws Exception {
        // Posted with invokeLater so the test thread can go on to find the dialog while the
        // click's handler is still showing it.
        SwingUtilities.invokeLater(() -> button(window, "Ajuster...").doClick());
        return (SetTimeDialog) showing(SetTimeDialog.class);
    }

    private static PreferencesWindow openPreferences() throws Exception {
        SwingUtilities.invokeLater(() -> button(window, "Preferences...").doClick());
        return (PreferencesWindow) showing(PreferencesWindow.class);
    }

    private static void click(String text) throws Exception {
        edt(() -> button(window, text).doClick());
    }

    /** Clicks a button of a dialog and waits until the main window has handled the closing */
    private static void clickDialog(Container dialog, String text) throws Exception {
        edt(() -> button(dialog, text).doClick());
        // An empty invokeAndWait returns only after every event the click queued has run.
        edt(() -> { });
    }

    /** Clicks OK on a dialog with a field that is not a number, then closes the message it shows */
    private static void clickOkAndCloseMessage(Container dialog) throws Exception {
        // The message box holds the Swing call that opened it, so OK is posted with invokeLater;
        // showing() finds the window holding the JOptionPane, and its own OK closes it.
        SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
        clickDialog(showing(JOptionPane.class), "OK");
    }

    private static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Waits for a showing window holding the given type, or being of it */
    private static Window showing(Class type) throws InterruptedException {
        // Polls every 50 ms for up to 5 s; a window matches when it is of the type, as the dialog
        // classes are, or contains it, as with JOptionPane or JColorChooser.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows())
                if (window.isShowing() && (type.isInstance(window) || !find(window, type).isEmpty()))
                    return window;
            Thread.sleep(50);
        }
        throw new AssertionError("no window with " + type.getSimpleName());
    }

    private static AbstractButton button(Container root, String text) {
        for (AbstractButton button : find(root, AbstractButton.class))
            if (text.equals(button.getText()))
                return button;
        throw new AssertionError("no button " + text);
    }

    /**
     * Depth first, each parent before its children and in component order, so index-based lookups
     * such as fields.get(2) follow the order in which the components were added.
     */
    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }
}
