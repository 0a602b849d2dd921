/*
 * Helper handed to modules while saving and loading a project. It reports whether a project load
 * is under way and converts data points, tree nodes and child node lists to and from XML elements.
 * Loading tree nodes or children also takes communication port classes as varargs.
 */
package enode.common.interfac;

import enode.common.comport.IENodeCommunicationPort;
import enode.common.datapoint.AENodeDataPoint;
import enode.common.treenode.ENodeTreeNode;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * モジュールサポートともにXMLファイルから読み込む時などに使用。
 *
 */
public interface IENodeModuleConfigurer {

    boolean getIsLoadingProject();

    Element saveDataPoint(AENodeDataPoint saveData, Document document, Element ele);

    AENodeDataPoint loadDataPointSkeleton(Element listItem, IENodeModule module);

    Element saveTreeNode(ENodeTreeNode node, Document document);

    ENodeTreeNode loadTreeNode(Element ele, ENodeTreeNode parentTreeNode, Class<? extends IENodeCommunicationPort>... legalCommTypes);

    Element saveChildren(ENodeTreeNode node, Document document, Element ele);

    ArrayList<ENodeTreeNode> loadChildren(Element ele, ENodeTreeNode parentTreeNode, Class<? extends IENodeCommunicationPort>... legalCommTypes);
}
