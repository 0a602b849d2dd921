/*
 * Builds a small tree, Project > Plant > Gateway > (ETH1, COM1 > Modbus (S)), and checks tree node
 * behaviour on it. That covers text made from a base name and a custom name, sorted insertion, and
 * location strings with or without the root. It also covers events sent to descendants when a node
 * moves or is renamed, the one-protocol limit on serial ports, and the ENodeHelper searches that
 * walk the tree for devices, ports, modules and point owners.
 */
package enode.common.treenode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import enode.common.TestSupport.Device;
import enode.common.TestSupport.Module;
import enode.common.comport.ENodeEthernet;
import enode.common.comport.ENodeSerial;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.ENodeDataPointDataType;
import enode.common.datapoint.ENodeDataPointExchangeType;
import enode.common.events.ENodeModuleEventType;
import enode.common.generic.ENodeHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ENodeTreeNodeTest {

    private final ENodeTreeNode root = new ENodeTreeNode("Project", null, ENodeTreeNodeType.TREENODE_ROOT);
    private final Device device = new Device("Gateway");
    private final ENodeTreeNode group = new ENodeTreeNode("Plant", null, ENodeTreeNodeType.TREENODE_GROUP);
    private final ENodeSerial serial = new ENodeSerial("COM1", ENodeSerial.CommunicationType.RS232, 1);
    private final ENodeEthernet ethernet = new ENodeEthernet("ETH1");
    private final Module protocol = new Module("Modbus (S)");

    /**
     * Each test gets the same fresh tree: COM1 already holds the protocol, while ETH1 holds
     * nothing.
     */
    ENodeTreeNodeTest() {
        root.add(group);
        group.add(device.getTreeNode());
        device.getTreeNode().add(ethernet.getTreeNode());
        device.getTreeNode().add(serial.getTreeNode());
        serial.getTreeNode().add(protocol.getTreeNode());
    }

    @Test
    void textJoinsBaseAndCustomName() {
        ENodeTreeNode node = new ENodeTreeNode("", null, ENodeTreeNodeType.TREENODE_OTHER);
        node.setBaseName("Terminal");
        assertEquals("Terminal", node.getText());
        node.setCustomName("North");
        assertEquals("Terminal: North", node.getText());
        node.setBaseName(null);
        // With the base name gone, only the custom name is shown, without the separator.
        assertEquals("North", node.getText());
    }

    @Test
    void insertSortedOrdersByTypeThenPortOrderThenText() {
        ENodeTreeNode parent = new ENodeTreeNode("Parent", null, ENodeTreeNodeType.TREENODE_OTHER);
        ENodeTreeNode groupB = new ENodeTreeNode("B", null, ENodeTreeNodeType.TREENODE_GROUP);
        ENodeTreeNode groupA = new ENodeTreeNode("A", null, ENodeTreeNodeType.TREENODE_GROUP);
        ENodeSerial com2 = new ENodeSerial("COM2", ENodeSerial.CommunicationType.RS232, 2);
        ENodeEthernet eth2 = new ENodeEthernet("ETH2");
        Device second = new Device("Second");
        parent.insertSorted(groupB);
        parent.insertSorted(com2.getTreeNode());
        parent.insertSorted(groupA);
        parent.insertSorted(eth2.getTreeNode());
        // insertSorted returns the index it used; the device lands at 0 even though it came last.
        assertEquals(0, parent.insertSorted(second.getTreeNode()));
        // Order goes by type first (device, Ethernet, serial, groups), then by text within a type,
        // so group A comes before group B whatever order they were added in.
        assertEquals(Arrays.asList(second.getTreeNode(), eth2.getTreeNode(), com2.getTreeNode(), groupA, groupB), parent.childrenList());
    }

    @Test
    void locationStringsLeaveTheRootOutOrInAndTellTheDifference() {
        ENodeTreeNode node = protocol.getTreeNode();
        // The concise string leaves the root out, and the full string keeps it.
        assertEquals("Plant / Gateway / COM1 / Modbus (S)", node.getTreeLocationStringConcise());
        assertEquals("Project / Plant / Gateway / COM1 / Modbus (S)", node.getTreeLocationStringFull());
        // The difference works in either direction: it gives the path below the upper node,
        // without that node itself.
        assertEquals("COM1 / Modbus (S)", device.getTreeNode().getTreeLocationStringDifference(node));
        assertEquals("COM1 / Modbus (S)", node.getTreeLocationStringDifference(device.getTreeNode()));
        // Comparing a node with itself gives an empty string, and nodes on separate branches give
        // null.
        assertEquals("", node.getTreeLocationStringDifference(node));
        assertNull(node.getTreeLocationStringDifference(ethernet.getTreeNode()));
        // For the root alone, the concise string still gives the root's own text instead of an
        // empty string.
        assertEquals("Project", root.getTreeLocationStringConcise());
        // Starting from the root, the difference includes Plant, because only the root itself is
        // left out.
        assertEquals("Plant / Gateway / COM1 / Modbus (S)", root.getTreeLocationStringDifference(node));
    }

    @Test
    void movingANodeTellsItsDescendantsAndRenamingTellsThemToo() {
        ArrayList<ENodeModuleEventType> heard = new ArrayList<>();
        ArrayList<String> locations = new ArrayList<>();
        // The listener records the full location at the moment of each event, which shows where
        // the node stood when it was told.
        protocol.getTreeNode().addENodeModuleEventListener(event -> {
            heard.add(event.getEventType());
            locations.add(protocol.getTreeNode().getTreeLocationStringFull());
        });
        // Leaving the old parent and arriving under the new one are each told.
        ethernet.getTreeNode().add(serial.getTreeNode());
        assertEquals(Arrays.asList(ENodeModuleEventType.TREE_NODE_LOCATION_CHANGED, ENodeModuleEventType.TREE_NODE_LOCATION_CHANGED), heard);
        // The first event comes while COM1 is detached, so the path stops at COM1; the second
        // comes after COM1 sits under ETH1.
        assertEquals(Arrays.asList("COM1 / Modbus (S)", "Project / Plant / Gateway / ETH1 / COM1 / Modbus (S)"), locations);

        heard.clear();
        ArrayList<Object> texts = new ArrayList<>();
        device.getTreeNode().addPropertyChangeListener(evt -> texts.add(evt.getNewValue()));
        // The property change carries the new full text, base and custom name joined, and a
        // descendant hears a text-changed event.
        device.getTreeNode().setCustomName("North");
        assertEquals(Arrays.asList(ENodeModuleEventType.TREE_NODE_LOCATION_TEXT_CHANGED), heard);
        assertEquals(Arrays.asList("Gateway: North"), texts);
        // Setting the same custom name again fires no property change.
        device.getTreeNode().setCustomName("North");
        assertEquals(1, texts.size());
    }

    @Test
    void aSerialPortTakesOneProtocolOnly() throws Exception {
        // COM1 already holds a protocol, so the check throws; ETH1 and a new, empty serial port
        // pass it.
        assertThrows(Exception.class, serial.getTreeNode()::CheckifcanaddChild);
        ethernet.getTreeNode().CheckifcanaddChild();
        new ENodeSerial().getTreeNode().CheckifcanaddChild();
    }

    @Test
    void helperQueriesFindTheDeviceAndItsPorts() {
        assertSame(device, ENodeHelper.getDeviceAncestor(protocol));
        assertSame(device.getTreeNode(), protocol.getTreeNode().getDeviceAncestor());
        // Port descendants come in tree order; module descendants hold the device and the protocol
        // but not the ports.
        assertEquals(Arrays.asList(ethernet, serial), ENodeHelper.getPortDescendants(root));
        assertEquals(Arrays.asList(device, protocol), ENodeHelper.getModuleDescendants(root));
        ENodeDataPoint point = new ENodeDataPoint(protocol, "T", ENodeDataPointExchangeType.DATA, ENodeDataPointDataType.SINGLE_BIT);
        protocol.dataPoints.add(point);
        // The point is found by searching from the root down to the module whose data points
        // contain it.
        assertSame(protocol.getTreeNode(), ENodeHelper.findTreeNodeOwner(point, root));
    }
}
