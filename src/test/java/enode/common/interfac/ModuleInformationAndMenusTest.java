/*
 * Covers four parts of module plumbing. Module information tells devices from ADH applications,
 * takes a menu name from an optional supplier, and orders by name and then version. Module IDs
 * survive a round trip through their save string. Popup items are grouped by producer, with
 * separators between groups and optional labels. A module built on AbstractENodeModule takes its
 * panel, its menus and its mapping rule from the module it copies, and falls back to defaults when
 * given null.
 */
package enode.common.interfac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport.Module;
import enode.common.generic.AbstractENodeModule;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.junit.jupiter.api.Test;

class ModuleInformationAndMenusTest {

    private static ENodeModuleInformation application(String name, int version) {
        // Builds application information with a null field and empty lists, so name and version
        // are the only data that vary between calls.
        return ENodeModuleInformation.newADHApplicationInformation(name, version, null, new ArrayList<>(), false, new ArrayList<>(), false);
    }

    @Test
    void informationTellsDevicesFromApplications() {
        ENodeModuleInformation device = ENodeModuleInformation.newDeviceInformation("Gateway", 1, null, ENodeDeviceProcessorType.getAllNames());
        assertTrue(device.isDevice());
        assertFalse(device.isADHApplication());
        assertTrue(application("Modbus", 1).isADHApplication());
        // With a leading true, each factory gives information that answers false to its own kind
        // test, so the flag overrides the kind.
        assertFalse(ENodeModuleInformation.newDeviceInformation(true, "Hidden", 1, null, new ArrayList<>()).isDevice());
        assertFalse(ENodeModuleInformation.newADHApplicationInformation(true, "Hidden", 1, null, null, false, null, false, 0).isADHApplication());
    }

    @Test
    void menuNamesComeFromTheSupplierWhenItAnswers() {
        ENodeModuleInformation information = application("Modbus", 1);
        ENodeTreeNode serialPort = new ENodeTreeNode("COM1", null, ENodeTreeNodeType.TREENODE_GROUP);
        // Without a supplier, the menu name is the module name.
        assertEquals("Modbus", information.getMenuName(serialPort));
        // The supplier receives the parent tree node, so the same module can be named differently
        // under a serial port and elsewhere.
        information.setMenuNameSupplier(parent -> parent.getText().startsWith("COM") ? "Modbus RTU" : "Modbus TCP");
        assertEquals("Modbus RTU", information.getMenuName(serialPort));
        information.setMenuNameSupplier(parent -> {
            throw new IllegalStateException("no name");
        });
        // An exception thrown by the supplier does not reach the caller, and the name falls back
        // to the module name.
        assertEquals("Modbus", information.getMenuName(serialPort));
    }

    @Test
    void informationSortsByMenuNameThenVersionAndIdsSurviveSaving() {
        // The name decides before the version: "A" at version 9 still sorts before "B" at version
        // 1.
        assertTrue(application("A", 9).compareTo(application("B", 1)) < 0);
        assertTrue(application("A", 2).compareTo(application("A", 1)) > 0);
        assertEquals(application("A", 2), application("A", 2));
        assertNotEquals(application("A", 2), application("A", 3));

        ENodeModuleID id = application("DNP3", 1).getModuleID();
        // getSaveID gives a string that loadID turns back into an equal ID, with the same hash and
        // module name.
        ENodeModuleID loaded = ENodeModuleID.loadID(id.getSaveID());
        assertEquals(id, loaded);
        assertEquals(id.hashCode(), loaded.hashCode());
        assertEquals("DNP3", loaded.getModuleName());
    }

    @Test
    void popupItemsAreGroupedByProducerWithSeparatorsAndLabels() {
        Module producerA = new Module("Modbus (C)");
        JMenuItem a1 = new JMenuItem("a1");
        JMenuItem b1 = new JMenuItem("b1");
        JMenuItem a2 = new JMenuItem("a2");
        ENodePopupMenuItems items = new ENodePopupMenuItems();
        // A producer can be a module or a plain string; items are grouped by their producer.
        items.addMenu(a1, producerA);
        items.addMenu(b1, "B");
        items.addMenu(a2, producerA);

        // a1 and a2 share a producer, so they come out together even though b1 was added between
        // them; one separator divides the two groups, giving four components.
        ArrayList<Component> grouped = items.getMenus(false);
        assertEquals(Arrays.asList(a1, a2), grouped.subList(0, 2));
        assertTrue(grouped.get(2) instanceof JSeparator);
        assertSame(b1, grouped.get(3));
        assertEquals(4, grouped.size());

        // With labels, each group starts with a disabled JLabel; group A fills indexes 0 to 3, so
        // B's label lands at index 4.
        ArrayList<Component> labelled = items.getMenus(true);
        assertEquals(" -- Modbus (C) --", ((JLabel) labelled.get(0)).getText());
        assertFalse(labelled.get(0).isEnabled());
        assertEquals(" -- B --", ((JLabel) labelled.get(4)).getText());

        // Removing a producer drops its items and the separator that went with its group.
        items.removeMenus(producerA);
        assertEquals(Arrays.asList(b1), items.getMenus(false));
    }

    @Test
    void aModuleTakesPanelMenusAndMappingRuleFromTheModuleItCopies() {
        JPanel panel = new JPanel();
        ENodeModuleMenus menus = new ENodeModuleMenus();
        menus.addMenu(new JMenu("Module"));
        Module original = new Module("Modbus (S)") {
            @Override
            public JPanel getPanel() {
                return panel;
            }

            @Override
            public ENodeModuleMenus getMenus() {
                return menus;
            }
        };
        // The field is set to false here because false is the opposite of the default that the
        // null case shows, so reading it back proves the copy took the value.
        original.rejectMultipleMappings = false;

        AbstractENodeModule copy = new CopyingModule(original);
        // The copy returns the very same panel and menus objects, not new ones.
        assertSame(panel, copy.getPanel());
        assertSame(menus, copy.getMenus());
        assertFalse(copy.shouldRejectMultipleMappingsOfSingleDataPoint());

        // With nothing to copy, the module has no panel, empty menus, rejects multiple mappings
        // and gets " x " as its tree node base name.
        AbstractENodeModule plain = new CopyingModule(null);
        assertNull(plain.getPanel());
        assertTrue(plain.getMenus().getMenus().isEmpty());
        assertTrue(plain.shouldRejectMultipleMappingsOfSingleDataPoint());
        assertEquals(" x ", plain.getTreeNode().getBaseName());
    }

    /** A module built on AbstractENodeModule's defaults alone. */
    private static class CopyingModule extends AbstractENodeModule {
        CopyingModule(IENodeModule moduleToCopy) {
            // Passes the module to copy, or null, straight to the base constructor, which does all
            // the borrowing the test checks.
            super(moduleToCopy);
        }

        @Override
        public Collection<enode.common.datapoint.AENodeDataPoint> getDataPoints() {
            return new ArrayList<>();
        }

        @Override
        public void saveModuleSetting() {
        }

        @Override
        public void updateIPInfomation() {
        }
    }
}
