/*
 * Edits an Ethernet port with three text fields and a DHCP check box that write into the port. A
 * listener on the port copies each changed property back into its input through the show methods,
 * so the change is not written back. The warnings row is computed once at construction and again
 * on each REFRESH_WARNING event. setShowing hides the label and input of a row together, and
 * setEditable locks the inputs.
 */
package enode.common.comport.GUI;

import enode.common.comport.ENodeEthernet;

import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Address, mask, gateway and DHCP of an Ethernet port, with a line naming what is wrong with them.
 */
public class ENodeEthernetDefaultPanel extends AENodePortDefaultPanel {

    /**
     * Kept so showWarnings can ask the port for its completeness and conflicts after construction.
     */
    private final ENodeEthernet ethernet;
    private final JTextField ipAddressField;
    private final JTextField subnetMaskField;
    private final JTextField gatewayField;
    private final JCheckBox useDHCPCheckBox = new JCheckBox();
    private final JLabel warningsLabel = new JLabel();
    /**
     * These labels are kept only so setShowing can hide them together with their inputs.
     */
    private final JLabel ipAddressLabel;
    private final JLabel subnetMaskLabel;
    private final JLabel gatewayLabel;
    private final JLabel warningsTitleLabel;

    public ENodeEthernetDefaultPanel(ENodeEthernet ethernet) {
        this.ethernet = ethernet;
        ipAddressField = newTextField(new JTextField(), ethernet.getIpAddress(), ethernet::setIpAddress);
        subnetMaskField = newTextField(new JTextField(), ethernet.getSubnetMask(), ethernet::setSubnetMask);
        gatewayField = newTextField(new JTextField(), ethernet.getGateway(), ethernet::setGateway);
        useDHCPCheckBox.setSelected(ethernet.isUseDHCP());
        useDHCPCheckBox.addItemListener(e -> {
            // Unlike the text fields, this check box is made here, so it tests the flag itself;
            // the port listener below sets it through showFromPort.
            if (!isShowingFromPort()) {
                ethernet.setUseDHCP(useDHCPCheckBox.isSelected());
            }
        });

        ipAddressLabel = addRow("label IP ADDRESS", ipAddressField);
        subnetMaskLabel = addRow("label SUBNET MASK", subnetMaskField);
        gatewayLabel = addRow("label GATEWAY", gatewayField);
        addRow("label USE DHCP", useDHCPCheckBox);
        warningsTitleLabel = addRow("label WARNINGS", warningsLabel);
        addFiller();
        // Shows the first warning text; after construction only REFRESH_WARNING updates it.
        showWarnings();

        ethernet.addPropertyChangeListener(evt -> {
            switch (evt.getPropertyName()) {
                case ENodeEthernet.PROP_IPADDRESS:
                    showText(ipAddressField, ethernet.getIpAddress());
                    break;
                case ENodeEthernet.PROP_SUBNETMASK:
                    showText(subnetMaskField, ethernet.getSubnetMask());
                    break;
                case ENodeEthernet.PROP_GATEWAY:
                    showText(gatewayField, ethernet.getGateway());
                    break;
                case ENodeEthernet.PROP_USEDHCP:
                    // Check boxes have no show helper, so this wraps setSelected in showFromPort
                    // directly.
                    showFromPort(() -> useDHCPCheckBox.setSelected(ethernet.isUseDHCP()));
                    break;
                case ENodeEthernet.REFRESH_WARNING:
                    showWarnings();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Names an incomplete configuration, or else the other ports with the same address.
     */
    private void showWarnings() {
        String warnings = "";
        ArrayList<String> conflictingNames = new ArrayList<>();
        // A conflict is named by its tree location; two conflicting ports at locations X and Y
        // give "X, Y" for {0}.
        for (ENodeEthernet other : ethernet.findConflictingEthernets()) {
            conflictingNames.add(other.getTreeNode().getTreeLocationStringConcise());
        }
        // Incomplete settings take precedence, so the conflict message shows only for a complete
        // port.
        if (!ethernet.isComplete()) {
            warnings = eNodeInterfaceBundle.getString("warning INCOMPLETE SETTINGS");
        } else if (!conflictingNames.isEmpty()) {
            warnings = MessageFormat.format(eNodeInterfaceBundle.getString("warning SAME IP ADDRESS AS {0}"), String.join(", ", conflictingNames));
        }
        // An empty string clears the label when the port is complete and has no conflicts.
        warningsLabel.setText(warnings);
    }

    /**
     * The DHCP row has no switch and always stays visible.
     */
    public void setShowing(boolean showIP, boolean showSubnet, boolean showGateway, boolean showWarnings) {
        setRowVisible(ipAddressLabel, ipAddressField, showIP);
        setRowVisible(subnetMaskLabel, subnetMaskField, showSubnet);
        setRowVisible(gatewayLabel, gatewayField, showGateway);
        setRowVisible(warningsTitleLabel, warningsLabel, showWarnings);
    }

    private void setRowVisible(JLabel label, JComponent input, boolean visible) {
        label.setVisible(visible);
        input.setVisible(visible);
    }

    public void setEditable(boolean editable) {
        ipAddressField.setEditable(editable);
        subnetMaskField.setEditable(editable);
        gatewayField.setEditable(editable);
        // The check box has no editable state, so it is disabled instead; the warnings label is
        // not affected.
        useDHCPCheckBox.setEnabled(editable);
    }
}
