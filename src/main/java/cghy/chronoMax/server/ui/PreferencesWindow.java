/*
 * Shows a modal settings dialog and keeps its values in java.util.prefs. The constructor builds
 * three tabs: one for sound files and their on/off switches, one for one or two h:m:s durations
 * with a color each, and one for the server port and TCP_NODELAY. It then fills every control from
 * the stored preferences. OK parses the numeric fields and writes every control back, then closes
 * with RET_OK; Cancel and the title-bar close button write nothing and close with RET_CANCEL. The
 * caller shows the dialog, and once that call returns it reads getReturnStatus. Play buttons
 * preview the sound named in a field without saving it.
 */
package cghy.chronoMax.server.ui;

import cghy.chronoMax.server.preferences.PreferencesManager;
import cghy.chronoMax.sound.SoundPlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Between loadPrefs and savePrefs the settings live only in the Swing controls; there is no
 * separate model, so a field's current text is exactly what OK will parse and store.
 */
public class PreferencesWindow extends JDialog {
    /**
     * RET_CANCEL is also the starting value of returnStatus, so a dialog that closes in any way
     * other than a successful OK reports cancel.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    /**
     * Groups the one-cycle and two-cycle radio buttons so that selecting one clears the other.
     */
    private ButtonGroup cycleButtonGroup;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton okButton;
    private JTabbedPane tabbedPane;
    private JPanel SoundPanel;
    private JCheckBox StartCheckBox;
    private JTextField StartTextField;
    private JButton StartButton;
    private JCheckBox StopCheckBox;
    private JTextField StopTextField;
    private JButton StopButton;
    private JCheckBox PauseCheckBox;
    private JTextField PauseTextField;
    private JButton PauseButton;
    private JCheckBox UnpauseCheckBox;
    private JTextField UnpauseTextField;
    private JButton UnpauseButton;
    private JCheckBox EndOfTimeCheckBox;
    private JTextField EndOfTimeTextField;
    private JButton EndOfTimeButton;
    private JCheckBox OneMinuteCheckBox;
    private JTextField OneMinuteTextField;
    private JButton OneMinuteButton;
    private JButton StartPlayButton;
    private JButton StopPlayButton;
    private JButton PausePlayButton;
    private JButton UnpausePlayButton;
    private JButton EndOfTimePlayButton;
    private JButton OneMinutePlayButton;
    private JPanel CyclePanel;
    private JPanel CycleNumberPanel;
    private JRadioButton OneCycleRadioButton;
    private JRadioButton TwoCyclesRadioButton;
    private JPanel Cycle1Panel;
    private JLabel cycle1HoursLabel;
    private JLabel cycle1MinutesLabel;
    private JLabel cycle1SecondsLabel;
    private JTextField cycle1HoursField;
    private JLabel cycle1Colon1Label;
    private JTextField cycle1MinutesField;
    private JLabel cycle1Colon2Label;
    private JTextField cycle1SecondsField;
    private JPanel Cycle2Panel;
    private JLabel cycle2HoursLabel;
    private JLabel cycle2MinutesLabel;
    private JLabel cycle2SecondsLabel;
    private JTextField cycle2HoursField;
    private JLabel cycle2Colon1Label;
    private JTextField cycle2MinutesField;
    private JLabel cycle2Colon2Label;
    private JTextField cycle2SecondsField;
    private JPanel ServerPanel;
    private JLabel portLabel;
    private JTextField PortTextField;
    private JCheckBox NoDelayCheckBox;
    private JLabel restartNoteLabel;
    /**
     * Written only by doClose, and always before the dialog is hidden.
     */
    private int returnStatus = RET_CANCEL;
    private PreferencesManager prefsManager;
    /**
     * Created by the constructor, not by initComponents. Each button's foreground color is the
     * only place the chosen cycle color is held until savePrefs stores its getRGB value.
     */
    private JButton cycle1color;
    private JButton cycle2color;
    /**
     * Each chooser is paired with a modal dialog built once in the constructor and reused on every
     * click of its color button.
     */
    private JColorChooser cycle1ColorChooser;
    private JColorChooser cycle2ColorChooser;
    private JDialog cycle1ColorDialog;
    private JDialog cycle2ColorDialog;

