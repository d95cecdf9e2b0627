/*
 * Asks for a countdown value in hours, minutes and seconds, with the fields prefilled from the
 * constructor's arguments. OK parses the three fields and closes with RET_OK, while Cancel and the
 * window's close box close with RET_CANCEL, and both paths go through doClose. The caller
 * constructs the dialog, shows it, and once show returns reads getReturnStatus and then getH, getM
 * and getS. When built as modal, as MainWindow and main do, show blocks until doClose hides the
 * dialog.
 */
package cghy.chronoMax.server.ui;

/**
 * The parsed values in hr, mn and sec and the outcome in returnStatus outlive the dialog's window,
 * so the caller reads them after it closes.
 */
public class SetTimeDialog extends javax.swing.JDialog {

    /** A return status code - returned if Cancel button has been pressed */
    public static final int RET_CANCEL = 0;
    /** A return status code - returned if OK button has been pressed */
    public static final int RET_OK = 1;
    /**
     * Values from the last parse of the fields; they stay 0 until a button parses them.
     */
    private int hr;
    private int mn;
    private int sec;

    /** Creates new form SetTimeDialog */
    public SetTimeDialog(java.awt.Frame parent, boolean modal, int h, int m, int s) {
        // initComponents must run before the fields are filled, since it creates them; the
        // defaults it writes are then replaced.
        super(parent, modal);
        initComponents();
        hoursField.setText(Integer.toString(h));
        minutesField.setText(Integer.toString(m));
        // if one digit, add a leading 0
        if (minutesField.getText().length() < 2) {
            // Minutes and seconds are padded to two digits, so 5 shows as 05; hours are left as
            // given.
            minutesField.setText("0"+minutesField.getText());
        }
        secondsField.setText(Integer.toString(s));
        // if one digit, add a leading 0
        if (secondsField.getText().length() < 2) {
            secondsField.setText("0"+secondsField.getText());
        }
    }

    /** @return the return status of this dialog - one of RET_OK or RET_CANCEL */
    public int getReturnStatus() {
        return returnStatus;
    }
    
    /**
     * Lays out the unit labels on row 0 and the fields with colons on row 1 of a GridBagLayout,
     * the buttons along the south edge and the prompt along the north.
     */
    private void initComponents() {
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        fieldPanel = new javax.swing.JPanel();
        hoursLabel = new javax.swing.JLabel();
        minutesLabel = new javax.swing.JLabel();
        secondsLabel = new javax.swing.JLabel();
        hoursField = new javax.swing.JTextField();
        colon1Label = new javax.swing.JLabel();
        minutesField = new javax.swing.JTextField();
        colon2Label = new javax.swing.JLabel();
        secondsField = new javax.swing.JTextField();
        promptLabel = new javax.swing.JLabel();

        setTitle("Ajustement du compte a rebours");
        // Closing from the window frame is handled like Cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        fieldPanel.setLayout(new java.awt.GridBagLayout());

        hoursLabel.setText("h");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        // Spanning two columns puts the h label over the hours field and the colon after it; the m
        // label does the same over the minutes field, and the s label takes column 4.
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        fieldPanel.add(hoursLabel, gridBagConstraints7);

        minutesLabel.setText("m");
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        fieldPanel.add(minutesLabel, gridBagConstraints6);

        secondsLabel.setText("s");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        fieldPanel.add(secondsLabel, gridBagConstraints5);

        hoursField.setText("0");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        // Fields and colons alternate on row 1 at columns 0 to 4, lining up with the label spans
        // above.
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        fieldPanel.add(hoursField, gridBagConstraints4);

        colon1Label.setText(":");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        fieldPanel.add(colon1Label, gridBagConstraints3);

        minutesField.setText("00");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        fieldPanel.add(minutesField, gridBagConstraints2);

        colon2Label.setText(":");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        fieldPanel.add(colon2Label, gridBagConstraints1);

        secondsField.setText("00");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        fieldPanel.add(secondsField, gridBagConstraints);

        getContentPane().add(fieldPanel, java.awt.BorderLayout.CENTER);

        promptLabel.setText("Entrez la nouvelle valeur du compte a rebours.");
        getContentPane().add(promptLabel, java.awt.BorderLayout.NORTH);

        // Sizes the dialog to its components' preferred sizes before it is shown.
        pack();
    }    
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Text that is not a whole number keeps the dialog open with a message. Numbers are taken
        // as typed with no range check, so 90 minutes passes unchanged.
        try {
            hr = Integer.parseInt(hoursField.getText());
            mn = Integer.parseInt(minutesField.getText());
            sec = Integer.parseInt(secondsField.getText());
        } catch (NumberFormatException e) {
            javax.swing.JOptionPane.showMessageDialog(this, "Entrez des nombres entiers.");
            return;
        }

        // Reached only when all three fields parsed in this attempt, so the getters hold exactly
        // what is on screen.
        doClose(RET_OK);
    }
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel parses the fields as well; text that is not a number is ignored, as the caller
        // reads the values only after OK.
        try {
            hr = Integer.parseInt(hoursField.getText());
            mn = Integer.parseInt(minutesField.getText());
            sec = Integer.parseInt(secondsField.getText());
        } catch (NumberFormatException e) {
        }
        doClose(RET_CANCEL);
    }
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        doClose(RET_CANCEL);
    }
    
    /**
     * The status is stored before hiding, so a caller blocked in a modal show sees it as soon as
     * show returns; the parsed fields outlive dispose and stay readable.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * The getters return what the last button press parsed; callers check for RET_OK first, as
     * MainWindow does.
     */
    public int getH() {
        return hr;
    }

    public int getM() {
        return mn;
    }

    public int getS() {
        return sec;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Shows the dialog on its own with all fields at zero, owned by a new frame that is never
        // made visible.
        new SetTimeDialog(new javax.swing.JFrame(), true, 0,0,0).show();
    }
    
    private javax.swing.JTextField hoursField;
    private javax.swing.JLabel colon1Label;
    private javax.swing.JTextField minutesField;
    private javax.swing.JLabel colon2Label;
    private javax.swing.JTextField secondsField;
    private javax.swing.JLabel promptLabel;
    private javax.swing.JLabel secondsLabel;
    private javax.swing.JLabel minutesLabel;
    private javax.swing.JLabel hoursLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel fieldPanel;
    private javax.swing.JButton okButton;
    
    /**
     * Starts as RET_CANCEL so a dialog that closes without a successful OK reports cancel.
     */
    private int returnStatus = RET_CANCEL;
    
}
