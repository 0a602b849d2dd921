package enode.common.comport;

import enode.common.comport.GUI.ENodeEthernetDefaultPanel;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventHandler;
import enode.common.events.ENodeModuleEventListener;
import enode.common.events.ENodeModuleEventType;
import enode.common.generic.ENodeHelper;
import enode.common.generic.ENodeLocaliser;
import enode.common.generic.XMLHelper;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.treenode.ENodeTreeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ethernet port for PRP networks. <b>Note:</b> call ENodeEthernetPRP.setAllKnownEthernets()
 * in order to update the list of children this PRP can create.
 */
public class ENodeEthernetPRP extends ENodeEthernet {

    private final ResourceBundle eNodeInterfaceBundle = ENodeLocaliser.getInterfaceBundle();

    private final ArrayList<EthernetAndCheckBox> ethernetCheckboxes;
    private ENodeModuleEventHandler eNodeModuleEventHandler = new ENodeModuleEventHandler();
    private JPanel mainPanel;

    private boolean onDeletionRemoveAllChildren = true;
    private boolean addAsSiblingOnExpulsion = true;

    /**
     * Default constructor with name "?" and no potential children.
     * Use ENodeEthernetPRP.setAllKnownEthernets() in order to update the list of
     * PRP children this module can create.
     */
    public ENodeEthernetPRP() {
        this("?", new ArrayList<ENodeEthernet>());
    }

    /**
     * Contructor.
     *
     * @param name The name of this ethernet PRP
     * @param potentialEthernetChildren A collection of
     * ENodeEthernet modules that can be children of this PRP.
     */
    public ENodeEthernetPRP(String name, Collection<ENodeEthernet> potentialEthernetChildren) {
        super(name);
        // needed in order to make sure we can delete this module
        getTreeNode().setHasDeleteMenu(true);
        ethernetCheckboxes = new ArrayList<>();
        // Field initialisers, including both listeners, have already run after super(name), so the
        // checkboxes built here get a non-null listener.
        setAllKnownEthernets(potentialEthernetChildren);
        getTreeNode().addENodeModuleEventListener(selfTreeNodeListener);
    }

    /**
     * If set to <b>true</b>: on deletion of this PRP, all ENodesEthernets that
     * are children of this PRP are removed. If set to <b>false</b>, the opposite applies.
     *
     * @param onDeletionRemoveAllChildren The value to set. This is by default set to <b>true</b>
     */
    public void setOnDeletionRemoveAllChildren(boolean onDeletionRemoveAllChildren) {
        this.onDeletionRemoveAllChildren = onDeletionRemoveAllChildren;
    }

    /**
     * Getter for onDeletionRemoveAllChildren
     *
     * @return the onDeletionRemoveAllChildren
     */
    public boolean isOnDeletionRemoveAllChildren() {
        return onDeletionRemoveAllChildren;
    }

    /**
     * If set to <b>true</b> then on expulsion of an ethernet module from the list
     * of dedicated children the ethernet module is added to the parent of the
     * PRP tree node. This is by default <b>true</b>.
     *
     * @return the addAsSiblingOnExpulsion
     */
    public boolean isAddAsSiblingOnExpulsion() {
        return addAsSiblingOnExpulsion;
    }

    /**
     * If set to <b>true</b> then on expulsion of an ethernet module from the list
     * of dedicated children the ethernet module is added to the parent of the
     * PRP tree node. This is by default <b>true</b>.
     *
     * @param addAsSiblingOnExpulsion the addAsSiblingOnExpulsion to set
     */
    public void setAddAsSiblingOnExpulsion(boolean addAsSiblingOnExpulsion) {
        this.addAsSiblingOnExpulsion = addAsSiblingOnExpulsion;
    }

    /**
     * Only TREE_NODE_DELETED is handled; every other event type on this PRP's own tree node is
     * ignored.
     */
    private final ENodeModuleEventListener selfTreeNodeListener = (ENodeModuleEvent evt) -> {
        switch (evt.getEventType()) {
            case TREE_NODE_DELETED:
                if (isOnDeletionRemoveAllChildren()) {
                    removeAllChildren();
                }
                break;
        }
    };

    /**
     * Getter of the list of ENodeEthernets that are children of this PRP.
     *
     * @return the list of ENodeEthernets that are children of this PRP.
     */
    public ArrayList<ENodeEthernet> getChildEthernets() {
        ArrayList<ENodeEthernet> list = new ArrayList<>();
        for (EthernetAndCheckBox ethernetAndCheckBox : this.ethernetCheckboxes) {
            // Ethernets owned by this PRP but absent from the known list are not returned.
            if (ethernetAndCheckBox.ethernet.getOwnerPRP() == this) {
                list.add(ethernetAndCheckBox.ethernet);
            }
        }
        return list;
    }