    /** Creates new form PreferencesWindow */
    public PreferencesWindow(Frame parent, boolean modal, PreferencesManager pm) {
        super(parent, modal);
        // Must run first, because it creates Cycle1Panel and Cycle2Panel, which the color buttons
        // below are added to.
        initComponents();

        GridBagConstraints c;
        c = new GridBagConstraints();
        // Column 5 of row 1 is the first cell after the seconds field at column 4, so the button
        // sits at the end of the h:m:s row of the cycle panel.
        c.gridx = 5;
        c.gridy = 1;
        cycle1color = new JButton("Cycle 1");
        // Goes into the panel's own GridBagLayout, so it shares row 1 with the time fields and
        // follows the same layout as them.
        Cycle1Panel.add(cycle1color, c);
        cycle1color.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                cycle1colorActionPerformed(e);
            }
        }
        );

        c = new GridBagConstraints();
        c.gridx = 5;
        c.gridy = 1;
        cycle2color = new JButton("Cycle 2");
        Cycle2Panel.add(cycle2color, c);
        cycle2color.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                cycle2colorActionPerformed(e);
            }
        }
        );

        // Must follow the creation of both color buttons, because loadPrefs sets their
        // foregrounds; called earlier, cycle1color would still be null.
        loadPrefs();
        prefsManager = pm;

        // Built after loadPrefs, so each chooser opens on the stored color rather than on the
        // button's default foreground.
        cycle1ColorChooser = new JColorChooser(cycle1color.getForeground());
        // createDialog gets this listener as its OK action and null as its cancel action, so only
        // OK copies the chosen color onto the button. The dialog is modal, so showing it blocks
        // until it closes.
        cycle1ColorDialog = JColorChooser.createDialog(this, "Choisissez la couleur du cycle 1", true, cycle1ColorChooser, new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        cycle1colorchooserActionPerformed(e);
                    }
                }
                        , null);
        cycle2ColorChooser = new JColorChooser(cycle2color.getForeground());
        // Same wiring for cycle 2. The two choosers and dialogs are independent, so picking one
        // cycle's color never changes the other's.
        cycle2ColorDialog = JColorChooser.createDialog(this, "Choisissez la couleur du cycle 2", true, cycle2ColorChooser, new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        cycle2colorchooserActionPerformed(e);
                    }
                }
                        , null);
    }

    /** @return the return status of this dialog - one of RET_OK or RET_CANCEL */
    public int getReturnStatus() {
        // Stays RET_CANCEL unless OK saved without a parse error.
        return returnStatus;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Every component is created first, then configured and placed. The order of the add calls
        // matters wherever gridx is left at RELATIVE, because GridBagLayout then places the
        // component after the previous one in its row.
        cycleButtonGroup = new ButtonGroup();
        buttonPanel = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();
        tabbedPane = new JTabbedPane();
        SoundPanel = new JPanel();
        StartCheckBox = new JCheckBox();
        StartTextField = new JTextField();
        StartButton = new JButton();
        StopCheckBox = new JCheckBox();
        StopTextField = new JTextField();
        StopButton = new JButton();
        PauseCheckBox = new JCheckBox();
        PauseTextField = new JTextField();
        PauseButton = new JButton();
        UnpauseCheckBox = new JCheckBox();
        UnpauseTextField = new JTextField();
        UnpauseButton = new JButton();
        EndOfTimeCheckBox = new JCheckBox();
        EndOfTimeTextField = new JTextField();
        EndOfTimeButton = new JButton();
        OneMinuteCheckBox = new JCheckBox();
        OneMinuteTextField = new JTextField();
        OneMinuteButton = new JButton();
        StartPlayButton = new JButton();
        StopPlayButton = new JButton();
        PausePlayButton = new JButton();
        UnpausePlayButton = new JButton();
        EndOfTimePlayButton = new JButton();
        OneMinutePlayButton = new JButton();
        CyclePanel = new JPanel();
        CycleNumberPanel = new JPanel();
        OneCycleRadioButton = new JRadioButton();
        TwoCyclesRadioButton = new JRadioButton();
        Cycle1Panel = new JPanel();
        cycle1HoursLabel = new JLabel();
        cycle1MinutesLabel = new JLabel();
        cycle1SecondsLabel = new JLabel();
        cycle1HoursField = new JTextField();
        cycle1Colon1Label = new JLabel();
        cycle1MinutesField = new JTextField();
        cycle1Colon2Label = new JLabel();
        cycle1SecondsField = new JTextField();
        Cycle2Panel = new JPanel();
        cycle2HoursLabel = new JLabel();
        cycle2MinutesLabel = new JLabel();
        cycle2SecondsLabel = new JLabel();
        cycle2HoursField = new JTextField();
        cycle2Colon1Label = new JLabel();
        cycle2MinutesField = new JTextField();
        cycle2Colon2Label = new JLabel();
        cycle2SecondsField = new JTextField();
        ServerPanel = new JPanel();
        portLabel = new JLabel();
        PortTextField = new JTextField();
        NoDelayCheckBox = new JCheckBox();
        restartNoteLabel = new JLabel();

        // A close from the title bar goes through closeDialog, which cancels, so it behaves
        // exactly like the Cancel button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        }
        );

        // Cancel is added before OK, so with right alignment OK ends up as the rightmost button.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        }
        );

        buttonPanel.add(cancelButton);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        }
        );

        buttonPanel.add(okButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The Sons tab has one row per sound event. Column 0 holds the check box, column 1 the
        // file name field, column 2 the browse button and column 3 the play button. Rows 0 to 4
        // and row 6 are used; nothing is placed in row 5.
        SoundPanel.setLayout(new GridBagLayout());

        StartCheckBox.setText("Demarrer");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        SoundPanel.add(StartCheckBox, gridBagConstraints1);

        // Fixed 150x20 minimum and preferred sizes keep an empty file field from shrinking to a
        // sliver, because a JTextField with no column count sizes itself to its text.
        StartTextField.setMinimumSize(new Dimension(150, 20));
        StartTextField.setPreferredSize(new Dimension(150, 20));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(StartTextField, gridBagConstraints2);

        StartButton.setText("...");
        StartButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StartButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        SoundPanel.add(StartButton, gridBagConstraints3);

        StopCheckBox.setText("Arreter");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        SoundPanel.add(StopCheckBox, gridBagConstraints4);

        StopTextField.setMinimumSize(new Dimension(150, 20));
        StopTextField.setPreferredSize(new Dimension(150, 20));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(StopTextField, gridBagConstraints5);

        StopButton.setText("...");
        StopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StopButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridy = 1;
        SoundPanel.add(StopButton, gridBagConstraints6);

        PauseCheckBox.setText("Pause");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        SoundPanel.add(PauseCheckBox, gridBagConstraints7);

        PauseTextField.setMinimumSize(new Dimension(150, 20));
        PauseTextField.setPreferredSize(new Dimension(150, 20));
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(PauseTextField, gridBagConstraints8);

        PauseButton.setText("...");
        PauseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PauseButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridy = 2;
        SoundPanel.add(PauseButton, gridBagConstraints9);

        UnpauseCheckBox.setText("Continuer");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        SoundPanel.add(UnpauseCheckBox, gridBagConstraints10);

        UnpauseTextField.setMinimumSize(new Dimension(150, 20));
        UnpauseTextField.setPreferredSize(new Dimension(150, 20));
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(UnpauseTextField, gridBagConstraints11);

        UnpauseButton.setText("...");
        UnpauseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UnpauseButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridy = 3;
        SoundPanel.add(UnpauseButton, gridBagConstraints12);

        EndOfTimeCheckBox.setText("Temps ecoule");
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridy = 4;
        gridBagConstraints13.fill = GridBagConstraints.BOTH;
        SoundPanel.add(EndOfTimeCheckBox, gridBagConstraints13);

        EndOfTimeTextField.setMinimumSize(new Dimension(150, 20));
        EndOfTimeTextField.setPreferredSize(new Dimension(150, 20));
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridy = 4;
        gridBagConstraints14.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(EndOfTimeTextField, gridBagConstraints14);

        EndOfTimeButton.setText("...");
        EndOfTimeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                EndOfTimeButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridy = 4;
        SoundPanel.add(EndOfTimeButton, gridBagConstraints15);

        OneMinuteCheckBox.setText("Une minute restante");
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridy = 6;
        gridBagConstraints16.fill = GridBagConstraints.BOTH;
        SoundPanel.add(OneMinuteCheckBox, gridBagConstraints16);

        OneMinuteTextField.setMinimumSize(new Dimension(150, 20));
        OneMinuteTextField.setPreferredSize(new Dimension(150, 20));
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridy = 6;
        gridBagConstraints17.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(OneMinuteTextField, gridBagConstraints17);

        OneMinuteButton.setText("...");
        OneMinuteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OneMinuteButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridy = 6;
        SoundPanel.add(OneMinuteButton, gridBagConstraints18);

        // The image is loaded from the root of the classpath, and each play button gets its own
        // ImageIcon built from it.
        StartPlayButton.setIcon(new ImageIcon(getClass().getResource("/play.png")));
        StartPlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StartPlayButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(StartPlayButton, gridBagConstraints19);

        StopPlayButton.setIcon(new ImageIcon(getClass().getResource("/play.png")));
        StopPlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StopPlayButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 3;
        gridBagConstraints20.gridy = 1;
        gridBagConstraints20.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(StopPlayButton, gridBagConstraints20);

        PausePlayButton.setIcon(new ImageIcon(getClass().getResource("/play.png")));
        PausePlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PausePlayButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 3;
        gridBagConstraints21.gridy = 2;
        gridBagConstraints21.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(PausePlayButton, gridBagConstraints21);

        UnpausePlayButton.setIcon(new ImageIcon(getClass().getResource("/play.png")));
        UnpausePlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                UnpausePlayButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 3;
        gridBagConstraints22.gridy = 3;
        gridBagConstraints22.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(UnpausePlayButton, gridBagConstraints22);

        EndOfTimePlayButton.setIcon(new ImageIcon(getClass().getResource("/play.png")));
        EndOfTimePlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                EndOfTimePlayButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 3;
        gridBagConstraints23.gridy = 4;
        gridBagConstraints23.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(EndOfTimePlayButton, gridBagConstraints23);

        OneMinutePlayButton.setIcon(new ImageIcon(getClass().getResource("/play.png")));
        OneMinutePlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OneMinutePlayButtonActionPerformed(evt);
            }
        }
        );

        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 3;
        gridBagConstraints24.gridy = 6;
        gridBagConstraints24.fill = GridBagConstraints.VERTICAL;
        SoundPanel.add(OneMinutePlayButton, gridBagConstraints24);

        // Tabs appear in the order of the addTab calls (Sons, Cycles, Serveur), and the first one
        // added is selected when the dialog opens.
        tabbedPane.addTab("Sons", SoundPanel);

        CyclePanel.setLayout(new GridBagLayout());

        // savePrefs reads only OneCycleRadioButton; because of the group, "not selected" there
        // means two cycles.
        CycleNumberPanel.setBorder(new TitledBorder("Nombre de cycles"));
        OneCycleRadioButton.setMnemonic(1);
        OneCycleRadioButton.setText("Un cycle");
        cycleButtonGroup.add(OneCycleRadioButton);
        CycleNumberPanel.add(OneCycleRadioButton);

        TwoCyclesRadioButton.setMnemonic(2);
        TwoCyclesRadioButton.setText("Deux cycles");
        cycleButtonGroup.add(TwoCyclesRadioButton);
        CycleNumberPanel.add(TwoCyclesRadioButton);

        // The cycle-count box spans both columns of row 0, above the two cycle panels that sit
        // side by side in row 1.
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridwidth = 2;
        gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
        CyclePanel.add(CycleNumberPanel, gridBagConstraints25);

        // Each cycle panel has a header in row 0 and a time row in row 1. In the header, h spans
        // columns 0 to 1, m spans columns 2 to 3 and s sits at column 4. The time row holds hours,
        // colon, minutes, colon and seconds in columns 0 to 4, so each letter sits over its field
        // and the colon after it.
        Cycle1Panel.setLayout(new GridBagLayout());

        Cycle1Panel.setBorder(new TitledBorder("Cycle 1"));
        cycle1HoursLabel.setText("h");
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 0;
        gridBagConstraints26.gridy = 0;
        gridBagConstraints26.gridwidth = 2;
        Cycle1Panel.add(cycle1HoursLabel, gridBagConstraints26);

        cycle1MinutesLabel.setText("m");
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridwidth = 2;
        Cycle1Panel.add(cycle1MinutesLabel, gridBagConstraints27);

        cycle1SecondsLabel.setText("s");
        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 4;
        gridBagConstraints28.gridy = 0;
        Cycle1Panel.add(cycle1SecondsLabel, gridBagConstraints28);

        // These starting texts, like the port text below, are replaced by loadPrefs before the
        // dialog is shown.
        cycle1HoursField.setText("0");
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridy = 1;
        Cycle1Panel.add(cycle1HoursField, gridBagConstraints29);

        cycle1Colon1Label.setText(":");
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridy = 1;
        Cycle1Panel.add(cycle1Colon1Label, gridBagConstraints30);

        cycle1MinutesField.setText("00");
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 2;
        gridBagConstraints31.gridy = 1;
        Cycle1Panel.add(cycle1MinutesField, gridBagConstraints31);

        cycle1Colon2Label.setText(":");
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 3;
        gridBagConstraints32.gridy = 1;
        Cycle1Panel.add(cycle1Colon2Label, gridBagConstraints32);

        cycle1SecondsField.setText("00");
        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 4;
        gridBagConstraints33.gridy = 1;
        Cycle1Panel.add(cycle1SecondsField, gridBagConstraints33);

        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridy = 1;
        CyclePanel.add(Cycle1Panel, gridBagConstraints34);

        Cycle2Panel.setLayout(new GridBagLayout());

        Cycle2Panel.setBorder(new TitledBorder("Cycle 2"));
        cycle2HoursLabel.setText("h");
        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridwidth = 2;
        Cycle2Panel.add(cycle2HoursLabel, gridBagConstraints35);

        cycle2MinutesLabel.setText("m");
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridwidth = 2;
        Cycle2Panel.add(cycle2MinutesLabel, gridBagConstraints36);

        cycle2SecondsLabel.setText("s");
        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.gridx = 4;
        gridBagConstraints37.gridy = 0;
        Cycle2Panel.add(cycle2SecondsLabel, gridBagConstraints37);

        cycle2HoursField.setText("0");
        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.gridx = 0;
        gridBagConstraints38.gridy = 1;
        Cycle2Panel.add(cycle2HoursField, gridBagConstraints38);

        cycle2Colon1Label.setText(":");
        GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.gridx = 1;
        gridBagConstraints39.gridy = 1;
        Cycle2Panel.add(cycle2Colon1Label, gridBagConstraints39);

        cycle2MinutesField.setText("00");
        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.gridx = 2;
        gridBagConstraints40.gridy = 1;
        Cycle2Panel.add(cycle2MinutesField, gridBagConstraints40);

        cycle2Colon2Label.setText(":");
        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridx = 3;
        gridBagConstraints41.gridy = 1;
        Cycle2Panel.add(cycle2Colon2Label, gridBagConstraints41);

        cycle2SecondsField.setText("00");
        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.gridx = 4;
        gridBagConstraints42.gridy = 1;
        Cycle2Panel.add(cycle2SecondsField, gridBagConstraints42);

        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridy = 1;
        CyclePanel.add(Cycle2Panel, gridBagConstraints43);

        tabbedPane.addTab("Cycles", CyclePanel);

        // The Serveur tab puts the port label and field side by side in row 0, then the
        // TCP_NODELAY box and the note across both columns in rows 2 and 3.
        ServerPanel.setLayout(new GridBagLayout());

        portLabel.setText("Port");
        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.anchor = GridBagConstraints.WEST;
        ServerPanel.add(portLabel, gridBagConstraints44);

        PortTextField.setText("1337");
        GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
        gridBagConstraints45.anchor = GridBagConstraints.WEST;
        ServerPanel.add(PortTextField, gridBagConstraints45);

        NoDelayCheckBox.setText("Transmission TCP immediate(TCP_NODELAY)");
        GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
        gridBagConstraints46.gridx = 0;
        gridBagConstraints46.gridy = 2;
        gridBagConstraints46.gridwidth = 2;
        gridBagConstraints46.anchor = GridBagConstraints.WEST;
        ServerPanel.add(NoDelayCheckBox, gridBagConstraints46);

        // Port and NoDelay are only written to the preferences by this class; nothing here applies
        // them to a running server, which is what the label tells the user.
        restartNoteLabel.setText("Ces changements prendront place lors du prochain demarrage du serveur.");
        GridBagConstraints gridBagConstraints47 = new GridBagConstraints();
        gridBagConstraints47.gridx = 0;
        gridBagConstraints47.gridy = 3;
        gridBagConstraints47.gridwidth = 2;
        gridBagConstraints47.fill = GridBagConstraints.HORIZONTAL;
        ServerPanel.add(restartNoteLabel, gridBagConstraints47);

        tabbedPane.addTab("Serveur", ServerPanel);

        // The tabs fill the center of the content pane's BorderLayout, and the OK/Cancel row stays
        // at the bottom.
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * Previews whatever the field holds right now, saved or not, and whether or not the matching
     * check box is ticked. Each click creates a new SoundPlayer, and all six play handlers follow
     * this pattern with their own field.
     */
    private void StartPlayButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StartPlayButtonActionPerformed
        new SoundPlayer().playSound(StartTextField.getText());
    }//GEN-LAST:event_StartPlayButtonActionPerformed

    private void StopPlayButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StopPlayButtonActionPerformed
        new SoundPlayer().playSound(StopTextField.getText());
    }//GEN-LAST:event_StopPlayButtonActionPerformed

    private void PausePlayButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_PausePlayButtonActionPerformed
        new SoundPlayer().playSound(PauseTextField.getText());
    }//GEN-LAST:event_PausePlayButtonActionPerformed

    private void UnpausePlayButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_UnpausePlayButtonActionPerformed
        new SoundPlayer().playSound(UnpauseTextField.getText());
    }//GEN-LAST:event_UnpausePlayButtonActionPerformed

    private void EndOfTimePlayButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_EndOfTimePlayButtonActionPerformed
        new SoundPlayer().playSound(EndOfTimeTextField.getText());
    }//GEN-LAST:event_EndOfTimePlayButtonActionPerformed

    private void OneMinutePlayButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OneMinutePlayButtonActionPerformed
        new SoundPlayer().playSound(OneMinuteTextField.getText());
    }//GEN-LAST:event_OneMinutePlayButtonActionPerformed

    /**
     * A new JFileChooser is made on each click, so it opens at its default directory rather than
     * where the last file was picked. The five other browse handlers work the same way.
     */
    private void OneMinuteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OneMinuteButtonActionPerformed
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Only getName is kept, so the folder of the picked file is dropped and the field
            // holds a bare name such as ding.wav. Cancelling the chooser leaves the field
            // unchanged, and picking a file does not tick the check box.
            OneMinuteTextField.setText(fileChooser.getSelectedFile().getName());
        }
    }//GEN-LAST:event_OneMinuteButtonActionPerformed

    private void UnpauseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_UnpauseButtonActionPerformed
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            UnpauseTextField.setText(fileChooser.getSelectedFile().getName());
        }
    }//GEN-LAST:event_UnpauseButtonActionPerformed

    private void PauseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_PauseButtonActionPerformed
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            PauseTextField.setText(fileChooser.getSelectedFile().getName());
        }
    }//GEN-LAST:event_PauseButtonActionPerformed

    private void StopButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StopButtonActionPerformed
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            StopTextField.setText(fileChooser.getSelectedFile().getName());
        }
    }//GEN-LAST:event_StopButtonActionPerformed

    private void EndOfTimeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_EndOfTimeButtonActionPerformed
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            EndOfTimeTextField.setText(fileChooser.getSelectedFile().getName());
        }
    }//GEN-LAST:event_EndOfTimeButtonActionPerformed

    private void StartButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_StartButtonActionPerformed
        JFileChooser fileChooser = new JFileChooser();
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            StartTextField.setText(fileChooser.getSelectedFile().getName());
        }
    }//GEN-LAST:event_StartButtonActionPerformed

    /**
     * Saving comes before closing, so returnStatus becomes RET_OK only if every field parsed. If
     * savePrefs throws, a message is shown, the status stays RET_CANCEL and the dialog stays
     * visible.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        try {
            savePrefs();
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Les durees et le port doivent etre des nombres entiers.");
            return;
        }
        doClose(RET_OK);
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Leaves the stored preferences untouched. Edits in the fields, including any colors picked,
     * are lost with the disposed dialog and are reloaded from storage the next time a dialog is
     * built.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        doClose(RET_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void cycle1colorActionPerformed(java.awt.event.ActionEvent evt) {
        // show() is the older equivalent of setVisible(true). The chooser dialog is modal, so this
        // call returns only after that dialog closes.
        cycle1ColorDialog.show();
    }

    private void cycle1colorchooserActionPerformed(java.awt.event.ActionEvent evt) {
        // Runs from the chooser's OK button. From here on, the button's foreground holds the color
        // until savePrefs reads it.
        cycle1color.setForeground(cycle1ColorChooser.getColor());
    }

    private void cycle2colorActionPerformed(java.awt.event.ActionEvent evt) {
        cycle2ColorDialog.show();
    }

    private void cycle2colorchooserActionPerformed(java.awt.event.ActionEvent evt) {
        cycle2color.setForeground(cycle2ColorChooser.getColor());
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Treats the title-bar close as cancel, so nothing is saved.
        doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog

    private void doClose(int retStatus) {
        // The status is set before setVisible(false), because hiding a modal dialog is what lets
        // the caller's show call return, and the caller then reads getReturnStatus. dispose
        // releases the window's resources, but the object and its returnStatus stay readable.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    private void loadPrefs() {
        // MainWindow is referenced without an import, so it belongs to this package.
        // userNodeForPackage therefore gives the node of this package, the same node savePrefs
        // writes.
        Preferences prefs = Preferences.userNodeForPackage(MainWindow.class);

        // A missing key yields the default given here: an empty file name, and every sound
        // switched off.
        StartTextField.setText(prefs.get("StartSound", ""));
        StopTextField.setText(prefs.get("StopSound", ""));
        PauseTextField.setText(prefs.get("PauseSound", ""));
        UnpauseTextField.setText(prefs.get("UnpauseSound", ""));
        EndOfTimeTextField.setText(prefs.get("EndOfTimeSound", ""));
        OneMinuteTextField.setText(prefs.get("OneMinuteSound", ""));

        StartCheckBox.setSelected(prefs.getBoolean("EnableStartSound", false));
        StopCheckBox.setSelected(prefs.getBoolean("EnableStopSound", false));
        PauseCheckBox.setSelected(prefs.getBoolean("EnablePauseSound", false));
        UnpauseCheckBox.setSelected(prefs.getBoolean("EnableUnpauseSound", false));
        EndOfTimeCheckBox.setSelected(prefs.getBoolean("EnableEndOfTimeSound", false));
        OneMinuteCheckBox.setSelected(prefs.getBoolean("EnableOneMinuteSound", false));

        // Any stored count other than 1, such as 0 or 3, selects two cycles; with no stored value,
        // the default of 2 does the same.
        if (prefs.getInt("NumberOfCycles", 2) == 1) {
            cycleButtonGroup.setSelected(OneCycleRadioButton.getModel(), true);
            cycleButtonGroup.setSelected(TwoCyclesRadioButton.getModel(), false);
        } else {
            cycleButtonGroup.setSelected(OneCycleRadioButton.getModel(), false);
            cycleButtonGroup.setSelected(TwoCyclesRadioButton.getModel(), true);
        }
        cycle1HoursField.setText(Integer.toString(prefs.getInt("Cycle1H", 0)));
        // With no stored values, cycle 1 shows 0:10:00 and cycle 2 shows 0:02:00.
        cycle1MinutesField.setText(Integer.toString(prefs.getInt("Cycle1M", 10)));
        // Pads a one-character value to two characters: 5 becomes 05 and 0 becomes 00. Hours are
        // never padded, and a stored -5 already has two characters, so it stays -5. The padding is
        // for display only, since savePrefs parses 05 back to 5.
        if (cycle1MinutesField.getText().length() < 2) {
            cycle1MinutesField.setText("0" + cycle1MinutesField.getText());
        }
        cycle1SecondsField.setText(Integer.toString(prefs.getInt("Cycle1S", 0)));
        if (cycle1SecondsField.getText().length() < 2) {
            cycle1SecondsField.setText("0" + cycle1SecondsField.getText());
        }
        // new Color(int) takes the low 24 bits as RGB and forces full alpha. The default 0 gives
        // black, and a stored -65536 (0xFFFF0000, the getRGB of opaque red) gives red.
        cycle1color.setForeground(new Color(prefs.getInt("Cycle1Color", 0)));
        cycle2HoursField.setText(Integer.toString(prefs.getInt("Cycle2H", 0)));
        cycle2MinutesField.setText(Integer.toString(prefs.getInt("Cycle2M", 2)));
        if (cycle2MinutesField.getText().length() < 2) {
            cycle2MinutesField.setText("0" + cycle2MinutesField.getText());
        }
        cycle2SecondsField.setText(Integer.toString(prefs.getInt("Cycle2S", 0)));
        if (cycle2SecondsField.getText().length() < 2) {
            cycle2SecondsField.setText("0" + cycle2SecondsField.getText());
        }
        cycle2color.setForeground(new Color(prefs.getInt("Cycle2Color", 0)));

        // Any stored int is shown as it is, unpadded.
        PortTextField.setText(Integer.toString(prefs.getInt("Port", 1337)));
        // NoDelay defaults to true, unlike the sound switches, which default to false.
        NoDelayCheckBox.setSelected(prefs.getBoolean("NoDelay", true));
    }

    private void savePrefs() {
        // Same node as loadPrefs, so every key written here is read back there under the same
        // name.
        Preferences prefs = Preferences.userNodeForPackage(MainWindow.class);

        // Integer.parseInt throws NumberFormatException on an empty, blank or non-numeric field
        // (even " 5"). Every number is parsed before the first put, so a failure writes nothing,
        // and okButtonActionPerformed keeps the dialog open. No range is checked: 75 minutes or
        // port 70000 are stored as typed.
        int cycle1h = Integer.parseInt(cycle1HoursField.getText());
        int cycle1m = Integer.parseInt(cycle1MinutesField.getText());
        int cycle1s = Integer.parseInt(cycle1SecondsField.getText());
        int cycle2h = Integer.parseInt(cycle2HoursField.getText());
        int cycle2m = Integer.parseInt(cycle2MinutesField.getText());
        int cycle2s = Integer.parseInt(cycle2SecondsField.getText());
        int port = Integer.parseInt(PortTextField.getText());

        // File names and switches are stored as they stand, without checking that the named file
        // exists.
        prefs.put("StartSound", StartTextField.getText());
        prefs.put("StopSound", StopTextField.getText());
        prefs.put("PauseSound", PauseTextField.getText());
        prefs.put("UnpauseSound", UnpauseTextField.getText());
        prefs.put("EndOfTimeSound", EndOfTimeTextField.getText());
        prefs.put("OneMinuteSound", OneMinuteTextField.getText());
        prefs.putBoolean("EnableStartSound", StartCheckBox.isSelected());
        prefs.putBoolean("EnableStopSound", StopCheckBox.isSelected());
        prefs.putBoolean("EnablePauseSound", PauseCheckBox.isSelected());
        prefs.putBoolean("EnableUnpauseSound", UnpauseCheckBox.isSelected());
        prefs.putBoolean("EnableEndOfTimeSound", EndOfTimeCheckBox.isSelected());
        prefs.putBoolean("EnableOneMinuteSound", OneMinuteCheckBox.isSelected());

        // loadPrefs always selects one of the two buttons, so the else branch here means two
        // cycles.
        if (OneCycleRadioButton.isSelected()) {
            prefs.putInt("NumberOfCycles", 1);
        } else {
            prefs.putInt("NumberOfCycles", 2);
        }
        // The parsed ints are stored, not the field texts: a minutes field of 05 is saved as 5,
        // and +5 is also accepted by parseInt and saved as 5.
        prefs.putInt("Cycle1H", cycle1h);
        prefs.putInt("Cycle1M", cycle1m);
        prefs.putInt("Cycle1S", cycle1s);
        // getRGB packs alpha, red, green and blue into one int; opaque red is 0xFFFF0000, stored
        // as -65536, and loadPrefs turns it back with new Color(int).
        prefs.putInt("Cycle1Color", cycle1color.getForeground().getRGB());
        prefs.putInt("Cycle2H", cycle2h);
        prefs.putInt("Cycle2M", cycle2m);
        prefs.putInt("Cycle2S", cycle2s);
        prefs.putInt("Cycle2Color", cycle2color.getForeground().getRGB());

        // The port is stored as parsed, with no bounds check.
        prefs.putInt("Port", port);
        // No flush is called here, so the Preferences implementation decides when these values
        // reach its backing store.
        prefs.putBoolean("NoDelay", NoDelayCheckBox.isSelected());
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Standalone launcher. An invisible JFrame serves as the owner and null is passed as the
        // manager; because the dialog is modal, show() blocks until it closes.
        new PreferencesWindow(new JFrame(), true, null).show();
    }

}
