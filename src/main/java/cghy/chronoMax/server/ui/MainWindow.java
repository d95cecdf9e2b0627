/*
 * Runs the countdown server's main window: a Swing frame with the time label, four control buttons
 * and a list of connected clients, wired to a TimerModel handed to a TimerThread, a ThreadManager
 * shared with a ServerThread, and a ServerTimerPump. The window is a viewer of both the timer and
 * the thread manager, so timer events update the label, play sounds and switch cycles, while
 * manager changes refill the client list. preferencesChanged loads settings first inside the
 * constructor, before the timer and manager exist, and again whenever the PreferencesManager
 * reports a change. Each sound and color goes both to this window and through the thread manager.
 */
package cghy.chronoMax.server.ui;

import cghy.chronoMax.server.net.ServerThread;
import cghy.chronoMax.server.net.ServerTimerPump;
import cghy.chronoMax.server.net.ThreadManager;
import cghy.chronoMax.server.net.ThreadManagerViewer;
import cghy.chronoMax.server.preferences.PreferenceListener;
import cghy.chronoMax.server.preferences.PreferencesManager;
import cghy.chronoMax.server.timer.TimerModel;
import cghy.chronoMax.server.timer.TimerThread;
import cghy.chronoMax.server.timer.TimerViewer;
import cghy.chronoMax.sound.SoundPlayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MainWindow extends javax.swing.JFrame implements TimerViewer, ThreadManagerViewer, PreferenceListener {

    private javax.swing.JButton startStopButton;
    private javax.swing.JButton pauseButton;
    private javax.swing.JButton setButton;
    private javax.swing.JButton prefsButton;

    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel timerPanel;
    private javax.swing.JPanel timerPanel2;

    private javax.swing.JScrollPane listPane;
    private javax.swing.JList clientList;
    private javax.swing.JSplitPane buttonListSplitPane;

    private javax.swing.JLabel timeLabel;

    private TimerModel timer;
    private ServerThread serverThread;
    private ThreadManager threadManager;
    private ServerTimerPump pump;
    private javax.swing.DefaultListModel listModel;

    private PreferencesManager prefsManager;
    private SoundPlayer soundPlayer;

    // preferences
    private String startSound, stopSound, pauseSound, unpauseSound, endOfTimeSound, oneMinuteSound;
    /**
     * currentCycle is 0 until the constructor sets it to 1, and afterwards is only 1 or 2; the
     * colors are packed RGB ints handed to java.awt.Color.
     */
    private int numberOfCycles, currentCycle, cycle1color, cycle2color;
    /**
     * Cycle durations in hours, minutes and seconds, plus the listening port, which is handed to
     * ServerThread once in the constructor.
     */
    private int cycle1h, cycle1m, cycle1s, cycle2h, cycle2m, cycle2s, port;
    /**
     * over is set while at least a full minute remains and arms the one-minute signal in
     * refreshTimer.
     */
    private boolean over, noDelay;

    /**
     * Lets the anonymous listeners reach the frame, since this inside them is the listener; the
     * set button uses it as the dialog parent.
     */
    private static MainWindow instance;


    /**
     * Main routine
     */
    public static void main(String[] args) {
        new MainWindow();
    }
    
    /** Creates a new instance of MainWindow */
    public MainWindow() {
        super("Serveur chronoMax");
        instance = this;

        startStopButton = new javax.swing.JButton("Demarrer/Arreter");
        pauseButton = new javax.swing.JButton("Pause/Continuer");
        setButton = new javax.swing.JButton("Ajuster...");
        prefsButton = new javax.swing.JButton("Preferences...");
        timeLabel = new javax.swing.JLabel("0:00:00");
        buttonPanel = new javax.swing.JPanel();
        timerPanel = new javax.swing.JPanel();
        timerPanel2 = new javax.swing.JPanel();

        getContentPane().setLayout(new java.awt.BorderLayout());
        buttonPanel.setLayout(new java.awt.FlowLayout());
        timerPanel.setLayout(new java.awt.GridLayout(1,1));
        timerPanel2.setLayout(new java.awt.FlowLayout());

        listPane = new javax.swing.JScrollPane();
        clientList = new javax.swing.JList();

        buttonListSplitPane = new javax.swing.JSplitPane();

        listModel = new javax.swing.DefaultListModel();
        prefsManager = PreferencesManager.getInstance();

        buttonListSplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        listPane.setViewportView(clientList);

        buttonListSplitPane.setTopComponent(buttonPanel);
        buttonListSplitPane.setBottomComponent(listPane);

        timeLabel.setFont(timeLabel.getFont().deriveFont(java.awt.Font.BOLD, 96f));
        clientList.setModel(listModel);

        buttonPanel.add(startStopButton);
        buttonPanel.add(pauseButton);
        buttonPanel.add(setButton);
        buttonPanel.add(prefsButton);
        timerPanel2.add(timeLabel);
        timerPanel.add(timerPanel2);
        getContentPane().add(buttonListSplitPane, java.awt.BorderLayout.SOUTH);
        getContentPane().add(timerPanel, java.awt.BorderLayout.CENTER);

        // A running timer is stopped; otherwise the countdown restarts from cycle 1 with its full
        // duration, and its color goes to the thread manager and the label before the timer
        // starts.
        startStopButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                if (timer.isRunning())
                    timer.stop();
                else {
                    timer.setTimer(cycle1h, cycle1m, cycle1s, 0);
                    over = false;
                    currentCycle = 1;
                    threadManager.color(cycle1color);
                    timeLabel.setForeground(new java.awt.Color(cycle1color));
                    timer.start();
                }
            }
        });

        // Pauses a running timer and unpauses it in every other state, so one button toggles both
        // ways.
        pauseButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                if (timer.isRunning())
                    timer.pause();
                else
                    timer.unpause();
            }
        });

        setButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                // Timer minutes are treated as a total, as in refreshTimer, and split for the
                // dialog: 75 minutes opens as 1 h 15 m.
                SetTimeDialog timeDialog = new SetTimeDialog(instance, true, timer.getMinutes()/60, timer.getMinutes()%60, timer.getSeconds());
                timeDialog.show();
                if (timeDialog.getReturnStatus() == SetTimeDialog.RET_OK) {
                    timer.setTimer(timeDialog.getH(), timeDialog.getM(), timeDialog.getS(), 0);
                    // The new value is loaded paused, and clearing over disarms the one-minute
                    // signal as timerOver does.
                    timer.pause();
                    over = false;
                }
            }
        });

        prefsButton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e) {
                doDialog();
            }
        });

        // Must exist before the timer first starts, because timerStarted plays through it.
        soundPlayer = new SoundPlayer();

        // Runs while timer and threadManager are still null and currentCycle is 0, so it only
        // fills the fields and colors the label.
        preferencesChanged();
        // preferencesChanged saw currentCycle 0 and took its cycle 2 branch, so the label is
        // recolored for cycle 1 here.
        timeLabel.setForeground(new java.awt.Color(cycle1color));
        timer = new TimerModel(cycle1h, cycle1m, cycle1s, 0);
        currentCycle = 1;

        new TimerThread(timer).start();
        timer.addViewer(this);
        timer.start();

        threadManager = new ThreadManager();
        threadManager.addViewer(this);
        // port and noDelay are read only here, so later preference changes to them do not reach
        // this server thread.
        serverThread = new ServerThread(threadManager, port, 500, noDelay, 500, 1000, 10000);
        serverThread.start();
        
        // The pump is added as a second timer viewer once the manager exists, and the manager then
        // receives the cycle 1 color it missed earlier.
        pump = new ServerTimerPump(threadManager, timer);
        timer.addViewer(pump);
        threadManager.color(cycle1color);

        this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Registered only after timer and threadManager exist, both of which later
        // preferencesChanged calls can use.
        prefsManager.addListener(this);
        pack();
        show();
    }

    public void timerTick(int minutes, int seconds, int millis) {
        refreshTimer(minutes, seconds, millis);
    }

    /**
     * Updates the one-minute flag, then shows mm:ss below an hour and h:mm:ss from an hour up:
     * minutes 75 and seconds 5 give 1:15:05, minutes 9 and seconds 5 give 09:05.
     */
    private void refreshTimer(int minutes, int seconds, int millis) {

        // signal once when the remaining time drops below one minute
        if (minutes >= 1) {
            over = true;
        }
        else if (over) {
            // Fires once per arming: a tick at 1:00 sets over, and the first tick below one minute
            // plays the sound and clears it; a countdown loaded with under a minute does not fire.
            timerOneMinute();
            over = false;
        }

        // refresh display
        String minutestr,secondstr,millistr;
        if (minutes < 60) {
            minutestr = Integer.toString(minutes);
        }
        else {
            // minutes string is minutes%60
            minutestr = Integer.toString(minutes%60);
            // Only the minutes part is padded here, so 62 minutes reads 1:02 rather than 1:2.
            if (minutestr.length() < 2)
                minutestr = "0"+minutestr;
            // add hour display
            minutestr = Integer.toString(minutes/60)+":"+minutestr;
        }
        secondstr = Integer.toString(seconds);
        millistr = Integer.toString(millis);

        // add extra 0 if necessary
        if (minutestr.length() < 2)
             minutestr = "0"+minutestr;
        if (secondstr.length() < 2)
             secondstr = "0"+secondstr;
        while (millistr.length() < 3)
             millistr = "0"+millistr;

        // refresh time display
        timeLabel.setText(minutestr+":"+secondstr);
    }

    public void threadManagerChanged() {
        listModel.clear();
        // add connection names to the list
        String[] connectionsNameArray = threadManager.getConnectionsNames();
        for (int i=0; i<connectionsNameArray.length; i++)
             listModel.addElement(connectionsNameArray[i]);
    }

    public void timerStopped() {
        refreshTimer(timer.getMinutes(), timer.getSeconds(), timer.getMillis());
        // A stop with no time left, or with negative minutes, counts as the end of a cycle and
        // leads into the next one; any other stop plays the stop sound.
        if (timer.getMinutes() < 0 || (timer.getMinutes() == 0 && timer.getSeconds() == 0 && timer.getMillis() == 0))
            timerOver();
        else {
            // A null or empty sound name means disabled; preferencesChanged nulls each sound whose
            // enable flag is off.
            if (stopSound != null && !stopSound.equals("")) {
                threadManager.sound(stopSound);
                soundPlayer.playSound(stopSound);
            }
        }
    }

    public void timerStarted() {
        refreshTimer(timer.getMinutes(), timer.getSeconds(), timer.getMillis());
        if (startSound != null && !startSound.equals("")) {
            // the thread manager does not exist yet when the timer first starts in the constructor
            if (threadManager != null)
                threadManager.sound(startSound);
            soundPlayer.playSound(startSound);
        }
    }

    public void timerPaused() {
        refreshTimer(timer.getMinutes(), timer.getSeconds(), timer.getMillis());
        if (pauseSound != null && !pauseSound.equals("")) {
            threadManager.sound(pauseSound);
            soundPlayer.playSound(pauseSound);
        }
    }

    public void timerUnpaused() {
        refreshTimer(timer.getMinutes(), timer.getSeconds(), timer.getMillis());
        if (unpauseSound != null && !unpauseSound.equals("")) {
            threadManager.sound(unpauseSound);
            soundPlayer.playSound(unpauseSound);
        }
    }

    public void timerOneMinute() {
        if (oneMinuteSound != null && !oneMinuteSound.equals("")) {
            threadManager.sound(oneMinuteSound);
            soundPlayer.playSound(oneMinuteSound);
        }
    }

    /**
     * Ends a cycle: plays the end sound, picks the next cycle, loads its duration and color, and
     * restarts the timer.
     */
    public void timerOver() {
        if (endOfTimeSound != null && !endOfTimeSound.equals("")) {
            threadManager.sound(endOfTimeSound);
            soundPlayer.playSound(endOfTimeSound);
        }
        // With two cycles the counter alternates, since (1 % 2) + 1 = 2 and (2 % 2) + 1 = 1; with
        // one cycle currentCycle is left as it is.
        if (numberOfCycles == 2)
            currentCycle = (currentCycle % 2) + 1;
        if (currentCycle == 1) {
            threadManager.color(cycle1color);
            timeLabel.setForeground(new java.awt.Color(cycle1color));
            timer.setTimer(cycle1h, cycle1m, cycle1s, 0);
        }
        else {
            threadManager.color(cycle2color);
            timeLabel.setForeground(new java.awt.Color(cycle2color));
            timer.setTimer(cycle2h, cycle2m, cycle2s, 0);
        }
        timer.start();
        // Cleared after the restart so the new countdown must pass a tick with a minute or more
        // left before the one-minute sound can play.
        over = false;
    }

    /**
     * Reads every setting from the user preference node for this class's package, with defaults of
     * color 0, no sounds, a 10-minute cycle 1, a 2-minute cycle 2, two cycles, port 1337 and
     * noDelay true.
     */
    public void preferencesChanged() {

        //  get Preference instance
        java.util.prefs.Preferences prefs = java.util.prefs.Preferences.userNodeForPackage(MainWindow.class);

        cycle1color = prefs.getInt("Cycle1Color",0);
        cycle2color = prefs.getInt("Cycle2Color",0);

        if (currentCycle == 1) {
             timeLabel.setForeground(new java.awt.Color(cycle1color));
            // the thread manager does not exist yet while the constructor runs
            if (threadManager != null)
                threadManager.color(cycle1color);
        }
        else {
             timeLabel.setForeground(new java.awt.Color(cycle2color));
            // the thread manager does not exist yet while the constructor runs
            if (threadManager != null)
                threadManager.color(cycle2color);
        }

        startSound = prefs.get("StartSound",null);
        stopSound = prefs.get("StopSound",null);
        pauseSound = prefs.get("PauseSound",null);
        unpauseSound = prefs.get("UnpauseSound",null);
        endOfTimeSound = prefs.get("EndOfTimeSound",null);
        oneMinuteSound = prefs.get("OneMinuteSound",null);

        // A stored sound name only counts when its enable flag is true; with the flag off or
        // missing, it becomes null.
        if (!prefs.getBoolean("EnableStartSound", false)) startSound = null;
        if (!prefs.getBoolean("EnableStopSound", false)) stopSound = null;
        if (!prefs.getBoolean("EnablePauseSound", false)) pauseSound = null;
        if (!prefs.getBoolean("EnableUnpauseSound", false)) unpauseSound = null;
        if (!prefs.getBoolean("EnableEndOfTimeSound", false)) endOfTimeSound = null;
        if (!prefs.getBoolean("EnableOneMinuteSound", false)) oneMinuteSound = null;

        cycle1h = prefs.getInt("Cycle1H",0);
        cycle1m = prefs.getInt("Cycle1M",10);
        cycle1s = prefs.getInt("Cycle1S",0);

        cycle2h = prefs.getInt("Cycle2H",0);
        cycle2m = prefs.getInt("Cycle2M",2);
        cycle2s = prefs.getInt("Cycle2S",0);

        // if we have one cycle only, but it is cycle 2 that tick, set cycle 1
        numberOfCycles = prefs.getInt("NumberOfCycles", 2);
        // Restarting here uses the cycle 1 durations just loaded above. During the constructor
        // currentCycle is 0, so the timer, still null, is never reached.
        if (numberOfCycles == 1 && currentCycle == 2) {
            over = false;
            currentCycle = 1;
            // the thread manager does not exist yet while the constructor runs
            if (threadManager != null)
                threadManager.color(cycle1color);
            timeLabel.setForeground(new java.awt.Color(cycle1color));
            timer.setTimer(cycle1h, cycle1m, cycle1s, 0);
            timer.start();
        }

        port = prefs.getInt("Port",1337);
        noDelay = prefs.getBoolean("NoDelay",true);
    }

    private void doDialog() {
        prefsManager.displayDialog(this);
    }

}
