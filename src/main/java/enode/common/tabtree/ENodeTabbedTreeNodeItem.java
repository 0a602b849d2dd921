package enode.common.tabtree;

import enode.common.generic.AbstractENodeModule;
import enode.common.usermessage.ENodeUserMessageHandler;

import java.awt.Component;

/**
 * A tabbed treenode item.
 * <br>
 * Usually added to a jtabbedPane as a tab, but could also be added directly to another panel
 *
 */
public class ENodeTabbedTreeNodeItem<T> {

    private final Component display;
    private final AbstractENodeModule fakeModule;
    /**
     * The only mutable field. Titles show a new user object only after refreshTitle.
     */
    private T userObject;
    private final ENodeUserMessageHandler warningHandler;

    /**
     * If the fakeModule reference is null, then it will not be added to the treenode when added to the tabs
     *
     * @param userObject
     * @param display
     * @param fakeModule
     */
    public ENodeTabbedTreeNodeItem(T userObject, Component display, AbstractENodeModule fakeModule) {
        this.userObject = userObject;
        this.display = display;
        this.fakeModule = fakeModule;

        // With a module, the item shares its tree node's handler, so item warnings show on the
        // tree node. Without one, the item keeps its own handler.
        this.warningHandler = (fakeModule == null) ? new ENodeUserMessageHandler() : fakeModule.getTreeNode().getENodeUserMessageHandler();
    }

    public Component getDisplay() {
        return display;
    }

    public T getUserObject() {
        return userObject;
    }

    public void setUserObject(T userObject) {
        this.userObject = userObject;
    }

    public AbstractENodeModule getFakeModule() {
        return fakeModule;
    }

    public ENodeUserMessageHandler getENodeUserMessageHandler() {
        return warningHandler;
    }
}
