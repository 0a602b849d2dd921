package enode.common.comport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport.Configurer;
import enode.common.TestSupport.Device;
import enode.common.TestSupport;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ENodeEthernetTest {

    private final ENodeTreeNode root = new ENodeTreeNode("Project", null, ENodeTreeNodeType.TREENODE_ROOT);
    private final Device device = new Device("Gateway");

    ENodeEthernetTest() {
        root.add(device.getTreeNode());
    }

    /**
     * Returns the port so it can be attached inline where it is declared. The order of attach
     * calls decides which free address each port receives.
     */
    private ENodeEthernet attach(ENodeEthernet port) {
        device.getTreeNode().add(port.getTreeNode());
        return port;
    }

    private static boolean warns(ENodeEthernet port) {
        return port.getTreeNode().getENodeUserMessageHandler().hasWarning();
    }

    @Test
    void portsInAProjectTakeFreeAddressesAndWarnWhileTheyShareOne() {
        // The first port attached gets .2 and the second gets .3. When ETH2 is moved onto .2, both
        // ports warn and ETH2's conflict list holds only ETH1, not itself. Moving ETH2 to .20
        // clears both warnings.
        ENodeEthernet eth1 = attach(new ENodeEthernet("ETH1"));
        ENodeEthernet eth2 = attach(new ENodeEthernet("ETH2"));
        assertEquals("192.168.1.2", eth1.getIpAddress());
        assertEquals("192.168.1.3", eth2.getIpAddress());
        assertFalse(warns(eth1) || warns(eth2));

        eth2.setIpAddress("192.168.1.2");
        assertTrue(warns(eth1) && warns(eth2));
        assertEquals(Arrays.asList(eth1), eth2.findConflictingEthernets());

        eth2.setIpAddress("192.168.1.20");
        assertFalse(warns(eth1) || warns(eth2));
    }

    @Test
    void movingAPortOutOfTheProjectClearsTheClash() {
        ENodeEthernet eth1 = attach(new ENodeEthernet("ETH1"));
        ENodeEthernet eth2 = attach(new ENodeEthernet("ETH2"));
        eth2.setIpAddress(eth1.getIpAddress());

        // Taking ETH2 out of the project clears both warnings, even though it still holds the same
        // address.
        eth2.getTreeNode().removeFromParent();
        assertFalse(warns(eth1));
        assertFalse(warns(eth2));
        assertEquals(Collections.emptyList(), eth1.findConflictingEthernets());
    }

    @Test
    void anIncompleteConfigurationWarnsAndDHCPPlaysNoPart() {
        // This port is in no tree. 256 does not fit in an octet, and "255.255.0" has only three
        // parts, so either value leaves the port incomplete even with DHCP on.
        ENodeEthernet eth = new ENodeEthernet("ETH1");
        eth.setUseDHCP(true);
        eth.setGateway("192.168.1.256");
        assertFalse(eth.isComplete());
        assertTrue(warns(eth));
        eth.setGateway("192.168.1.1");
        eth.setSubnetMask("255.255.0");
        assertFalse(eth.isComplete());
        eth.setSubnetMask("255.255.0.0");
        assertTrue(eth.isComplete());
        assertFalse(warns(eth));
    }

    @Test
    void xmlSaveThenLoadGivesTheSameSettings() {
        ENodeEthernet saved = new ENodeEthernet("ETH1");
        saved.setIpAddress("192.168.7.9");
        saved.setSubnetMask("255.255.0.0");
        saved.setGateway("192.168.7.1");
        saved.setUseDHCP(true);
        Element element = TestSupport.newRootElement("Port");
        saved.saveToXMLElement(element.getOwnerDocument(), element, null);

        ENodeEthernet loaded = new ENodeEthernet();
        // Configurer(false) still restores every setting. The DHCP flag is checked separately from
        // isSameIncludingName.
        loaded.loadFromXMLElement(element, new Configurer(false));
        assertTrue(loaded.isSameIncludingName(saved));
        assertTrue(loaded.isUseDHCP());
    }

    @Test
    void aLoadedPortKeepsItsAddressWhenAttachedOnlyWhileAProjectLoads() {
        ENodeEthernet saved = new ENodeEthernet("ETH1");
        saved.setIpAddress("192.168.1.50");
        Element element = TestSupport.newRootElement("Port");
        saved.saveToXMLElement(element.getOwnerDocument(), element, null);

        // Loaded during a project load, the port keeps .50 when attached. Loaded outside one, it
        // is given .2, the first free address, since it is the first port under this device.
        ENodeEthernet loadedWithProject = new ENodeEthernet();
        loadedWithProject.loadFromXMLElement(element, new Configurer(true));
        attach(loadedWithProject);
        assertEquals("192.168.1.50", loadedWithProject.getIpAddress());

        ENodeEthernet pasted = new ENodeEthernet();
        pasted.loadFromXMLElement(element, new Configurer(false));
        attach(pasted);
        assertEquals("192.168.1.2", pasted.getIpAddress());
    }
}
