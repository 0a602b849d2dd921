/*
 * Keeps a list of items in step with a JTabbedPane and, when given, with child nodes of a parent
 * tree node. addItem and removeItem update the list, insert or remove the item's tab in front of a
 * trailing "+" tab, and attach or detach the item's node and a listener on it. Selecting the "+"
 * tab runs the add action, selecting another tab focuses its node, and selecting a child node
 * selects its tab. A counter shared by every editing method keeps these listeners quiet while the
 * code itself changes tabs. Warnings live in each item's message handler and are copied to the
 * tabs or to the parent node on request.
 */
package enode.common.tabtree;

import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventListener;
import enode.common.generic.ENodeTableCellRenderer;
import enode.common.generic.TabComponentWithCloseButton;
import enode.common.icons.IconHandler;
import enode.common.treenode.ENodeTreeNode;
import enode.common.usermessage.ENodeUserMessageHandler;
import enode.common.usermessage.IENodeUserMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handles adding and removing tabs, each optionally linked to a tree node below the parent tree node.
 * <br>
 * * Used to create panels which are just a collection of tabs.
 * * Adds warning icons to the tabs based on the ENodeUserMessageHandler warning
 *
 * @param <T> type of the user object of each tab
 */
public class ENodeTabbedTreeNodeHandler<T extends IENodeTabbedTreeNodeUserObject> {

    /**
     * Action named "+" whose display panel is the content of the add tab; the add logic itself is
     * the listener set by setAddAction.
     */
    protected class AddTabAction extends AbstractAction {

        private ActionListener addNewItem;
        private final JPanel display;

        private AddTabAction() {
            super("+");
            // The empty panel carries no content; it only lets indexOfComponent find the "+" tab.
            display = new JPanel();
        }

        public JPanel getDisplay() {
            return display;
        }

        public ActionListener getActionListener() {
            return addNewItem;
        }

        public void setActionListener(ActionListener addNewItem) {
            this.addNewItem = addNewItem;
        }

