/*
 * Drives a handler that keeps a JTabbedPane and a parent tree node in step. The pane always ends
 * with a "+" tab, and selecting it runs the add action. Each added item gets a tab in front of
 * "+", a tab component holding a label and a close button, and a tree node under the parent, taken
 * from the item's fake module. Titles, warnings and removal all go through the handler, so the
 * tab, its component and its node change together. A warning reaches the parent node only when the
 * parent is refreshed.
 */
package enode.common.tabtree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.TestSupport;
import enode.common.TestSupport.Module;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;
import enode.common.usermessage.ENodeUserMessage;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class ENodeTabbedTreeNodeHandlerTest {

    /**
     * The tab shows the raw title and the tree node shows it with a prefix, so the two can be told
     * apart; title is left mutable so that a rename can be tested.
     */
    static class Station implements IENodeTabbedTreeNodeUserObject {
        String title;

        Station(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public String getTreeTitle() {
            return "Station " + title;
        }
    }

    private final JTabbedPane tabs = new JTabbedPane();
    private final ENodeTreeNode parent = new ENodeTreeNode("Stations", null, ENodeTreeNodeType.TREENODE_GROUP);
    /**
     * The handler adds the "+" tab as soon as it is built, before any item exists.
     */
    private final ENodeTabbedTreeNodeHandler<Station> handler = new ENodeTabbedTreeNodeHandler<>(tabs, parent);
    private final ArrayList<ENodeTabbedTreeNodeItem<Station>> closed = new ArrayList<>();
    /**
     * Counts calls to the add action, which runs when the "+" tab is selected.
     */
    private int addRequests = 0;

    ENodeTabbedTreeNodeHandlerTest() {
        // The actions are set after the handler is built, and the "+" tab already existing has not
        // counted as a request.
        handler.setAddAction(e -> addRequests++);
        handler.setCloseAction(closed::add);
    }

    private ENodeTabbedTreeNodeItem<Station> addItem(String title) {
        // Each item carries a user object, its panel and a fake module; the module's tree node is
        // the one hung under the parent.
        ENodeTabbedTreeNodeItem<Station> item = new ENodeTabbedTreeNodeItem<>(new Station(title), new JPanel(), new Module("Station"));
        handler.addItem(item);
        return item;
    }

    @Test
    void itemsGetATabBeforeThePlusTabAndANodeUnderTheParent() {
        assertEquals(Arrays.asList("+"), Arrays.asList(tabs.getTitleAt(0)));
        assertEquals(0, addRequests);
        ENodeTabbedTreeNodeItem<Station> north = addItem("North");
        ENodeTabbedTreeNodeItem<Station> south = addItem("South");
        // New tabs go just before "+", which keeps "+" last.
        assertEquals(Arrays.asList("North", "South", "+"), Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
        assertEquals(Arrays.asList(north.getFakeModule().getTreeNode(), south.getFakeModule().getTreeNode()), parent.childrenList());
        assertEquals("Station South", south.getFakeModule().getTreeNode().getText());
        // Adding an item selects its tab, so South, the last one added, is selected.
        assertSame(south, handler.getItemWithTabIndex(tabs.getSelectedIndex()));

        // Index 2 is the "+" tab after two items, and selecting it runs the add action once.
        tabs.setSelectedIndex(2);
        assertEquals(1, addRequests);
    }

    @Test
    void theCloseButtonCallsTheCloseActionWithItsItem() {
        ENodeTabbedTreeNodeItem<Station> north = addItem("North");
        Component tabComponent = tabs.getTabComponentAt(0);
        // The close button is the first JButton inside the tab component panel.
        TestSupport.findAll((JPanel) tabComponent, JButton.class).get(0).doClick();
        assertEquals(Arrays.asList(north), closed);
        // The close action only receives the item: two tabs remain (North and "+"), so removing
        // the tab is left to the action.
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    void refreshTitleRenamesTabTabComponentAndNode() {
        ENodeTabbedTreeNodeItem<Station> north = addItem("North");
        north.getUserObject().title = "Upper";
        // One call updates the tab title, the label in the tab component and the tree node text,
        // which is rebuilt from getTreeTitle.
        handler.refreshTitle(north);
        assertEquals("Upper", tabs.getTitleAt(0));
        JLabel label = TestSupport.findAll((JPanel) tabs.getTabComponentAt(0), JLabel.class).get(0);
        assertEquals("Upper", label.getText());
        assertEquals("Station Upper", north.getFakeModule().getTreeNode().getText());
    }

    @Test
    void warningsShowOnTheTabAndAfterARefreshOnTheParentNode() {
        ENodeTabbedTreeNodeItem<Station> north = addItem("North");
        // A warning is stored under the item and an owner key, here the test itself, and it does
        // not show until repaintWarning runs.
        handler.putWarning(north, this, new ENodeUserMessage("No address", true));
        handler.repaintWarning(north);
        assertNotNull(tabs.getIconAt(0));
        assertEquals("No address", tabs.getToolTipTextAt(0));
        assertNotNull(TestSupport.findAll((JPanel) tabs.getTabComponentAt(0), JLabel.class).get(0).getIcon());
        // The parent node does not see the item's warning yet, because only
        // refreshParentTreeNodeWarnings passes it up.
        assertFalse(parent.getENodeUserMessageHandler().hasWarning());
        handler.refreshParentTreeNodeWarnings(false);
        assertTrue(parent.getENodeUserMessageHandler().hasWarning());

        // Removal uses the same owner key as putWarning, and it also needs a repaint and a refresh
        // before the tab and the parent are cleared.
        handler.removeWarning(north, this);
        handler.repaintWarning(north);
        handler.refreshParentTreeNodeWarnings(true);
        assertNull(tabs.getIconAt(0));
        assertFalse(parent.getENodeUserMessageHandler().hasWarning());
    }

    @Test
    void removeItemTakesAwayTabAndNode() {
        ENodeTabbedTreeNodeItem<Station> north = addItem("North");
        ENodeTabbedTreeNodeItem<Station> south = addItem("South");
        // Removing South leaves North and "+"; the selection moves to index 0 and the add action
        // is still not run.
        handler.removeItem(south);
        assertEquals(2, tabs.getTabCount());
        assertEquals(Arrays.asList(north.getFakeModule().getTreeNode()), parent.childrenList());
        assertEquals(0, tabs.getSelectedIndex());
        assertEquals(Arrays.asList(north.getUserObject()), handler.getUserObjects());
        assertEquals(0, addRequests);
    }
}
