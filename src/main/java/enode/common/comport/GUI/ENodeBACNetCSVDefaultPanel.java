/*
 * Builds one row per gateway setting of a BACnet CSV port, and each input passes every edit to the
 * matching setter. The last row holds the CSV path and a button that opens a file chooser.
 * Choosing a file sets the field's text, and the field's own listener passes that text to
 * setCsv_path. The spinners are bounded as follows: device id from 0 to MAX_DEVICE_ID, port from 1
 * to MAX_PORT, resubscription period from 0 to MAX_PORT and max support from 1 to MAX_PORT.
 */
package enode.common.comport.GUI;

import enode.common.comport.ENodeBACNetCSV;
import enode.common.generic.ENodeHelper;
import enode.common.generic.ENodeToolTipGenerator;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * The gateway settings of a BACnet CSV port and the CSV file its points come from. The port fires
 * no property changes, so the inputs show its values as they were when the panel was made.
 */
public class ENodeBACNetCSVDefaultPanel extends AENodePortDefaultPanel {

    private static final int MAX_DEVICE_ID = 4194303;
    /**
     * Also the upper bound of the resubscription period and max support spinners, not only of the
     * port.
     */
    private static final int MAX_PORT = 65535;

    public ENodeBACNetCSVDefaultPanel(ENodeBACNetCSV bacnet) {
        addRow("label BACNET IP", newTextField(new JTextField(), bacnet.getBacnetIp(), bacnet::setBacnetIp));
        addRow("label DEVICE ID", newSpinner(bacnet.getBacnetId(), 0, MAX_DEVICE_ID, bacnet::setBacnetId));
        addRow("label SERVER NAME", newTextField(new JTextField(), bacnet.getServerName(), bacnet::setServerName));
        JSpinner portSpinner = newSpinner(bacnet.getBacnetPort(), 1, MAX_PORT, bacnet::setBacnetPort);
        ENodeToolTipGenerator.newPortDefault().install(portSpinner);
        addRow("Port", portSpinner);
        addRow("label DESCRIPTION", newTextField(new JTextField(), bacnet.getBacnetServerDescription(), bacnet::setBacnetServerDescription));
        addRow("label RESUBSCRIPTION PERIOD", newSpinner(bacnet.getReSubPeriod(), 0, MAX_PORT, bacnet::setReSubPeriod));
        JCheckBox sendingCOVCheckBox = new JCheckBox();
        sendingCOVCheckBox.setSelected(bacnet.isSendingCOV());
        // The box is ticked before the listener is added, so the initial state is not pushed into
        // the port. No showing check is needed here, because this panel never changes the box from
        // the port's side.
        sendingCOVCheckBox.addItemListener(e -> bacnet.setSendingCOV(sendingCOVCheckBox.isSelected()));
        addRow("label SENDING COV", sendingCOVCheckBox);
        addRow("label USER NAME", newTextField(new JTextField(), bacnet.getUsername(), bacnet::setUsername));
        // The password goes through newTextField like any other text, so each keystroke passes the
        // whole password as a String to setPassword.
        addRow("label PASSWORD", newTextField(new JPasswordField(), bacnet.getPassword(), bacnet::setPassword));
        addRow("label MAX SUPPORT", newSpinner(bacnet.getMaxSupport(), 1, MAX_PORT, bacnet::setMaxSupport));

        JTextField csvPathField = newTextField(new JTextField(), bacnet.getCsv_path(), bacnet::setCsv_path);
        JButton chooseButton = new JButton("...");
        chooseButton.addActionListener(e -> {
            // The chooser starts in the folder of the current path. A relative path such as
            // "points.csv" resolves against the working directory, so the chooser opens there.
            File csvFile = ENodeHelper.selectFile(this, false, new File(csvPathField.getText()).getAbsoluteFile().getParentFile(),
                    null, false, null, null, eNodeInterfaceBundle.getString("label CSV FILE"), "csv");
            if (csvFile != null) {
                // No show is running here, so the document listener passes the chosen path to
                // setCsv_path.
                csvPathField.setText(csvFile.getPath());
            }
        });
        JPanel csvPanel = new JPanel(new BorderLayout());
        csvPanel.add(csvPathField, BorderLayout.CENTER);
        csvPanel.add(chooseButton, BorderLayout.EAST);
        addRow("label CSV FILE", csvPanel);
        addFiller();
    }
}