        /**
         * Called from the tab change listener, which already holds the edit guard, so no guard or
         * enabled check is done here; the event source is the tabbed pane.
         */
        public void addItem() {
            if (addNewItem != null) {
                addNewItem.actionPerformed(new ActionEvent(jTabbedPane, ActionEvent.ACTION_PERFORMED, "addItem"));
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Does nothing while a code edit is in progress, when the action is disabled, or when
            // no listener is set.
            if (canCodeEdit()) {
                if (isEnabled()) {
                    if (addNewItem != null) {
                        try {
                            // The guard is held while the listener runs, so tab selections caused
                            // by the new item do not re-enter the change listener.
                            pushCodeEdit();
                            addNewItem.actionPerformed(e);
                        } finally {
                            popCodeEdit();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the add action when the "+" tab is selected, otherwise requests focus
     * for the tree node of the selected tab.
     */
    protected class TabChangeListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            if (canCodeEdit()) {
                // Index -1 means no tab is selected, for example after the last tab was removed.
                if (jTabbedPane.getSelectedIndex() != -1) {
                    try {
                        pushCodeEdit();
                        // Landing on the "+" tab is taken as a request for a new item.
                        if (jTabbedPane.getSelectedIndex() == jTabbedPane.indexOfComponent(addNewItemAction.getDisplay())) {
                            addNewItemAction.addItem();
                        } else {
                            // Any other tab moves tree focus to its item's node; tabs with no item
                            // or no fake module are ignored.
                            ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem = getItemWithTabIndex(jTabbedPane.getSelectedIndex());
                            if (tabbedTreeNodeItem != null) {
                                if (tabbedTreeNodeItem.getFakeModule() != null) {
                                    tabbedTreeNodeItem.getFakeModule().getTreeNode().triggerFocusRequest();
                                }
                            }
                        }
                    } finally {
                        popCodeEdit();
                    }
                }
            }
        }
    }

    /**
     * Sentinel kept apart from -1, which indexOfComponent returns for a missing component, so
     * "never set" and "not found" differ.
     */
    private static final int BAD_INDEX = -100;
    private static final ImageIcon warningIcon = IconHandler.Warning.newSize(17, 17);

    /**
     * ENodeTabbedTreeNodeItem does not override equals, so contains and remove on this list match
     * only the same instance.
     */
    protected final ArrayList<ENodeTabbedTreeNodeItem<T>> itemList;
    protected final AddTabAction addNewItemAction;
    protected final ENodeTreeNode parentTreeNode;

    /**
     * Null means new tabs get no close button.
     */
    protected IENodeTabbedTreeNodeCloseAction<T> eNodeTabbedTreeNodeCloseAction;

    /**
     * null if no tabs are used.
     */
    protected final JTabbedPane jTabbedPane;

    /**
     * @param jTabbedPane could be null
     * @param parentTreeNode could be null
     */
    public ENodeTabbedTreeNodeHandler(JTabbedPane jTabbedPane, ENodeTreeNode parentTreeNode) {
        this.jTabbedPane = jTabbedPane;
        this.parentTreeNode = parentTreeNode;

        this.itemList = new ArrayList<>();
        this.addNewItemAction = new AddTabAction();
        // Field initialisers, including tabChangeListener declared further down, run before this
        // body, so the listener is already created here.
        if (this.jTabbedPane != null) {
            this.jTabbedPane.addChangeListener(tabChangeListener);
        }
    }

    public JTabbedPane getTabbedPane() {
        return this.jTabbedPane;
    }

    /**
     * Removes every tab that belongs to no item, except the add tab.
     */
    public void removeUnknownItemsFromTabbedPane() {
        // Goes backward so removing tab i does not shift the tabs still to be checked.
        for (int i = jTabbedPane.getTabCount() - 1; i >= 0; i--) {
            if (getItemWithTabIndex(i) == null) {
                // The "+" tab has no item but is kept.
                if (i != jTabbedPane.indexOfComponent(addNewItemAction.getDisplay())) {
                    jTabbedPane.removeTabAt(i);
                }
            }
        }
    }

    /**
     * Appends the "+" tab under the guard, because adding a first tab selects it and would
     * otherwise run the add action at once. Returns the "+" display panel.
     */
    public Component setAddAction(final ActionListener newItem) {
        this.addNewItemAction.setActionListener(newItem);

        try {
            pushCodeEdit();
            jTabbedPane.addTab((String) addNewItemAction.getValue(Action.NAME), addNewItemAction.getDisplay());
        } finally {
            popCodeEdit();
        }
        return addNewItemAction.getDisplay();
    }

    /**
     * supply to add own button or null for no close buttons
     *
     * @param eNodeTabbedTreeNodeCloseAction
     */
    public void setCloseAction(IENodeTabbedTreeNodeCloseAction<T> eNodeTabbedTreeNodeCloseAction) {
        this.eNodeTabbedTreeNodeCloseAction = eNodeTabbedTreeNodeCloseAction;
    }

    /**
     * Items added to the tabs.
     *
     * @return the item list
     */
    public ArrayList<ENodeTabbedTreeNodeItem<T>> getItemList() {
        return itemList;
    }

    /**
     * Get all child components (and their children) of a container
     *
     * @param comp
     * @return arraylist of Components
     */
    public ArrayList<Component> getAllComponents(final Container comp) {
        // Depth first: each component is listed before its own children, at every level of
        // nesting.
        final Component[] comps = comp.getComponents();
        final ArrayList<Component> compList = new ArrayList<>();
        for (final Component com : comps) {
            compList.add(com);
            if (com instanceof Container) {
                compList.addAll(getAllComponents((Container) com));
            }
        }
        return compList;
    }

    /**
     * One entry per item, in list order.
     */
    public ArrayList<T> getUserObjects() {
        ArrayList<T> userObjects = new ArrayList<>();
        for (ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem : getItemList()) {
            userObjects.add(tabbedTreeNodeItem.getUserObject());
        }
        return userObjects;
    }

    public void addItem(ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem) {

        //new instance of JTabbedPane contained +-button as last tab
        //the index is needed to make sure add tab button in the end.
        int index = BAD_INDEX;
        try {
            pushCodeEdit();
            //prevent adding the same item twice
            if (!itemList.contains(tabbedTreeNodeItem)) {
                itemList.add(tabbedTreeNodeItem);

                if (parentTreeNode != null) {
                    if (tabbedTreeNodeItem.getFakeModule() != null) {
                        parentTreeNode.add(tabbedTreeNodeItem.getFakeModule().getTreeNode());
                        parentTreeNode.triggerTreeUpdate();
                        // Removing before adding leaves the listener attached once, even if it was
                        // attached before.
                        tabbedTreeNodeItem.getFakeModule().getTreeNode().removeENodeModuleEventListener(childTreeNodeListener);
                        tabbedTreeNodeItem.getFakeModule().getTreeNode().addENodeModuleEventListener(childTreeNodeListener);
                    }
                }

                if (jTabbedPane != null) {
                    // Example: tabs [A, B, +] give index 2, so the new tab goes before "+", which
                    // moves to 3. With no "+" tab, index is the tab count and the tab is appended.
                    index = jTabbedPane.indexOfComponent(addNewItemAction.getDisplay());
                    if (index == -1) {
                        index = jTabbedPane.getTabCount();
                    }

                    jTabbedPane.insertTab(tabbedTreeNodeItem.getUserObject().getTabTitle(), null, tabbedTreeNodeItem.getDisplay(), null, index);
                    if (eNodeTabbedTreeNodeCloseAction != null) {
                        // The close button only calls back with this item; the callback decides
                        // whether to remove it.
                        jTabbedPane.setTabComponentAt(index, new TabComponentWithCloseButton(jTabbedPane,
                                e -> eNodeTabbedTreeNodeCloseAction.close(tabbedTreeNodeItem)));
                    }
                }

                if (parentTreeNode != null) {
                    if (tabbedTreeNodeItem.getFakeModule() != null) {
                        tabbedTreeNodeItem.getFakeModule().getTreeNode().triggerFocusRequest();
                    }
                }
            }
        } finally {
            // Index stays BAD_INDEX when the item was already present, so no selection is made.
            popCodeEdit();
            if (index != BAD_INDEX) {
                // Runs after the pop, so unless an outer guard is still held, the change listener
                // handles this selection and focuses the new item's node.
                jTabbedPane.setSelectedIndex(index);
            }
        }

        // Title and warning refresh run even when the item was already present.
        refreshTitle(tabbedTreeNodeItem);
        repaintWarning(tabbedTreeNodeItem);

        if (parentTreeNode != null) {
            parentTreeNode.triggerTreeUpdate();
        }
    }

    public void removeItem(ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem) {

        // Stays at BAD_INDEX when there are no tabs, which never matches an index below.
        int focusTabIndex = BAD_INDEX;
        try {
            pushCodeEdit();
            itemList.remove(tabbedTreeNodeItem);
            if (jTabbedPane != null) {
                // Stays -1 when the item's display is not a tab, and then no tab is removed.
                focusTabIndex = jTabbedPane.indexOfComponent(tabbedTreeNodeItem.getDisplay());
                if (focusTabIndex >= 0) {
                    jTabbedPane.removeTabAt(focusTabIndex);
                }
            }
            if (parentTreeNode != null) {
                if (tabbedTreeNodeItem.getFakeModule() != null) {
                    parentTreeNode.remove(tabbedTreeNodeItem.getFakeModule().getTreeNode());
                    tabbedTreeNodeItem.getFakeModule().getTreeNode().removeENodeModuleEventListener(childTreeNodeListener);
                }
            }
        } finally {
            popCodeEdit();
            if (jTabbedPane != null) {
                if (focusTabIndex != -1) {
                    // Example: tabs [A, B, +] with B removed at 1 leave "+" at 1, so 0 (A) is
                    // selected. With only "+" left at 0, index -1 clears the selection.
                    if (focusTabIndex == jTabbedPane.indexOfComponent(addNewItemAction.getDisplay())) {
                        jTabbedPane.setSelectedIndex(focusTabIndex - 1);
                    }
                }
            }
        }
    }

    public void clear() {
        // Backward, since each removeItem call shrinks itemList.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem = itemList.get(i);
            removeItem(tabbedTreeNodeItem);
        }
    }

    public void refreshTitles() {

        for (ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem : itemList) {
            refreshTitle(tabbedTreeNodeItem);
        }
    }

    public void refreshTitle(ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem) {

        // Negative when there is no pane or the item has no tab; the tree node name is still
        // updated below.
        int index = getTabIndex(tabbedTreeNodeItem);
        if (index >= 0) {
            jTabbedPane.setTitleAt(index, tabbedTreeNodeItem.getUserObject().getTabTitle());
            // A custom tab component is revalidated and repainted after the title change.
            if (jTabbedPane.getTabComponentAt(index) != null) {
                jTabbedPane.getTabComponentAt(index).revalidate();
                jTabbedPane.getTabComponentAt(index).repaint();
            }
        }
        if (tabbedTreeNodeItem.getFakeModule() != null) {
            tabbedTreeNodeItem.getFakeModule().getTreeNode().setBaseName(tabbedTreeNodeItem.getUserObject().getTreeTitle());
        }
    }

    public void putWarning(ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem, Object family, final IENodeUserMessage warning) {
        // Only records the message; repaintWarning must be called to show it on the tab.
        tabbedTreeNodeItem.getENodeUserMessageHandler().putMessage(family, warning);
    }

    public void removeWarning(ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem, Object family, final IENodeUserMessage warning) {
        tabbedTreeNodeItem.getENodeUserMessageHandler().removeMessage(family, warning);
    }

    public void removeWarning(ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem, Object family) {
        tabbedTreeNodeItem.getENodeUserMessageHandler().removeMessage(family);
    }

    /**
     * A tab with a warning gets the warning icon, a tooltip built from the messages and the
     * conflict background; otherwise all three are cleared.
     */
    public void repaintWarning(ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem) {
        int index = getTabIndex(tabbedTreeNodeItem);
        if (index >= 0) {
            ENodeUserMessageHandler warningHandler = tabbedTreeNodeItem.getENodeUserMessageHandler();

            if (warningHandler.hasWarning()) {
                if (jTabbedPane != null) {
                    jTabbedPane.setIconAt(index, warningIcon);
                    jTabbedPane.setToolTipTextAt(index, warningHandler.generateToolTip());
                    jTabbedPane.setBackgroundAt(index, ENodeTableCellRenderer.CELL_CONFLICTING);
                }
            } else {
                if (jTabbedPane != null) {
                    jTabbedPane.setIconAt(index, null);
                    jTabbedPane.setToolTipTextAt(index, null);
                    jTabbedPane.setBackgroundAt(index, null);
                }
            }
            if (jTabbedPane != null) {
                // Repaints the custom tab component if the tab has one, else the whole pane.
                if (jTabbedPane.getTabComponentAt(index) != null) {
                    jTabbedPane.getTabComponentAt(index).revalidate();
                    jTabbedPane.getTabComponentAt(index).repaint();
                } else {
                    jTabbedPane.revalidate();
                    jTabbedPane.repaint();
                }
            }
        }
    }

    /**
     * Merges every item's messages under a null family into a new handler; the items' own handlers
     * are not changed.
     */
    public ENodeUserMessageHandler generateCombinedUserMessages() {
        ENodeUserMessageHandler warnings = new ENodeUserMessageHandler();
        for (ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem : itemList) {
            warnings.addAll(null, tabbedTreeNodeItem.getENodeUserMessageHandler());
        }
        return warnings;
    }

    /**
     * Requires a non-null parent tree node. Messages are added with this handler as the family, so
     * the first removeMessage clears only what an earlier call added before the current ones are
     * copied in.
     */
    public void refreshParentTreeNodeWarnings(boolean doTreeUpdate) {

        parentTreeNode.getENodeUserMessageHandler().removeMessage(this);
        for (ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem : itemList) {
            parentTreeNode.getENodeUserMessageHandler().addAll(this, tabbedTreeNodeItem.getENodeUserMessageHandler());
        }

        if (doTreeUpdate) {
            refreshTree();
        }
    }

    public void refreshTree() {
        if (parentTreeNode != null) {
            parentTreeNode.triggerTreeUpdate();
        }
    }

    public ENodeTabbedTreeNodeItem<T> getItem(T fromUserObject) {
        for (ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem : itemList) {
            // Compares by reference with ==, not equals; returns null when no item holds the
            // object.
            if (tabbedTreeNodeItem.getUserObject() == fromUserObject) {
                return tabbedTreeNodeItem;
            }
        }
        return null;
    }

    private int getTabIndex(ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem) {
        // Returns -1 when there is no pane or the item's display is not a tab.
        return jTabbedPane == null ? -1 : jTabbedPane.indexOfComponent(tabbedTreeNodeItem.getDisplay());
    }

    private void childTreeNodeListenerEvent(ENodeModuleEvent moduleEvent) {
        if (canCodeEdit()) {
            if (jTabbedPane != null) {
                // Only TREE_NODE_SELECTED is handled; other event types are ignored.
                switch (moduleEvent.getEventType()) {
                    case TREE_NODE_SELECTED:
                        ENodeTreeNode treeNode = (ENodeTreeNode) moduleEvent.getSource();
                        for (ENodeTabbedTreeNodeItem<T> tabbedTreeNodeItem : itemList) {
                            if (tabbedTreeNodeItem.getFakeModule() != null) {
                                if (tabbedTreeNodeItem.getFakeModule().getTreeNode() == treeNode) {
                                    // This selection is not guarded, so the tab change listener
                                    // handles it as it would a user click. An item without a tab
                                    // gives -1, which clears the selection.
                                    jTabbedPane.setSelectedIndex(getTabIndex(tabbedTreeNodeItem));
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Linear scan; returns null for the "+" tab or a tab with no item. Index -1 would match an
     * item that has no tab, so callers pass real tab indices.
     */
    public ENodeTabbedTreeNodeItem<T> getItemWithTabIndex(int tabIndex) {
        for (ENodeTabbedTreeNodeItem<T> item : itemList) {
            if (getTabIndex(item) == tabIndex) {
                return item;
            }
        }
        return null;
    }

    private final TabChangeListener tabChangeListener = new TabChangeListener();
    /**
     * One lambda instance is kept so the same reference can be added to and removed from tree
     * nodes.
     */
    private final ENodeModuleEventListener childTreeNodeListener = (moduleEvent) -> childTreeNodeListenerEvent(moduleEvent);

    /**
     * This is used if editing the ui, and you do not want a change listener to
     * pick this up
     */
    private int codeEditCounter = 0;

    /**
     * This is used if editing the ui, and you do not want a change listener to
     * pick this up
     *
     * @return true if you can edit the code
     */
    private boolean canCodeEdit() {
        return (codeEditCounter == 0);
    }

    /**
     * Marks the start of an edit from code, so change listeners ignore it.
     */
    private void pushCodeEdit() {
        codeEditCounter++;
    }

    /**
     * Marks the end of an edit from code started with pushCodeEdit.
     */
    private void popCodeEdit() {
        // Extra pops are ignored, so the count never goes below 0.
        if (codeEditCounter > 0) {
            codeEditCounter--;
        }
    }
}
