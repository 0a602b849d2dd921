package enode.common.comport;

import enode.common.comport.GUI.ENodeEthernetDefaultPanel;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventListener;
import enode.common.generic.ENodeHelper;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;
import enode.common.usermessage.IENodeUserMessage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for managing Ethernet devices.
 *
 */
public class ENodeEthernet extends ENodeCommunicationPort {

    protected String ipAddress = "192.168.1.2";  //! IP address
    protected String subnetMask = "255.255.255.0";  //! Subnetmask
    protected String gateway = "192.168.1.1";  //! Gateway
    protected boolean useDHCP = false;  //! Use DHCP

    public static final String PROP_GATEWAY = "gateway"; //! {@link PropertyChangeEvent} property identifier for Gateway changes
    public static final String PROP_SUBNETMASK = "subnetMask"; //! {@link PropertyChangeEvent} property identifier for Subnet mask changes
    public static final String PROP_IPADDRESS = "ipAddress"; //! {@link PropertyChangeEvent} property identifier for IP Address changes
    public static final String PROP_USEDHCP = "useDHCP"; //! {@link PropertyChangeEvent} property identifier for DHCP changes

    public static final String REFRESH_WARNING = "refreshWarning";  //! {@link PropertyChangeEvent} property identifier for triggering reevaluation of warnings

    private ENodeEthernetPRP ownerPRP; //! Reference to owner PRP
    private ArrayList<ENodeEthernet> projectOtherEthernets; //! List containing other known Ethernet ports
    private boolean setIpOnParentChange = true;

    /**
     * Default constructor
     */
    public ENodeEthernet() {
        this("?ETH?");
    }

    /**
     * Constructor
     * @param baseName base name
     */
    public ENodeEthernet(String baseName) {
        super(baseName);
        setDefaultImages("eNodeIconEthernet.png");
        ownerPRP = null;
        projectOtherEthernets = null;

        // Registered for the life of the port so moves in the tree keep the list of other ports up
        // to date.
        getTreeNode().addENodeModuleEventListener(selfTreeNodeListener);

    }

    public boolean isComplete() {
        // Checks address, gateway and mask only; the DHCP flag does not change the result.
        return ENodeHelper.isValidIP(this.ipAddress) && ENodeHelper.isValidIP(this.gateway) && ENodeHelper.isValidSubnetMask(this.subnetMask);
    }


    /**
     * Evaluates the knwon communication ports and triggers a warning flag in the treeNode if there is a problem.
     * <p>
     * Warning flag is triggered, if the configuration is incomplete or any other known port has the same IP address.
     */
    public void refreshWarnings() {
        final boolean isNormal = isComplete() && findConflictingEthernets().isEmpty();
        if (isNormal) {
            // Remove warning flag
            getTreeNode().getENodeUserMessageHandler().removeMessage(this, EthernetWarnings.WARNING);
        } else {
            // add warning flag
            getTreeNode().getENodeUserMessageHandler().putMessage(this, EthernetWarnings.WARNING);
        }
        getTreeNode().triggerTreeRepaintIcons();
        // The old value is null, so this event fires even when nothing changed.
        propertyChangeSupport.firePropertyChange(REFRESH_WARNING, null, this);
    }

    /**
     * Checks whether TreeNode has a warning flag
     * <p>
     * The warning flag is simply a boolean which is maintained in the treeNode of the ENode module.
     *
     * @return Returns true if treeNode has a warning flag, otherwise false
     */
    private boolean hasTreeNodeWarning() {
        return getTreeNode().getENodeUserMessageHandler().hasWarning();
    }

    /**
     * Finds any known Ethernet port that has the same IP address as this port.
     *
     * @return Returns list of conflicting ports or an empty list if no conflict exists
     */
    public ArrayList<ENodeEthernet> findConflictingEthernets() {
        ArrayList<ENodeEthernet> conflictingEthernets = new ArrayList<>();
        if (projectOtherEthernets != null) {
            for (ENodeEthernet other : projectOtherEthernets) {
                // A plain string comparison. The list never holds this port itself, so a port does
                // not conflict with itself.
                if (getIpAddress().equals(other.getIpAddress())) {
                    conflictingEthernets.add(other);
                }
            }
        }
        return conflictingEthernets;
    }

