/*
 * Swing tree node for the eNode tree that ties a node type to an optional module or communication
 * port, a two-part display text, an icon and a popup menu. Display text is built from a base name
 * and a custom name. Any change to that text fires a property change, then a location-text event
 * on this node and on every descendant. insert and remove are overridden so that a node gaining or
 * losing a parent fires parent-changed and location-changed events through its subtree. compareTo
 * orders nodes by type and then by port or text, and insertSorted uses it to keep children sorted.
 */
package enode.common.treenode;

import enode.common.comport.ENodeSerial;
import enode.common.comport.IENodeCommunicationPort;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventHandler;
import enode.common.events.ENodeModuleEventListener;
import enode.common.events.ENodeModuleEventType;
import enode.common.interfac.ENodeModuleInformation;
import enode.common.interfac.ENodePopupMenuItems;
import enode.common.interfac.IENodeModule;
import enode.common.usermessage.ENodeUserMessageHandler;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.function.Function;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class ENodeTreeNode extends DefaultMutableTreeNode implements Comparable<ENodeTreeNode> {

  private String baseName = "";
  private String customName = "";

  private boolean visible = true;
  private Image icon;
  private ENodeModuleEventHandler eNodeModuleEventHandler;
  private ENodeTreeNodeType eNodeTreeNodeType;
  private IENodeModule eNodeModule;
  private ENodePopupMenuItems popupMenu;
  private IENodeCommunicationPort eNodeCommunicationPort;
  /**
   * Stays null until a setter is called, so callers can tell an unconfigured menu apart from an
   * explicit true or false.
   */
  private Boolean hasRenameMenu = null;
  private Boolean hasDeleteMenu = null;
  private final ENodeUserMessageHandler eNodeUserMessageHandler = new ENodeUserMessageHandler();
  /**
   * These are static, so all nodes share them. They are loaded on the first construction without
   * an icon and reused after that, and only group and port nodes are given them.
   */
  private static Image iconGroup = null;
  private static Image iconPort = null;
  public static final String PROP_OVERLAYWARNING = "overlayWarning";
  public static final String PROP_TEXT = "text";

  public ENodeTreeNode(String customName, Image icon, ENodeTreeNodeType eNodeTreeNodeType) {
    this(customName, icon, eNodeTreeNodeType, null);
  }

  public ENodeTreeNode(String customName, Image icon, IENodeCommunicationPort eNodeCommunicationPort) {
    this(customName, icon, ENodeTreeNodeType.TREENODE_COMMUNICATION_PORT, null);
    this.eNodeCommunicationPort = eNodeCommunicationPort;
  }

  public ENodeTreeNode(String customName, Image icon, IENodeModule eNodeModule) {
    // The node type follows the module: a device module gives TREENODE_DEVICE and any other module
    // gives TREENODE_ADH_APPLICATION. The menu name then becomes the base name, so it leads the
    // displayed text.
    this(customName, icon, eNodeModule.getENodeModuleInformation().isDevice() ? ENodeTreeNodeType.TREENODE_DEVICE : ENodeTreeNodeType.TREENODE_ADH_APPLICATION, eNodeModule);
    this.setBaseName(eNodeModule.getENodeModuleInformation().getMenuName());
  }

  public ENodeTreeNode
  (String customName, Image icon, ENodeTreeNodeType eNodeTreeNodeType, IENodeModule eNodeModule) {
    
    // This must be set before setCustomName on the next line, because a text change fires events
    // through this handler.
    eNodeModuleEventHandler = new ENodeModuleEventHandler();
    this.setCustomName(customName);
    
    this.icon = icon;
    this.eNodeTreeNodeType = eNodeTreeNodeType;
    this.eNodeModule = eNodeModule;

    this.popupMenu = new ENodePopupMenuItems();

    if (icon == null) {
      iconGroup = iconGroup == null ? Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("eNodeIconGroup.png")) : iconGroup;
      iconPort = iconPort == null ? Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("eNodeIconCommunicationPort.png")) : iconPort;
      
      switch (eNodeTreeNodeType) {
        case TREENODE_GROUP: this.icon = iconGroup; break;
        case TREENODE_COMMUNICATION_PORT: this.icon = iconPort; break;
        default: break;
      }
    }

  }

  public Boolean isHasDeleteMenu() {
    return hasDeleteMenu;
  }
  public void setHasDeleteMenu(Boolean hasDeleteMenu) {
    this.hasDeleteMenu = hasDeleteMenu;
  }
  public Boolean isHasRenameMenu() {
    return hasRenameMenu;
  }
  public void setHasRenameMenu(boolean hasRenameMenu) {
    this.hasRenameMenu = hasRenameMenu;
  }
  public ENodeUserMessageHandler getENodeUserMessageHandler() {
    return eNodeUserMessageHandler;
  }
  public ENodePopupMenuItems getPopupMenuItems() {
    return popupMenu;
  }
  public void addPopupMenuItem(Component menuItem, Object producedBy) {
    popupMenu.addMenu(menuItem, producedBy);
  }
  public void clearPopupMenus() {
    popupMenu.clear();
  }

  public boolean isModule() { return (ENodeTreeNodeType.TREENODE_ADH_APPLICATION == this.eNodeTreeNodeType || ENodeTreeNodeType.TREENODE_DEVICE == this.eNodeTreeNodeType); }
  public boolean isGroup() { return (ENodeTreeNodeType.TREENODE_GROUP == this.eNodeTreeNodeType); }

  public String getTreeLocationStringConcise() { return getTreeLocationStringConcise(" / "); }
  
  // Makes a concise string of the location.
  // Root node is not included in this description if possible
  // For example: "Applications / My device1 / My Group A / My Group B / Terminal"
  public String getTreeLocationStringConcise(String separator) {
    StringBuilder ret = new StringBuilder();
    TreeNode[] path = getPath();
    for (int index = (path.length > 1) ? 1 : 0; index < path.length; index++) {
      ret.append(((ENodeTreeNode) path[index]).getText());
      ret.append(separator);
    }
    // This cuts the trailing separator. For example, root/A/B with " / " gives "A / B", and a lone
    // root with empty text gives "".
    if (ret.length() >= separator.length()) {
        return ret.substring(0, ret.length() - separator.length());
    }
    return ret.toString();
  }
  
  public String getTreeLocationStringFull() {
    StringBuilder ret = new StringBuilder();
    TreeNode[] path = getPath();
    for (int index = 0; index < path.length; index++) {
      ret.append(((ENodeTreeNode) path[index]).getText());
      ret.append(" / ");
    }
    // getPath always holds at least this node, so there is always a trailing " / " to cut.
    return ret.substring(0, ret.length() - 3);
  }
  
  public String getTreeLocationStringDifference(ENodeTreeNode treeNode) {
    return getTreeLocationStringDifference(treeNode, " / ");
  }
  public String getTreeLocationStringDifference(ENodeTreeNode treeNode, String separator) {
    if (this == treeNode) {
      return "";
    }
    ENodeTreeNode ancestor, descendant;
    // isNodeAncestor(treeNode) is true when treeNode lies above this node. Nodes on separate
    // branches give null rather than a relative path.
    if (isNodeAncestor(treeNode)) {
      ancestor = treeNode;
      descendant = this;
    } else if (isNodeDescendant(treeNode)) {
      ancestor = this;
      descendant = treeNode;
    } else {
      return null;
    }

    String full = descendant.getTreeLocationStringConcise(separator);
    // The descendant's concise string leaves out the root, so below the root it is all different.
    if (ancestor.isRoot()) {
      return full;
    }
    String part = ancestor.getTreeLocationStringConcise(separator);

    // The ancestor's concise text is a prefix of the descendant's, so skipping it plus one
    // separator leaves the tail. With root/A/B/C and ancestor A, full is "A / B / C", part is "A",
    // and the result is "B / C".
    return full.substring(part.length() + separator.length());
  }

  @Override
  public String toString() {
    return "<TreeNode: " + getTreeLocationStringFull() +  ">";
  }

  @Override
  public ENodeTreeNode getParent() {
    return (ENodeTreeNode)super.getParent();
  }

  public ArrayList<ENodeTreeNode> childrenList() {
    // children stays null until the first child is added. The copy lets callers change the list
    // without touching the tree.
    return (children == null) ? (new ArrayList<>()) : (new ArrayList<>(children));
  }

  public IENodeCommunicationPort getENodeCommunicationPort() { return eNodeCommunicationPort; }
  
  public void setENodeModule(IENodeModule eNodeModule) { this.eNodeModule = eNodeModule; }
  public IENodeModule getENodeModule() { return eNodeModule; }

  public ENodeTreeNodeType getENodeTreeNodeType() { return eNodeTreeNodeType; }
  
  public String getBaseName() { return baseName; }
  public void setBaseName(String name) {
    String oldText = getText();
    if (name == null) { name = ""; }
    baseName = name;
    String newText = getText();
    // The combined text is compared, not the raw field, so a base name change that leaves the
    // visible text the same fires nothing. Descendants are notified because their location strings
    // embed this text.
    if (!(oldText.equals(newText))) {
      propertyChangeSupport.firePropertyChange(PROP_TEXT, oldText, getText());
      triggerTreeNodeLocationTextChangedOnDescendants();
    }
  }
  
  public void setCustomName(String name) {
    String oldText = getText();
    if (name == null) { name = ""; }
    customName = name;
    String newText = getText();
    if (!(oldText.equals(newText))) {
      propertyChangeSupport.firePropertyChange(PROP_TEXT, oldText, getText());
      triggerTreeNodeLocationTextChangedOnDescendants();
    }
  }
  public String getCustomName() { return customName; }
  
  public String getText() {
    // Either part may be empty. With both set, the result is base, colon, custom: base "Terminal"
    // and custom "COM3" give "Terminal: COM3".
    if (baseName.isEmpty()) { return customName; }
    if (customName.isEmpty()) { return baseName; }
    return baseName + ": " + customName;
  }

  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; }

  public Image getIcon() { return icon; }
  public void setIcon(Image icon) { this.icon = icon; }

  public ArrayList<ENodeTreeNode> getSiblings(Function<ENodeTreeNode, Boolean> acceptanceRequirement, boolean includeSelfTest) {
    ArrayList<ENodeTreeNode> siblings = new ArrayList<>();
    if (getParent() != null) {
      for (ENodeTreeNode sibling : getParent().childrenList()) {
        // This node is skipped only when includeSelfTest is false. A node with no parent has no
        // siblings and gets an empty list.
        if (sibling == this && !includeSelfTest) { continue; }
        if (acceptanceRequirement.apply(sibling)) {
          siblings.add(sibling);
        }
      }
    }
    return siblings;
  }

  public ENodeTreeNode getAncestor(Function<ENodeTreeNode, Boolean> acceptanceRequirement, boolean inclusive) {
    // With inclusive, the node itself is tested first. The method returns null when no node up to
    // and including the root passes.
    ENodeTreeNode treeNode = inclusive ? this : this.getParent();
    while ((treeNode != null) && !acceptanceRequirement.apply(treeNode)) {
        treeNode = treeNode.getParent();
    }
    return treeNode;
  }

  public ArrayList<ENodeTreeNode> getDescendants(Function<ENodeTreeNode, Boolean> acceptanceRequirement, boolean inclusive) {
    ArrayList<ENodeTreeNode> acceptedDescendants = new ArrayList<>();
    Enumeration treeWalker = preorderEnumeration();
    if (!inclusive) {
      // The preorder enumeration always yields this node first, so one nextElement call drops it.
      treeWalker.nextElement(); // miss self-node.
    }
    while (treeWalker.hasMoreElements()) {
      ENodeTreeNode descendant = (ENodeTreeNode)treeWalker.nextElement();
      if (acceptanceRequirement.apply(descendant)) {
        acceptedDescendants.add(descendant);
      }
    }
    return acceptedDescendants;
  }

  // Modules that are descendant of this tree node.
  public ArrayList<ENodeModuleInformation> getAppDescendantsModuleInfo() {
    ArrayList<ENodeModuleInformation> appDescendants = new ArrayList<>();

    for (ENodeTreeNode appdescendantTreeNode :
        this.getDescendants(child -> child.getENodeTreeNodeType() == ENodeTreeNodeType.TREENODE_ADH_APPLICATION,
        false))
    {
      // Only application nodes are collected, not devices. Each of them needs its module set,
      // since its information is read here without a null check.
      appDescendants.add(appdescendantTreeNode.getENodeModule().getENodeModuleInformation());
    }

    return appDescendants;
  }

  // Throws if this node cannot take another child.
  public void CheckifcanaddChild() throws Exception {
    // Only a serial communication port limits its children; every other node returns without
    // throwing. With max at 1, a serial port that already has one child throws.
    int max = 1;

    if (this.eNodeTreeNodeType == ENodeTreeNodeType.TREENODE_COMMUNICATION_PORT) {
      // A serial port holds only one protocol.
      if (eNodeCommunicationPort instanceof ENodeSerial) {
        if (this.childrenList().size() >= max) {
          throw new Exception("only Support one protocol on Serial");
        } else {
          return;
        }
      }
    }
  }

  // Device Tree node that the node is descendant of.
  public ENodeTreeNode getDeviceAncestor() {
    // The search is inclusive, so a device node returns itself.
    return this.getAncestor(treeNode -> treeNode.getENodeTreeNodeType() == ENodeTreeNodeType.TREENODE_DEVICE, true);
  }

  // Same lookup as getDeviceAncestor: the device tree node the node is descendant of.
  public ENodeTreeNode getProt() {
    return this.getAncestor(treeNode -> treeNode.getENodeTreeNodeType() == ENodeTreeNodeType.TREENODE_DEVICE, true);
  }

  /**
   * Although declared down here, this field is initialised before any constructor body runs, so
   * the constructor's setCustomName can already fire through it.
   */
  private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  public void addPropertyChangeListener(PropertyChangeListener listener) { propertyChangeSupport.addPropertyChangeListener(listener); }
  public void removePropertyChangeListener(PropertyChangeListener listener) { propertyChangeSupport.removePropertyChangeListener(listener); }

  public void addENodeModuleEventListener(ENodeModuleEventListener e) { eNodeModuleEventHandler.addENodeModuleEventListener(e); }
  public void removeENodeModuleEventListener(ENodeModuleEventListener e) { eNodeModuleEventHandler.removeENodeModuleEventListener(e); }

  public void triggerPopupMenuRequestEvent(MouseEvent mouseEvent) {
    ENodeModuleEvent eNodeModuleEvent = new ENodeModuleEvent(ENodeModuleEventType.TREE_NODE_POPUP_MENU_REQUEST, this);
    eNodeModuleEvent.setAdditionalObjects(mouseEvent);
    eNodeModuleEventHandler.fireENodeModuleEvent(eNodeModuleEvent);
  }

  public void triggerNodeSelected() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_NODE_SELECTED, this));
  }
  
  public void triggerNodeUnselected() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_NODE_UNSELECTED, this));
  }

  public void triggerNodeDelete() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_NODE_DELETED, this));
  }

  public void triggerFocusRequest() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.FOCUS_REQUEST, this));
  }

  /***
   * reload tree
   */

  public void triggerTreeUpdate() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_UPDATE, this));
  }

  public void triggerTreeRepaintIcons() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_REPAINT_ICONS, this));
  }

  public void triggerAutoName() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_AUTO_NAME, this));
  }

  private void triggerTreeNodeParentChanged() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_NODE_PARENT_CHANGED, this));

    // The preorder walk starts with this node, so this node gets both events. Every node below it
    // then gets a location-changed event, because their paths changed as well.
    Enumeration treeWalker = preorderEnumeration();
    while (treeWalker.hasMoreElements()) {
      ENodeTreeNode descendant = (ENodeTreeNode)treeWalker.nextElement();
      descendant.triggerTreeNodeLocationChanged();
    }
  }
  private void triggerTreeNodeLocationChanged() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_NODE_LOCATION_CHANGED, this));
  }

  private void triggerTreeNodeLocationTextChangedOnDescendants() {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.TREE_NODE_LOCATION_TEXT_CHANGED, this));
    // Recursing child by child sends the event through the whole subtree, depth first.
    Enumeration children = children();
    while (children.hasMoreElements()) {
      ENodeTreeNode child = (ENodeTreeNode)children.nextElement();
      child.triggerTreeNodeLocationTextChangedOnDescendants();
    }
  }

  public void triggerTreeNodeExpandRequest(boolean newExpansionState) {
    eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.EXPAND_TREE_NODE, this, newExpansionState));
  }


  public int insertSorted(ENodeTreeNode treeNode) {
    Enumeration enumerationChildren = this.children();
    int index = 0;
    boolean foundPosition = false;
    ENodeTreeNode child;

    // The loop scans for the first child that sorts after treeNode, so equal children stay ahead
    // of the new node. With children "A" and "C", a new "B" gets index 1, and a second "C" goes
    // after the existing one.
    while (enumerationChildren.hasMoreElements() && !foundPosition) {
      child = (ENodeTreeNode)enumerationChildren.nextElement();
      if (treeNode.compareTo(child) < 0) {
        foundPosition = true;
      } else {
        index++;
      }
    }

    this.insert(treeNode, index);
    return index;
  }

  @Override
  public void insert(MutableTreeNode treeNode, int newIndex) {
    // A node already under this parent is moved inside the children vector directly. A reorder
    // therefore fires no parent-change events, and newIndex counts positions after the node is
    // taken out.
    boolean wasUnderThisParent = treeNode.getParent() == this;
    if (wasUnderThisParent) {
      int childIndex = this.children.indexOf(treeNode);
      this.children.removeElementAt(childIndex);
      this.children.insertElementAt(treeNode, newIndex);
    } else {
      // DefaultMutableTreeNode detaches the node from any old parent before adding it here.
      super.insert(treeNode, newIndex);
    }

    // Parent-change events go out after the node is in place, so handlers see its new parent and
    // path.
    if (!wasUnderThisParent && treeNode instanceof ENodeTreeNode) {
      ENodeTreeNode other = (ENodeTreeNode) treeNode;
      other.triggerTreeNodeParentChanged();
    }
  }

  @Override
  public void remove(int i) {
    // The child is read before removal, because index i no longer names it afterwards. The event
    // then fires with the child already detached.
    TreeNode child = this.getChildAt(i);
    super.remove(i);
    if (child instanceof ENodeTreeNode) {
      ENodeTreeNode other = (ENodeTreeNode) child;
      other.triggerTreeNodeParentChanged();
    }
  }

  @Override
  public int compareTo(ENodeTreeNode other) {
    // Enum compareTo follows declaration order, so devices sort before applications, then ports,
    // groups, root and other.
    int diff = this.getENodeTreeNodeType().compareTo(other.getENodeTreeNodeType());

    if (diff != 0) {
      return diff;
    }

    switch (this.getENodeTreeNodeType()) {
      case TREENODE_COMMUNICATION_PORT:
        // Port nodes are ordered by their port objects, not by display text, so both nodes need a
        // port set.
        return this.getENodeCommunicationPort().compareTo(other.getENodeCommunicationPort());

      default:
        return this.getText().compareTo(other.getText());
    }
  }
}