    /**
     * Check to see whether the specified ENodeEthernet is a child of this PRP.
     *
     * @param ethernet The ENodeEthernet to check
     * @return whether this PRP contains the ENodeEthernet as a child
     */
    public boolean hasChildEthernet(ENodeEthernet ethernet) {
        // Checks ownership only, so this can be true for an ethernet that has no checkbox here.
        return ethernet.getOwnerPRP() == this;
    }

    /**
     * Sets all the known ethernets. These ethernets do not have to be
     * children of this PRP. It is up to this PRP to subsequently add these
     * to its list of children.
     *
     * @param potentialEthernetChildren The list of ethernets ENetEthernet modules
     * that can possibly be added to this PRP as children.
     */
    public void setAllKnownEthernets(Collection<ENodeEthernet> potentialEthernetChildren) {
        // Earlier entries are dropped but their ownership is left as is. An ethernet still owned
        // by this PRP and missing from the new collection keeps this owner without a checkbox.
        this.ethernetCheckboxes.clear();
        for (ENodeEthernet ethernet : potentialEthernetChildren) {
            this.ethernetCheckboxes.add(new EthernetAndCheckBox(ethernet, ethernetCheckboxItemListener, this));
        }
        // The panel is rebuilt because the old one holds the discarded checkboxes.
        createDefaultPanel();
    }

    /**
     * Removes all ENodeEthernet children from this PRP.
     */
    public void removeAllChildren() {
        // copy the ethernet list
        for (EthernetAndCheckBox ethernetAndCheckBox : (ArrayList<EthernetAndCheckBox>) this.ethernetCheckboxes.clone()) {
            // Ownership is read from the ethernet itself, not from the checkbox state.
            if (ethernetAndCheckBox.ethernet.getOwnerPRP() == this) {
                removeChildEthernet(ethernetAndCheckBox.ethernet);
            }
        }
    }

    public void addENodeModuleEventListener(ENodeModuleEventListener listener) {
        eNodeModuleEventHandler.addENodeModuleEventListener(listener);
    }

    public void removeENodeModuleEventListener(ENodeModuleEventListener listener) {
        eNodeModuleEventHandler.removeENodeModuleEventListener(listener);
    }

