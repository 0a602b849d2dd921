package enode.common.treenode;

/**
 * This is the type of the tree node. Every tree node can have a type and is used by the UI to handle some appearances.
 */
public enum ENodeTreeNodeType {
  /**
   * This tree node is a device.
   */
  TREENODE_DEVICE,
  /**
   * This tree node is an eNode ADH Application.
   */
  TREENODE_ADH_APPLICATION,
  /**
   * This tree node is a communication port tree node.<br>
   * E.g. Serial port or TCP server port.
   */
  TREENODE_COMMUNICATION_PORT,
  /**
   * This is a group tree node.
   */
  TREENODE_GROUP,

  /**
   * The declaration order sets sibling sort order in ENodeTreeNode.compareTo, so reordering these
   * constants reorders the tree.
   */
  TREENODE_ROOT,

  TREENODE_OTHER;
}