    /**
     * Checks if port is part of a project or not.
     *
     * @return Returns true if port is part of a project, otherwise false
     */
    private boolean isInProject() {
        return projectOtherEthernets != null;
    }

    /**
     * Add new known port to this port.
     *
     * @param other   Port that should be part of the known ports
     * @param refresh If true. will trigger refresh of warnings
     */
    private void addNewKnownEthernet(ENodeEthernet other, boolean refresh) {
        // Guards against adding the same port twice, which would also register the listener twice.
        if (!projectOtherEthernets.contains(other)) {
            other.addPropertyChangeListener(otherPortPropertyChangeListener);
            projectOtherEthernets.add(other);
            if (refresh) {
                refreshWarnings();
            }
        }
    }

    /**
     * Removes known port from this port.
     *
     * @param other   Port that should be removed from the known ports
     * @param refresh If true. will trigger refresh of warnings
     */
    private void removeKnownEthernet(ENodeEthernet other, boolean refresh) {
        if (projectOtherEthernets.contains(other)) {
            other.removePropertyChangeListener(otherPortPropertyChangeListener);
            projectOtherEthernets.remove(other);
            // Losing a known port can only remove a conflict, so a port without a warning has
            // nothing to refresh.
            if (refresh && hasTreeNodeWarning()) {
                refreshWarnings();
            }
        }
    }

    /** Knwon communication ports changes according to tree structure of the project.
     * <p>
     * Maintains the own list of existing ethernet ports which is used to check for double IP addresses compared to the reference port itself.
     *
     */
    private final ENodeModuleEventListener selfTreeNodeListener = (ENodeModuleEvent evt) -> {
        // Keeps the list of other Ethernet ports in step with the tree. Attaching under a
        // TREENODE_ROOT builds the list and links both ports to each other; moving out of it
        // unlinks them and sets the list back to null, which marks this port as outside any
        // project.
        switch (evt.getEventType()) {
            case TREE_NODE_LOCATION_CHANGED:
                ENodeTreeNode myRoot = (ENodeTreeNode) getTreeNode().getRoot();
                final boolean thisHasProjectRoot = (myRoot.getENodeTreeNodeType() == ENodeTreeNodeType.TREENODE_ROOT);
                if (thisHasProjectRoot && (projectOtherEthernets == null)) {
                    projectOtherEthernets = new ArrayList<>();
                    ArrayList<IENodeCommunicationPort> allProjectCommunicationPorts = ENodeHelper.getPortDescendants(myRoot);
                    for (IENodeCommunicationPort projectPort : allProjectCommunicationPorts) {
                        if (projectPort instanceof ENodeEthernet && projectPort != ENodeEthernet.this) {
                            ENodeEthernet otherEthernet = (ENodeEthernet) projectPort;
                            // When this port is about to receive a new address, the others need no
                            // refresh now: setIpAddress fires PROP_IPADDRESS, which each linked
                            // port hears and refreshes on.
                            final boolean refreshOther = !setIpOnParentChange;
                            // Only ports that already hold a list are linked, so a port that is
                            // not yet in the project is skipped here and links itself when its own
                            // event arrives.
                            if (otherEthernet.isInProject()) {
                                addNewKnownEthernet(otherEthernet, false);
                                otherEthernet.addNewKnownEthernet(ENodeEthernet.this, refreshOther);
                            }
                        }
                    }
                    // The first attachment of a port that has not had an address set or loaded
                    // moves it to the first free address; after that its address is kept.
                    if (setIpOnParentChange) {
                        setIpAddress(findUniqueIPAddress(projectOtherEthernets));
                        setIpOnParentChange = false;
                    } else {
                        refreshWarnings();
                    }
                } else if (!thisHasProjectRoot && (projectOtherEthernets != null)) {
                    // Runs backwards because removeKnownEthernet takes entries out of this same
                    // list while the loop runs.
                    for (int otherEthernetIndex = projectOtherEthernets.size() - 1; otherEthernetIndex >= 0; otherEthernetIndex--) {
                        ENodeEthernet otherEthernet = projectOtherEthernets.get(otherEthernetIndex);
                        // The other port drops this one first and refreshes, so a
                        // duplicate-address warning it held because of this port is cleared.
                        otherEthernet.removeKnownEthernet(ENodeEthernet.this, true);
                        removeKnownEthernet(otherEthernet, false);
                    }
                    // Done before the list is set to null; an emptied list finds no conflicts, so
                    // only an incomplete configuration keeps the warning.
                    refreshWarnings();
                    projectOtherEthernets = null;
                }
                break;
            default:
                break;
        }
    };

