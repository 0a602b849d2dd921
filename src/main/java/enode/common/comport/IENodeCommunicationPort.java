/*
 * Declares what each communication port offers the rest of the program: its name, configuration
 * panel, child limit, menus, tree node, and XML save and load. Ports are Comparable, so they can
 * be ordered against one another.
 */
package enode.common.comport;

import enode.common.interfac.ENodeModuleMenus;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.treenode.ENodeTreeNode;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IENodeCommunicationPort extends Comparable<IENodeCommunicationPort>
{
	String getName();
	
	JPanel getDefaultPanel();
	
	int getMaximumNumberOfChildren();
	
	ENodeModuleMenus getMenus();
	
	ENodeTreeNode getTreeNode();
	
	Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeConfigurationFile);
	
	void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeConfigurationFile);
}
