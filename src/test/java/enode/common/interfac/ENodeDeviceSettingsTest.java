/*
 * Tests ENodeDeviceSettings: choosing a free device id, saving to and loading from an XML element,
 * and postModuleInitialise, which picks channels from the device's Ethernet ports and swaps loaded
 * channels for those live ports. Every case shares one tree of root, device "Gateway", ETH1 and
 * ETH2, and a map gives each application's id to both the save and the load.
 */
package enode.common.interfac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport;
import enode.common.TestSupport.Configurer;
import enode.common.TestSupport.Device;
import enode.common.TestSupport.Module;
import enode.common.comport.ENodeEthernet;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ENodeDeviceSettingsTest {

    private final ENodeTreeNode root = new ENodeTreeNode("Project", null, ENodeTreeNodeType.TREENODE_ROOT);
    private final Device device = new Device("Gateway");
    private final ENodeEthernet eth1 = new ENodeEthernet("ETH1");
    private final ENodeEthernet eth2 = new ENodeEthernet("ETH2");
    private final HashMap<IENodeModule, Integer> applicationIDs = new HashMap<>();
    /**
     * Modules never put in the map get null, and the last case depends on that.
     */
    private final Function<IENodeModule, Integer> applicationIDFinder = applicationIDs::get;

    /**
     * ETH1 is added before ETH2, and the cases expect ETH1 for FTP and ADH and ETH2 for the
     * external channel.
     */
    ENodeDeviceSettingsTest() {
        root.add(device.getTreeNode());
        device.getTreeNode().add(eth1.getTreeNode());
        device.getTreeNode().add(eth2.getTreeNode());
    }

    /**
     * Puts the module under the port in the tree and records its application id for the finder.
     */
    private Module addApplication(String name, ENodeEthernet port, int applicationID) {
        Module module = new Module(name);
        port.getTreeNode().add(module.getTreeNode());
        applicationIDs.put(module, applicationID);
        return module;
    }

    /**
     * Saves into a fresh element, then loads into new settings for the same device with no
     * existing devices. The flag decides whether the load counts as opening a project.
     */
    private ENodeDeviceSettings saveAndLoad(ENodeDeviceSettings saved, boolean loadingProject) {
        Element element = TestSupport.newRootElement("Settings");
        saved.saveToXMLElement(element.getOwnerDocument(), element, applicationIDFinder);
        ENodeDeviceSettings loaded = new ENodeDeviceSettings(device, new ArrayList<>());
        loaded.loadFromXMLElement(element, applicationIDFinder, new Configurer(loadingProject));
        return loaded;
    }

    @Test
    void aNewDeviceTakesTheSmallestFreeId() {
        ArrayList<ENodeDeviceSettings> existing = new ArrayList<>();
        // With ids 1, 2 and 4 taken, the smallest free id is 3.
        for (int id : new int[] {1, 2, 4}) {
            ENodeDeviceSettings settings = new ENodeDeviceSettings();
            settings.setDeviceID(id);
            existing.add(settings);
        }
        ENodeDeviceSettings settings = new ENodeDeviceSettings(device, existing);
        assertEquals(3, settings.getDeviceID());
        assertEquals("Gateway", settings.getName());
        // A new device counts 11000 and 1000 as used ports but not 10001.
        assertTrue(settings.usesPort(11000));
        assertTrue(settings.usesPort(1000));
        assertFalse(settings.usesPort(10001));
    }

    @Test
    void xmlSaveThenLoadKeepsChannelsLoginAndValues() {
        ENodeDeviceSettings saved = new ENodeDeviceSettings(device, new ArrayList<>());
        // Channels are picked before saving so that they are written out. Without this they load
        // as null, as a later case shows.
        saved.postModuleInitialise(device, applicationIDFinder, false);
        saved.setDeviceID(9);
        saved.setCommandPort(12000);
        saved.setTimeSyncUTC(false);
        saved.setLED(ENodeDeviceSettings.LED.LED_B);
        saved.getFtpLoginInformation().setUsername("admin");
        saved.getFtpLoginInformation().setPort(2121);

        ENodeDeviceSettings loaded = saveAndLoad(saved, true);
        assertEquals(9, loaded.getDeviceID());
        // LED_B loads back as 6.
        assertEquals(6, loaded.getLED());
        assertEquals(12000, loaded.getCommandPort());
        assertFalse(loaded.getTimeSyncUTC());
        assertEquals("admin", loaded.getFtpLoginInformation().getUsername());
        assertEquals(2121, loaded.getFtpLoginInformation().getPort());
        // The loaded channels match by name, but they are separate objects until
        // postModuleInitialise runs.
        assertTrue(loaded.getFtpEthernetChannel().isSameIncludingName(eth1));
        assertTrue(loaded.getExternalEthernetChannel().isSameIncludingName(eth2));

        ENodeDeviceSettings pasted = saveAndLoad(saved, false);
        // A load that is not a project load keeps the command port but not the device id, which
        // falls to the first free id 1, or the LED, which resets to 0.
        assertEquals(1, pasted.getDeviceID());
        assertEquals(0, pasted.getLED());
        assertEquals(12000, pasted.getCommandPort());
    }

    @Test
    void postModuleInitialisePicksTheDevicesPortsAndReplacesLoadedChannels() {
        ENodeDeviceSettings settings = new ENodeDeviceSettings(device, new ArrayList<>());
        settings.postModuleInitialise(device, applicationIDFinder, false);
        assertSame(eth1, settings.getFtpEthernetChannel());
        assertSame(eth1, settings.getAdhEthernetChannel());
        assertSame(eth2, settings.getExternalEthernetChannel());

        ENodeDeviceSettings loaded = saveAndLoad(settings, true);
        assertFalse(loaded.getAdhEthernetChannel() == eth1);
        // With true, each loaded channel is replaced by the device's own port object.
        loaded.postModuleInitialise(device, applicationIDFinder, true);
        assertSame(eth1, loaded.getFtpEthernetChannel());
        assertSame(eth1, loaded.getAdhEthernetChannel());
        assertSame(eth2, loaded.getExternalEthernetChannel());
    }

    @Test
    void channelsThatWereNotSetLoadAsNull() {
        ENodeDeviceSettings loaded = saveAndLoad(new ENodeDeviceSettings(device, new ArrayList<>()), true);
        assertNull(loaded.getAdhEthernetChannel());
        assertNull(loaded.getFtpEthernetChannel());
    }

    @Test
    void serverApplicationsOfTheDeviceAreTimeSyncSourcesFoundAgainByApplicationId() {
        Module dnp3 = addApplication("DNP3 (S)", eth1, 21);
        Module modbus = addApplication("Modbus (S)", eth2, 22);
        addApplication("Modbus (C)", eth2, 23);
        ENodeDeviceSettings settings = new ENodeDeviceSettings(device, new ArrayList<>());
        // Only server applications become default sources, in tree order, so the "(C)" module is
        // left out.
        assertEquals(Arrays.asList(dnp3, modbus), settings.getTimeSyncSources());

        // A reversed order is saved by application id, then restored in that order after the load
        // and postModuleInitialise.
        settings.setTimeSyncSources(new ArrayList<>(Arrays.asList(modbus, dnp3)));
        ENodeDeviceSettings loaded = saveAndLoad(settings, true);
        loaded.postModuleInitialise(device, applicationIDFinder, true);
        assertEquals(Arrays.asList(modbus, dnp3), loaded.getTimeSyncSources());
    }

    @Test
    void aSourceWithoutApplicationIdDoesNotStopTheLoad() {
        // This module has no entry in the id map, so the finder returns null for it. The load
        // still completes and keeps it as a source.
        Module iec61850 = new Module("IEC 61850 (S)");
        eth1.getTreeNode().add(iec61850.getTreeNode());
        ENodeDeviceSettings loaded = saveAndLoad(new ENodeDeviceSettings(device, new ArrayList<>()), true);
        loaded.postModuleInitialise(device, applicationIDFinder, true);
        assertEquals(Arrays.asList(iec61850), loaded.getTimeSyncSources());
    }
}
