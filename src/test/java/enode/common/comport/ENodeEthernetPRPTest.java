/*
 * Exercises ENodeEthernetPRP as the owner of Ethernet ports in a project tree. The fixture builds
 * Project > Gateway device, with ETH1 (holding a Modbus protocol module), ETH2 and the PRP node
 * side by side under the device. Ports are adopted and released through addChildEthernet and
 * removeChildEthernet, through the check boxes on the PRP's default panel, and by deleting the
 * PRP's tree node. Each test then checks tree parents, hasChildEthernet, the recorded events and
 * the check-box states. An XML round trip checks that owned ports are restored.
 */
package enode.common.comport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport;
import enode.common.TestSupport.Configurer;
import enode.common.TestSupport.Device;
import enode.common.TestSupport.Module;
import enode.common.comport.GUI.ENodeEthernetDefaultPanel;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventType;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ENodeEthernetPRPTest {

    private final ENodeTreeNode root = new ENodeTreeNode("Project", null, ENodeTreeNodeType.TREENODE_ROOT);
    private final Device device = new Device("Gateway");
    private final ENodeEthernet eth1 = new ENodeEthernet("ETH1");
    private final ENodeEthernet eth2 = new ENodeEthernet("ETH2");
    private final Module protocol = new Module("Modbus (S)");
    /**
     * Only ETH1 and ETH2 are in the known list, and the panel shows one check box per entry. ETH3
     * in a later test is outside this list.
     */
    private final ENodeEthernetPRP prp = new ENodeEthernetPRP("PRP", Arrays.asList(eth1, eth2));
    /**
     * The listener registered in the constructor appends each event the PRP fires, in order. JUnit
     * builds a new instance for every test, so each test starts with an empty list.
     */
    private final ArrayList<ENodeModuleEvent> events = new ArrayList<>();

    ENodeEthernetPRPTest() {
        // The device goes under the root first, then the ports, then the protocol under ETH1, and
        // the PRP last, so the PRP starts owning nothing.
        root.add(device.getTreeNode());
        device.getTreeNode().add(eth1.getTreeNode());
        device.getTreeNode().add(eth2.getTreeNode());
        eth1.getTreeNode().add(protocol.getTreeNode());
        device.getTreeNode().add(prp.getTreeNode());
        prp.addENodeModuleEventListener(events::add);
    }

    private JCheckBox checkBoxOf(ENodeEthernet ethernet) {
        // Matches a box whose text equals the port name and returns null if none does, so callers
        // use it only for ports in the known list.
        for (JCheckBox checkBox : TestSupport.findAll(prp.getDefaultPanel(), JCheckBox.class)) {
            if (checkBox.getText().equals(ethernet.getName())) {
                return checkBox;
            }
        }
        return null;
    }

    private boolean fired(ENodeModuleEventType type, ENodeEthernet ethernet) {
        for (ENodeModuleEvent event : events) {
            // Compares only the first additional object, by identity, against the port. Events of
            // other types are ignored.
            if (event.getEventType() == type && event.getAdditionalObjects()[0] == ethernet) {
                return true;
            }
        }
        return false;
    }

    @Test
    void addChildEthernetAdoptsThePortAndItsChildren() {
        // The false argument turns off the warning question, as the test at the PRP2 case relies
        // on.
        assertTrue(prp.addChildEthernet(eth1, false));
        // Adopting ETH1 takes it out of the tree and moves its child, the Modbus module, directly
        // under the PRP node.
        assertSame(prp.getTreeNode(), protocol.getTreeNode().getParent());
        assertNull(eth1.getTreeNode().getParent());
        assertTrue(prp.hasChildEthernet(eth1));
        assertTrue(fired(ENodeModuleEventType.PRP_ADD_CHILD, eth1));
        assertTrue(checkBoxOf(eth1).isSelected());
        assertFalse(checkBoxOf(eth2).isSelected());
    }

    @Test
    void removeChildEthernetExpelsThePortBesideThePRP() {
        prp.addChildEthernet(eth1, false);
        assertTrue(prp.removeChildEthernet(eth1));
        // Release puts ETH1 back under the device beside the PRP. A second release returns false
        // because ETH1 is no longer owned.
        assertSame(device.getTreeNode(), eth1.getTreeNode().getParent());
        assertFalse(prp.hasChildEthernet(eth1));
        assertTrue(fired(ENodeModuleEventType.PRP_REMOVE_CHILD, eth1));
        assertFalse(checkBoxOf(eth1).isSelected());
        assertFalse(prp.removeChildEthernet(eth1));
    }

    @Test
    void aPortMissingFromTheKnownListIsStillAdoptedAndExpelled() {
        // ETH3 is attached to the device but is missing from the PRP's known list, and it is still
        // expected to move both ways and fire both events.
        ENodeEthernet eth3 = new ENodeEthernet("ETH3");
        device.getTreeNode().add(eth3.getTreeNode());
        assertTrue(prp.addChildEthernet(eth3, false));
        assertTrue(fired(ENodeModuleEventType.PRP_ADD_CHILD, eth3));
        assertTrue(prp.removeChildEthernet(eth3));
        assertTrue(fired(ENodeModuleEventType.PRP_REMOVE_CHILD, eth3));
        assertSame(device.getTreeNode(), eth3.getTreeNode().getParent());
    }

    @Test
    void tickingACheckBoxAdoptsAndUntickingReleases() {
        // doClick fires the box's action, which is expected to adopt or release just as the direct
        // calls do.
        checkBoxOf(eth2).doClick();
        assertTrue(prp.hasChildEthernet(eth2));
        checkBoxOf(eth2).doClick();
        assertFalse(prp.hasChildEthernet(eth2));
        assertSame(device.getTreeNode(), eth2.getTreeNode().getParent());
    }

    @Test
    void aPortOwnedByAnotherPRPMovesWithoutAQuestionWhenWarnIsOff() {
        // After prp takes ETH1, the other PRP is expected to own nothing, so a port has at most
        // one owning PRP.
        ENodeEthernetPRP other = new ENodeEthernetPRP("PRP2", Arrays.asList(eth1));
        other.addChildEthernet(eth1, false);
        assertTrue(prp.addChildEthernet(eth1, false));
        assertTrue(prp.hasChildEthernet(eth1));
        assertEquals(new ArrayList<>(), other.getChildEthernets());
    }

    @Test
    void deletingThePRPReleasesAllItsPorts() {
        prp.addChildEthernet(eth1, false);
        prp.addChildEthernet(eth2, false);
        // Deleting the PRP's node is expected to return both ports to the device.
        prp.getTreeNode().triggerNodeDelete();
        assertEquals(new ArrayList<>(), prp.getChildEthernets());
        assertSame(device.getTreeNode(), eth1.getTreeNode().getParent());
        assertSame(device.getTreeNode(), eth2.getTreeNode().getParent());
    }

    @Test
    void xmlSaveThenLoadKeepsTheOwnedChildren() {
        prp.setIpAddress("192.168.3.3");
        prp.addChildEthernet(eth1, false);
        Element element = TestSupport.newRootElement("PRP");
        prp.saveToXMLElement(element.getOwnerDocument(), element, null);

        ENodeEthernetPRP loaded = new ENodeEthernetPRP();
        loaded.loadFromXMLElement(element, new Configurer(true));
        assertEquals("192.168.3.3", loaded.getIpAddress());
        assertEquals(1, loaded.getChildEthernets().size());
        // The loaded port is a new object, so it is compared with isSameIncludingName rather than
        // by identity. Exactly one check box should then be selected.
        assertTrue(loaded.getChildEthernets().get(0).isSameIncludingName(eth1));
        assertEquals(1, TestSupport.findAll(loaded.getDefaultPanel(), JCheckBox.class).stream().filter(JCheckBox::isSelected).count());
    }

    @Test
    void theDefaultPanelHoldsACheckBoxPerKnownPortAndTheEthernetPanel() {
        ArrayList<String> portNames = new ArrayList<>();
        for (JCheckBox checkBox : TestSupport.findAll(prp.getDefaultPanel(), JCheckBox.class)) {
            // Boxes with empty text are skipped, so only the port boxes are compared, in panel
            // order.
            if (!checkBox.getText().isEmpty()) {
                portNames.add(checkBox.getText());
            }
        }
        assertEquals(Arrays.asList("ETH1", "ETH2"), portNames);
        assertEquals(1, TestSupport.findAll(prp.getDefaultPanel(), ENodeEthernetDefaultPanel.class).size());
    }
}
