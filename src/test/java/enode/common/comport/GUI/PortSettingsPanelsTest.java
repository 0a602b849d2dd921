/*
 * Drives the Swing settings panels of the port classes through their components, and checks that
 * edits reach the port and that port changes reach the panel. Each input is found by the localised
 * text of its row label. Covers Ethernet editing, address-clash warnings, visibility and
 * editability, serial and CAN choices from allowed lists, Profibus naming, and the BACnet fields.
 */
package enode.common.comport.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport.Device;
import enode.common.comport.ENodeBACNetCSV;
import enode.common.comport.ENodeCANPort;
import enode.common.comport.ENodeEthernet;
import enode.common.comport.ENodeProfibus;
import enode.common.comport.ENodeSerial;
import enode.common.comport.ENodeSerial.CommunicationType;
import enode.common.comport.ENodeSerial.FlowControl;
import enode.common.generic.ENodeLocaliser;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PortSettingsPanelsTest {

    /** The input on the row labelled with the bundle's text for the key. */
    @SuppressWarnings("unchecked")
    private static <T extends Component> T input(Container panel, String labelKey) {
        // The bundle lookup keeps tests independent of the wording. Only the panel's direct
        // children are searched, and the input must be the component right after its label.
        // Because the loop stops one early, a label in the last position never matches. The
        // unchecked cast moves the type check to the caller's assignment.
        String labelText = ENodeLocaliser.getInterfaceBundle().getString(labelKey);
        Component[] components = panel.getComponents();
        for (int i = 0; i < components.length - 1; i++) {
            if (components[i] instanceof JLabel && labelText.equals(((JLabel) components[i]).getText())) {
                return (T) components[i + 1];
            }
        }
        throw new AssertionError("no row " + labelKey);
    }

    @Test
    void ethernetPanelEditsThePortAndFollowsIt() {
        ENodeEthernet ethernet = new ENodeEthernet("ETH1");
        ENodeEthernetDefaultPanel panel = (ENodeEthernetDefaultPanel) ethernet.getDefaultPanel();
        JTextField ipAddress = input(panel, "label IP ADDRESS");
        // Setting the text is expected to update the port at once, with no focus change or Enter.
        ipAddress.setText("192.168.4.4");
        assertEquals("192.168.4.4", ethernet.getIpAddress());
        ((JTextField) input(panel, "label GATEWAY")).setText("192.168.4.1");
        assertEquals("192.168.4.1", ethernet.getGateway());
        ((JCheckBox) input(panel, "label USE DHCP")).doClick();
        assertTrue(ethernet.isUseDHCP());

        // Port setters are expected to refresh the fields. An address with three parts makes the
        // warnings label show the bundle's incomplete-settings text.
        ethernet.setSubnetMask("255.255.0.0");
        assertEquals("255.255.0.0", ((JTextField) input(panel, "label SUBNET MASK")).getText());
        ethernet.setIpAddress("192.168.4.5");
        assertEquals("192.168.4.5", ipAddress.getText());
        ethernet.setIpAddress("192.168.4");
        assertEquals(ENodeLocaliser.getInterfaceBundle().getString("warning INCOMPLETE SETTINGS"),
                ((JLabel) input(panel, "label WARNINGS")).getText());
    }

    @Test
    void ethernetPanelNamesThePortsWithTheSameAddress() {
        // A project tree is needed for clash checks. Once ETH2 copies ETH1's address, ETH1's
        // warning is expected to name the other port as "Gateway / ETH2". The third argument
        // prints the actual text if the check fails.
        ENodeTreeNode root = new ENodeTreeNode("Project", null, ENodeTreeNodeType.TREENODE_ROOT);
        Device device = new Device("Gateway");
        root.add(device.getTreeNode());
        ENodeEthernet eth1 = new ENodeEthernet("ETH1");
        ENodeEthernet eth2 = new ENodeEthernet("ETH2");
        device.getTreeNode().add(eth1.getTreeNode());
        device.getTreeNode().add(eth2.getTreeNode());
        JLabel warnings = input(eth1.getDefaultPanel(), "label WARNINGS");
        assertEquals("", warnings.getText());
        eth2.setIpAddress(eth1.getIpAddress());
        assertTrue(warnings.getText().contains("Gateway / ETH2"), warnings.getText());
    }

    @Test
    void ethernetPanelHonoursShowingAndEditable() {
        ENodeEthernet ethernet = new ENodeEthernet("ETH1");
        // With the first flag false the IP row is hidden. With the last flag false the gateway is
        // read-only and DHCP is disabled. After setShowing with the fourth flag false, the
        // warnings row is expected to be hidden.
        ENodeEthernetDefaultPanel panel = ethernet.getDefaultPanel(false, true, true, true, false);
        assertFalse(input(panel, "label IP ADDRESS").isVisible());
        assertTrue(input(panel, "label GATEWAY").isVisible());
        assertFalse(((JTextField) input(panel, "label GATEWAY")).isEditable());
        assertFalse(input(panel, "label USE DHCP").isEnabled());
        panel.setShowing(true, true, true, false);
        panel.setEditable(true);
        assertTrue(input(panel, "label IP ADDRESS").isVisible());
        assertFalse(input(panel, "label WARNINGS").isVisible());
        assertTrue(((JTextField) input(panel, "label GATEWAY")).isEditable());
    }

    @Test
    void serialPanelChoosesFromTheAllowedListsAndFollowsThePort() {
        ENodeSerial serial = new ENodeSerial();
        ENodeSerialDefaultPanel panel = (ENodeSerialDefaultPanel) serial.getDefaultPanel();
        JComboBox<Integer> baudRate = input(panel, "label BAUD RATE");
        // Choosing 19200 sets the port, and setting 38400 on the port selects it in the box. The
        // two-entry list replaces the items, and 4800 is selected because 38400 is not in the new
        // list.
        baudRate.setSelectedItem(19200);
        assertEquals(19200, serial.getBaudRate());
        serial.setBaudRate(38400);
        assertEquals(38400, baudRate.getSelectedItem());
        serial.setAvailableBaudRates(new java.util.ArrayList<>(Arrays.asList(4800, 9600)));
        assertEquals(2, baudRate.getItemCount());
        assertEquals(4800, baudRate.getSelectedItem());

        JComboBox<FlowControl> flowControl = input(panel, "label FLOW CONTROL");
        flowControl.setSelectedItem(FlowControl.HARDWARE);
        assertEquals(FlowControl.HARDWARE, serial.getFlowControl());
        ((JComboBox<?>) input(panel, "label COMMUNICATION TYPE")).setSelectedItem(CommunicationType.RS485);
        assertEquals(CommunicationType.RS485, serial.getCommunicationType());
        assertEquals(1, flowControl.getItemCount());
        assertEquals(FlowControl.NONE, flowControl.getSelectedItem());

        JSpinner messageTimeout = input(panel, "label MESSAGE TIMEOUT");
        // The timing spinners are expected to follow edits both ways.
        messageTimeout.setValue(300);
        assertEquals(300, serial.getSerialCommunicationSettings().getMessageTimeout());
        serial.getSerialCommunicationSettings().setCharacterRetries(6);
        assertEquals(6, ((JSpinner) input(panel, "label CHARACTER RETRIES")).getValue());
    }

    @Test
    void canPanelChoosesTheBaudRateAndFollowsThePort() {
        ENodeCANPort can = new ENodeCANPort();
        JComboBox<Integer> baudRate = input(can.getDefaultPanel(), "label BAUD RATE");
        // Selecting 19200 takes effect, so the CAN port's default list holds it. The new list then
        // selects 125000.
        baudRate.setSelectedItem(19200);
        assertEquals(19200, can.getBaudRate());
        can.setAvailableBaudRates(Arrays.asList(125000, 250000));
        assertEquals(2, baudRate.getItemCount());
        assertEquals(125000, baudRate.getSelectedItem());
    }

    @Test
    void profibusPanelShowsAndEditsTheName() {
        ENodeProfibus profibus = new ENodeProfibus("PB1");
        JTextField name = input(profibus.getDefaultPanel(), "label NAME");
        assertEquals("PB1", name.getText());
        // Editing the field renames the port, and setBaseName is expected to refresh the field.
        name.setText("PB2");
        assertEquals("PB2", profibus.getName());
        profibus.setBaseName("PB3");
        assertEquals("PB3", name.getText());
    }

    @Test
    void bacnetPanelEditsThePort() {
        ENodeBACNetCSV bacnet = new ENodeBACNetCSV();
        Container panel = bacnet.getDefaultPanel();
        // A new BACnet port shows 192.1.1.2.
        assertEquals("192.1.1.2", ((JTextField) input(panel, "label BACNET IP")).getText());
        ((JTextField) input(panel, "label BACNET IP")).setText("192.1.1.9");
        assertEquals("192.1.1.9", bacnet.getBacnetIp());
        ((JSpinner) input(panel, "label DEVICE ID")).setValue(4242);
        assertEquals(4242, bacnet.getBacnetId());
        ((JSpinner) input(panel, "Port")).setValue(47809);
        assertEquals(47809, bacnet.getBacnetPort());
        ((JCheckBox) input(panel, "label SENDING COV")).doClick();
        assertTrue(bacnet.isSendingCOV());
        ((JTextField) input(panel, "label PASSWORD")).setText("secret");
        assertEquals("secret", bacnet.getPassword());
        // The CSV row is a container whose first child is the path text field.
        Container csv = input(panel, "label CSV FILE");
        ((JTextField) csv.getComponent(0)).setText("points.csv");
        assertEquals("points.csv", bacnet.getCsv_path());
    }
}