    /**
     * Reacts on PropertyChange events in order to update warning flag.
     *
     */
    private final PropertyChangeListener otherPortPropertyChangeListener = pce -> {
        // Only address changes can create or clear a conflict.
        if (pce.getPropertyName().equals(PROP_IPADDRESS)) {
            refreshWarnings();
        }
    };

    /**
     * Returns resource owner: PRP
     *
     * @return Resource owner
     */
    ENodeEthernetPRP getOwnerPRP() {
        return ownerPRP;
    }

    /**
     * Assigns the port to a PRP.
     *
     * @param ownerPRP PRP which owns this port
     */
    void setOwnerPRP(ENodeEthernetPRP ownerPRP) {
        this.ownerPRP = ownerPRP;
    }

    /**
     * Returns the current IP address
     *
     * @return IP address
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Sets the current IP address to the specified value.
     *
     * @param ipAddress IP address
     */
    public void setIpAddress(String ipAddress) {
        // Cleared before anything else so a later attachment to a project keeps this address
        // instead of replacing it.
        setIpOnParentChange = false;
        String oldIpAddress = this.ipAddress;
        this.ipAddress = ipAddress;
        propertyChangeSupport.firePropertyChange(PROP_IPADDRESS, oldIpAddress, ipAddress);
        refreshWarnings();
        // Each child module is told to refresh its IP information after the warning state is
        // updated.
        if (getTreeNode().childrenList().size() > 0) {
            for (int i = 0; i < getTreeNode().childrenList().size(); i++) {
                ((ENodeTreeNode) getTreeNode().getChildAt(i)).getENodeModule().updateIPInfomation();
            }
        }
    }

    /**
     * Returns the current subnet mask
     *
     * @return Value of subnetMask
     */
    public String getSubnetMask() {
        return subnetMask;
    }

    /**
     * Sets the current subnet mask to the specified value.
     *
     * @param subnetMask  Subnet mask
     */
    public void setSubnetMask(String subnetMask) {
        String oldSubnetMask = this.subnetMask;
        this.subnetMask = subnetMask;
        propertyChangeSupport.firePropertyChange(PROP_SUBNETMASK, oldSubnetMask, subnetMask);
        refreshWarnings();
        if (getTreeNode().childrenList().size() > 0) {
            for (int i = 0; i < getTreeNode().childrenList().size(); i++) {
                ((ENodeTreeNode) getTreeNode().getChildAt(i)).getENodeModule().updateIPInfomation();
            }
        }
    }

    /**
     * Returns the current gateway
     *
     * @return Gateway
     */
    public String getGateway() {
        return gateway;
    }

    /**
     * Sets the current gateway to the specified value.
     *
     * @param gateway Gateway
     */
    public void setGateway(String gateway) {
        String oldGateway = this.gateway;
        this.gateway = gateway;
        propertyChangeSupport.firePropertyChange(PROP_GATEWAY, oldGateway, gateway);
        refreshWarnings();
        if (getTreeNode().childrenList().size() > 0) {
            for (int i = 0; i < getTreeNode().childrenList().size(); i++) {
                ((ENodeTreeNode) getTreeNode().getChildAt(i)).getENodeModule().updateIPInfomation();
            }
        }
    }

    /**
     * Returns true if the Ethernet device uses DHCP instead of static IP addresses.
     *
     * @return True if the Ethernet device uses DHCP instead of static IP addresses.
     */
    public boolean isUseDHCP() {
        return useDHCP;
    }

    /**
     * Sets the selection if the Ethernet device uses DHCP instead of static IP addresses
     *
     * @param useDHCP True if the Ethernet device uses DHCP instead of static IP addresses
     */
    public void setUseDHCP(boolean useDHCP) {
        boolean oldUseDHCP = this.useDHCP;
        this.useDHCP = useDHCP;
        // No warning refresh follows, since neither isComplete nor the conflict check looks at the
        // DHCP flag.
        propertyChangeSupport.firePropertyChange(PROP_USEDHCP, oldUseDHCP, useDHCP);
    }