    private final ItemListener ethernetCheckboxItemListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent ie) {
            ethernetCheckboxStateChanged((JCheckBox) ie.getItem());
        }
    };

    /**
     * Matches by identity and returns null when the checkbox is not in the list.
     */
    private EthernetAndCheckBox getEthernetAndCheckBoxFor(JCheckBox checkBox) {
        for (EthernetAndCheckBox ethernetAndCheckBox : this.ethernetCheckboxes) {
            if (checkBox == ethernetAndCheckBox.checkBox) {
                return ethernetAndCheckBox;
            }
        }
        return null;
    }

    /**
     * Matches by identity and returns null when the ethernet is not in the list.
     */
    private EthernetAndCheckBox getEthernetAndCheckBoxFor(ENodeEthernet ethernet) {
        for (EthernetAndCheckBox ethernetAndCheckBox : this.ethernetCheckboxes) {
            if (ethernet == ethernetAndCheckBox.ethernet) {
                return ethernetAndCheckBox;
            }
        }
        return null;
    }

    /**
     * Can be called in order to directly add the specified ENodeEthernet to
     * the list of dedicated children.
     *
     * @param ethernet The ENodeEthernet to add to the list.
     * @param warn If <b>true</b> then the user is queried whether it is OK to remove an ethernet
     * module from a previous owning PRP. If
     * <b>false</b> then it is assumed that it is OK to remove the ethernet module
     * from a possible previous PRP.
     * @return Whether the adding succeeded
     */
    public boolean addChildEthernet(ENodeEthernet ethernet, boolean warn) {
        if (ethernet.getOwnerPRP() != this) {
            if (ethernet.getOwnerPRP() != null) {
                // already owned, make sure to remove it
                int removePreviousOwner = warn ? JOptionPane.showConfirmDialog(mainPanel.getRootPane(),
                        eNodeInterfaceBundle.getString("REMOVE PREVIOUS PRP OWNER? OWNED BY: ") + ethernet.getOwnerPRP().getName(),
                        eNodeInterfaceBundle.getString("CONFIRM"),
                        JOptionPane.YES_NO_OPTION) : JOptionPane.YES_OPTION;
                if (removePreviousOwner == JOptionPane.YES_OPTION) {
                    // remove the ethernet from the previous PRP list
                    ethernet.getOwnerPRP().removeChildEthernet(ethernet);
                } else {
                    // Resets the checkbox the user just ticked, because ownership stayed with the
                    // previous PRP.
                    refreshCheckBoxOf(getEthernetAndCheckBoxFor(ethernet));
                    // not overriding, abort
                    return false;
                }
            }
            // Ownership must be set before refreshing the checkbox. Selecting it fires the item
            // listener, which then sees this PRP as owner and does nothing, so there is no second
            // add.
            ethernet.setOwnerPRP(this);
            refreshCheckBoxOf(getEthernetAndCheckBoxFor(ethernet));

            // add all the TreeNode children to the tree node of this PRP.
            absorbTreeNodeChildren(ethernet);

            // detach the ethernet's tree node from its parent
            ethernet.getTreeNode().removeFromParent();

            ENodeModuleEvent event = new ENodeModuleEvent(ENodeModuleEventType.PRP_ADD_CHILD, this);
            event.setAdditionalObjects(ethernet);
            eNodeModuleEventHandler.fireENodeModuleEvent(event);

            // this is to trigger the parent
            if (getTreeNode().getParent() != null) {
                getTreeNode().getParent().triggerTreeUpdate();
            }
            eNodeModuleEventHandler.fireENodeModuleEvent(
                    ENodeHelper.newLogEvent(getTreeNode(),
                            Level.INFO, eNodeInterfaceBundle.getString("ABSORBED ETHERNET ") + ethernet.getName(), null));
            return true;
        }
        // Already owned by this PRP: nothing moves and no events are fired, but the call still
        // reports success.
        return true;
    }

    private void absorbTreeNodeChildren(ENodeEthernet ethernet) {
        boolean fireExpand = false;
        // Each pass takes the first child, so the loop ends only because adding a node under this
        // PRP detaches it from the ethernet's node.
        while (!ethernet.getTreeNode().isLeaf()) {
            ENodeTreeNode child = (ENodeTreeNode) ethernet.getTreeNode().getFirstChild();
            getTreeNode().add(child);
            fireExpand = true;
        }
        if (fireExpand) {
            eNodeModuleEventHandler.fireENodeModuleEvent(
                    new ENodeModuleEvent(ENodeModuleEventType.EXPAND_TREE_NODE, getTreeNode())
            );
        }
    }

    /**
     * Removes the specified ENodeEthernet from the list of children.
     *
     * @param ethernet The ENodeEthernet to remove.
     * @return Whether removal was successful. Returns <b>false</b> if it was not supposed to be
     * a child to begin with.
     */
    public boolean removeChildEthernet(ENodeEthernet ethernet) {
        if (ethernet.getOwnerPRP() == this) {
            // Ownership is cleared before the checkbox refresh at the end. The deselect then
            // reaches the item listener with no owner set, so it does not remove again.
            ethernet.setOwnerPRP(null);

            // if no longer associated with this PRP and the parent exists, add it as a sibling
            if (isAddAsSiblingOnExpulsion() && getTreeNode().getParent() != null) {
                ENodeTreeNode prpParent = getTreeNode().getParent();
                prpParent.insertSorted(ethernet.getTreeNode());
                prpParent.triggerTreeUpdate();
            }
            refreshCheckBoxOf(getEthernetAndCheckBoxFor(ethernet));

            ENodeModuleEvent event = new ENodeModuleEvent(ENodeModuleEventType.PRP_REMOVE_CHILD, this);
            event.setAdditionalObjects(ethernet);
            eNodeModuleEventHandler.fireENodeModuleEvent(event);
            eNodeModuleEventHandler.fireENodeModuleEvent(
                    ENodeHelper.newLogEvent(this,
                            Level.INFO, eNodeInterfaceBundle.getString("EXPELLED ETHERNET ") + ethernet.getName(), null));
            return true;
        }
        return false;
    }

    private void ethernetCheckboxStateChanged(JCheckBox checkBox) {
        // Every checkbox carrying this listener was created into ethernetCheckboxes, so the lookup
        // finds it.
        EthernetAndCheckBox ethernetAndCheckbox = getEthernetAndCheckBoxFor(checkBox);
        ENodeEthernet ethernet = ethernetAndCheckbox.ethernet;
        // Ticking means adopt the ethernet, possibly with a confirmation; unticking means release
        // it. Matching state already makes the call a no-op.
        boolean nowSelected = checkBox.getModel().isSelected();
        if (nowSelected) {
            if (ethernet.getOwnerPRP() != this) {
                addChildEthernet(ethernet, true);
            }
        } else {
            if (ethernet.getOwnerPRP() == this) {
                removeChildEthernet(ethernet);
            }
        }
    }

    /**
     * An ethernet missing from the known list has no checkbox, and null is passed for it.
     */
    private void refreshCheckBoxOf(EthernetAndCheckBox ethernetAndCheckbox) {
        if (ethernetAndCheckbox != null) {
            ethernetAndCheckbox.checkBox.getModel().setSelected(ethernetAndCheckbox.ethernet.getOwnerPRP() == this);
        }
    }

    private void createDefaultPanel() {
        JPanel panel = new JPanel(null);
        panel.setLayout(new GridBagLayout());

        // create the select ports
        JPanel selectPortsPanel = new JPanel();
        selectPortsPanel.setLayout(new BoxLayout(selectPortsPanel, BoxLayout.PAGE_AXIS));
        selectPortsPanel.setBorder(new TitledBorder(eNodeInterfaceBundle.getString("title ETHERNET PORTS")));
        for (EthernetAndCheckBox ethernetCheckbox : this.ethernetCheckboxes) {
            selectPortsPanel.add(ethernetCheckbox.checkBox);
        }
        // Fixed width of 120 pixels; the height stays whatever BoxLayout needs for one checkbox
        // per row.
        selectPortsPanel.setPreferredSize(new Dimension(120, selectPortsPanel.getPreferredSize().height));

        // now the default panel of the ethernet
        JPanel ethernetPanel = new ENodeEthernetDefaultPanel(this);
        ethernetPanel.setBorder(new TitledBorder(eNodeInterfaceBundle.getString("title PROPERTIES")));

        // add to panel
        GridBagConstraints c = new GridBagConstraints();
        // fill and anchor
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        // insets
        int inset = 10;
        c.insets = new Insets(inset, inset, inset, inset);
        c.weightx = 0.0;
        // x, y
        c.gridx = 0;
        c.gridy = 0;
        panel.add(selectPortsPanel, c);
        c.gridy = 1;
        panel.add(ethernetPanel, c);
        c.gridy = 2;
        c.gridwidth = 2;
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // An empty label with weight 1.0 in both directions takes all spare space, pinning the two
        // panels to the top-left.
        panel.add(new JLabel(), c);

        mainPanel = panel;
    }

    @Override
    public JPanel getDefaultPanel() {
        return mainPanel;
    }

    @Override
    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // the ethernet data of this PRP
        Element eMyEthernetData = (Element) element.appendChild(document.createElement("EthernetSave"));
        super.saveToXMLElement(document, eMyEthernetData, eNodeModuleConfigurer);

        // the children of this PRP
        Element eChildren = (Element) element.appendChild(document.createElement("Children"));
        // Only owned ethernets are written; known but unowned ones are not saved.
        for (EthernetAndCheckBox ethernetAndCheckBox : this.ethernetCheckboxes) {
            if (ethernetAndCheckBox.ethernet.getOwnerPRP() == this) {
                // this is a child
                Element eEthernetChild = (Element) eChildren.appendChild(document.createElement("EthernetChild"));
                ethernetAndCheckBox.ethernet.saveToXMLElement(document, eEthernetChild, eNodeModuleConfigurer);
            }
        }

        return element;
    }

    @Override
    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        Element eMyEthernetData = XMLHelper.getChildElementByTagName(element, "EthernetSave");
        super.loadFromXMLElement(eMyEthernetData, eNodeModuleConfigurer);

        // the children of this PRP
        Element eChildren = XMLHelper.getChildElementByTagName(element, "Children");
        // Loaded children are new ENodeEthernet instances appended to the existing list, which is
        // not cleared, and their tree nodes are not attached anywhere here.
        for (Element eEthernetChild : XMLHelper.getElementChildren(eChildren)) {
            // create a new ethernet and insert it
            ENodeEthernet ethernet = new ENodeEthernet("?");
            ethernet.loadFromXMLElement(eEthernetChild, eNodeModuleConfigurer);
            // The name is loaded and owner set before the checkbox is built, so it gets the right
            // label and starts selected.
            ethernet.setOwnerPRP(this);
            this.ethernetCheckboxes.add(new EthernetAndCheckBox(ethernet, ethernetCheckboxItemListener, this));
        }
        createDefaultPanel();
    }

    private static class EthernetAndCheckBox {

        final ENodeEthernet ethernet;
        final JCheckBox checkBox;

        public EthernetAndCheckBox(ENodeEthernet ethernet, ItemListener itemListener, ENodeEthernetPRP owner) {
            this.ethernet = ethernet;
            // The initial selection reflects ownership at construction time only; later changes go
            // through refreshCheckBoxOf.
            this.checkBox = new JCheckBox(ethernet.getName(), ethernet.getOwnerPRP() == owner);
            this.checkBox.addItemListener(itemListener);
        }

        /**
         * Two entries are equal only when they share the same checkbox instance.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof EthernetAndCheckBox) {
                EthernetAndCheckBox other = (EthernetAndCheckBox) o;
                return this.checkBox == other.checkBox;
            }
            return false;
        }

    }

}
