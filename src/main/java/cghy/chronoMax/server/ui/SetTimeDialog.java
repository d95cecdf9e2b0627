package cghy.chronoMax.server.ui;

/**
 * Modal dialog for entering a new countdown as h:m:s. The caller reads getReturnStatus() after
 * show() returns, then getH(), getM() and getS().
 */
public class SetTimeDialog extends javax.swing.JDialog {

    /** A return status code - returned if Cancel button has been pressed */
    public static final int RET_CANCEL = 0;
    /** A return status code - returned if OK button has been pressed */
    public static final int RET_OK = 1;
    private int hr;
    private int mn;
    private int sec;

    /** Creates new form SetTimeDialog */
    public SetTimeDialog(java.awt.Frame parent, boolean modal, int h, int m, int s) {
        super(parent, modal);
        initComponents();
        jTextField1.setText(new Integer(h).toString());
        jTextField2.setText(new Integer(m).toString());
        // if one digit, add a leading 0
        if (jTextField2.getText().length() < 2) {
            jTextField2.setText("0"+jTextField2.getText());
        }
        jTextField3.setText(new Integer(s).toString());
        // if one digit, add a leading 0
        if (jTextField3.getText().length() < 2) {
            jTextField3.setText("0"+jTextField3.getText());
        }
    }

    /** @return the return status of this dialog - one of RET_OK or RET_CANCEL */
    public int getReturnStatus() {
        return returnStatus;
    }
    
    private void initComponents() {
        buttonPanel = new javax.swing.JPanel();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jLabel8 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();

        setTitle("Ajustement du compte a rebours");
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

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel4.setText("h");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jLabel4, gridBagConstraints7);

        jLabel5.setText("m");
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jLabel5, gridBagConstraints6);

        jLabel6.setText("s");
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jLabel6, gridBagConstraints5);

        jTextField1.setText("0");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        jPanel1.add(jTextField1, gridBagConstraints4);

        jLabel7.setText(":");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 1;
        jPanel1.add(jLabel7, gridBagConstraints3);

        jTextField2.setText("00");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        jPanel1.add(jTextField2, gridBagConstraints2);

        jLabel8.setText(":");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        jPanel1.add(jLabel8, gridBagConstraints1);

        jTextField3.setText("00");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        jPanel1.add(jTextField3, gridBagConstraints);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jLabel3.setText("Entrez la nouvelle valeur du compte a rebours.");
        getContentPane().add(jLabel3, java.awt.BorderLayout.NORTH);

        pack();
    }    
    
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Text that is not a whole number keeps the dialog open with a message. Numbers are taken
        // as typed with no range check, so 90 minutes passes unchanged.
        try {
            hr = Integer.parseInt(jTextField1.getText());
            mn = Integer.parseInt(jTextField2.getText());
            sec = Integer.parseInt(jTextField3.getText());
        } catch (NumberFormatException e) {
            javax.swing.JOptionPane.showMessageDialog(this, "Entrez des nombres entiers.");
            return;
        }

        doClose(RET_OK);
    }
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel parses the fields as well; text that is not a number is ignored, as the caller
        // reads the values only after OK.
        try {
            hr = Integer.parseInt(jTextField1.getText());
            mn = Integer.parseInt(jTextField2.getText());
            sec = Integer.parseInt(jTextField3.getText());
        } catch (NumberFormatException e) {
        }
        doClose(RET_CANCEL);
    }
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        doClose(RET_CANCEL);
    }
    
    /**
     * The status is stored before hiding, so the caller's modal show() returns with it already
     * set. The entered values remain readable after dispose().
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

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
        // Opens the dialog on its own at 0:00:00.
        new SetTimeDialog(new javax.swing.JFrame(), true, 0,0,0).show();
    }
    
    private javax.swing.JTextField jTextField1;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JTextField jTextField3;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton okButton;
    
    /**
     * Defaults to Cancel, so any way of closing other than OK reads as Cancel.
     */
    private int returnStatus = RET_CANCEL;
    
}
