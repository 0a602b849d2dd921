/*
 * Callback run with the item whose tab close button was pressed.
 */
package enode.common.tabtree;

public interface IENodeTabbedTreeNodeCloseAction<T> {

    void close(ENodeTabbedTreeNodeItem<T> item);
}
