/*
 * Module that decides whether to accept a new module under a tree node and is told of submodule
 * additions or removals.
 */
package enode.common.interfac;

import enode.common.treenode.ENodeTreeNode;

/**
 * 子のモジュールが変化した場合に親側からの通知を受け取る。
 *
 */
public interface IENodeDeviceModule extends IENodeModule {

    boolean getWillAcceptADHModule(IENodeModule newADHModule, ENodeTreeNode parentNode);

    void informModuleAddedOrRemoved(IENodeModule eNodeSubModule, ENodeTreeNode enodeTreeNode, boolean willRemove);
}