    @Override
    public JPanel getDefaultPanel() {
        return new ENodeEthernetDefaultPanel(this);
    }

    public ENodeEthernetDefaultPanel getDefaultPanel(boolean showIP, boolean showSubnet, boolean showGateway, boolean showWarnings, boolean editable) {
        // Create default panel and adjust display settings
        ENodeEthernetDefaultPanel panel = new ENodeEthernetDefaultPanel(this);
        panel.setShowing(showIP, showSubnet, showGateway, showWarnings);
        panel.setEditable(editable);
        return panel;
    }

    @Override
    public int getMaximumNumberOfChildren() {
        // No limit on the number of child modules.
        return Integer.MAX_VALUE;
    }

    /**
     * Returns a IP Address that is unique compared to the given list of Ethernet ports.
     *
     * @param otherEthernets list of Ethernet ports
     * @return Returns the first free IP Address; if none is free, the last candidate tested.
     */
    public String findUniqueIPAddress(Collection<ENodeEthernet> otherEthernets) {
        final String base = "192.168.1.";
        String testIP = null;
        boolean testIPFound = true;
        for (int i = 2; (testIPFound) && (i < 255); i++) {
            testIP = base + i;
            testIPFound = false;
            for (ENodeEthernet other : otherEthernets) {
                // An exact string match, so addresses written differently but meaning the same
                // host are not counted as taken.
                if (other.getIpAddress().equals(testIP)) {
                    testIPFound = true;
                    break;
                }
            }
        }
        return testIP;
    }

    /**
     * Writes the Ethernet specific XML-Information to the given XML-Element.
     *
     * @param doc             XML Document
     * @param element         Element where data should be added to
     * @param moduleConfigurer Current module configurer
     * @return Returns the new updated DOM Element where the values should have been added
     */
    @Override
    public Element saveToXMLElement(Document doc, Element element, IENodeModuleConfigurer moduleConfigurer) {
        super.saveToXMLElement(doc, element, moduleConfigurer);
        // The attribute names are the property identifiers, and loadFromXMLElement reads the same
        // names back.
        element.setAttribute(PROP_IPADDRESS, ipAddress);
        element.setAttribute(PROP_SUBNETMASK, subnetMask);
        element.setAttribute(PROP_GATEWAY, gateway);
        element.setAttribute(PROP_USEDHCP, "" + useDHCP);
        return element;
    }

    /**
     * Loads the Ethernet specific information from the given XML element
     *
     * @param element         XML Element that contains the information for loading the Ethernet data
     * @param moduleConfigurer Current module configurer
     */
    @Override
    public void loadFromXMLElement(Element element, IENodeModuleConfigurer moduleConfigurer) {
        super.loadFromXMLElement(element, moduleConfigurer);
        // Fields are set directly, so no property change events go out for these values;
        // refreshWarnings below reports the new state.
        ipAddress = element.getAttribute(PROP_IPADDRESS);
        subnetMask = element.getAttribute(PROP_SUBNETMASK);
        gateway = element.getAttribute(PROP_GATEWAY);
        try {
            // Any value other than "true", ignoring case, loads as false.
            useDHCP = Boolean.valueOf(element.getAttribute(PROP_USEDHCP));
        } catch (Exception ex) {
        }  //! \todo: Handle exception more carefully!

        refreshWarnings();
        // Ports loaded as part of a project keep their saved address; otherwise the first
        // attachment to a project gives them a free one.
        this.setIpOnParentChange = !moduleConfigurer.getIsLoadingProject();
    }

    /**
     * Compares base name, address, mask and gateway; the DHCP flag is not part of the comparison.
     */
    public boolean isSameIncludingName(ENodeEthernet other) {
        if (other != null && Objects.equals(getBaseName(), other.getBaseName()) && Objects.equals(ipAddress, other.ipAddress) && Objects.equals(subnetMask, other.subnetMask) && Objects.equals(gateway, other.gateway)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enumeration class for several types of warnings
     *
     */
    private enum EthernetWarnings implements IENodeUserMessage {
        WARNING;

        @Override
        public String getUserMessage() {
            // No message text is supplied; isWarning returning true is what makes hasWarning
            // report this entry.
            return null;
        }

        @Override
        public boolean isWarning() {
            return true;
        }
    }

}
