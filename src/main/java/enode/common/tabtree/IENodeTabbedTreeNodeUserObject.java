package enode.common.tabtree;

/**
 * Supplies the titles shown for an item's tab and tree node.
 */
public interface IENodeTabbedTreeNodeUserObject {

    /**
     * The tab title is read on insertion and in refreshTitle; the tree title only in refreshTitle.
     */
    String getTabTitle();

    String getTreeTitle();
}
