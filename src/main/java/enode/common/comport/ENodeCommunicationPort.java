/*
 * Shared base for port modules. Each port owns one tree node that mirrors its name and icon, and
 * it saves and loads its name as the XML name attribute. Ports sort by kind, then by name. Each
 * carries a PropertyChangeSupport that subclasses fire their events through.
 */
package enode.common.comport;

import enode.common.interfac.ENodeModuleMenus;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.treenode.ENodeTreeNode;

import java.awt.Image;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ENodeCommunicationPort implements IENodeCommunicationPort, Comparable<IENodeCommunicationPort> {

    private String baseName;
    private final ENodeTreeNode eNodeTreeNode;
    protected Image defaultImage;
    public final static String PROP_ALLKNOWNPORTSLIST = "allKnownPortsList";

    public ENodeCommunicationPort(final String baseName) {
        // The tree node must exist before setBaseName, which passes the name on to it.
        eNodeTreeNode = new ENodeTreeNode("", null, this);
        setBaseName(baseName);
    }

    @Override
    public ENodeTreeNode getTreeNode() {
        return eNodeTreeNode;
    }

    @Override
    public String getName() {
        return baseName;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(final String baseName) {
        this.baseName = baseName;
        eNodeTreeNode.setBaseName(baseName);
    }

    protected Image getImageAt(final String path) {
        // getResource resolves a relative path against the package of the runtime class, so a
        // subclass's icon is found next to that subclass.
        return Toolkit.getDefaultToolkit().getImage(this.getClass().getResource(path));
    }

    protected void setDefaultImages(final String path) {
        defaultImage = getImageAt(path);
        getTreeNode().setIcon(defaultImage);
    }

    @Override
    public ENodeModuleMenus getMenus() {
        return new ENodeModuleMenus();
    }

    @Override
    public Element saveToXMLElement(final Document document, final Element element, final IENodeModuleConfigurer eNodeModuleConfigurer) {
        element.setAttribute("name", baseName);
        return element;
    }

    @Override
    public void loadFromXMLElement(final Element element, final IENodeModuleConfigurer eNodeModuleConfigurer) {
        setBaseName(element.getAttribute("name"));
    }

    @Override
    public String toString() {
        return "<" + getClass().getSimpleName() + " @ " + getTreeNode().getTreeLocationStringFull() + ">";
    }

    @Override
    public int compareTo(IENodeCommunicationPort other) {
        // Ranks by kind first, then by name within a kind. An ENodeEthernet named eth0 against an
        // ENodeSerial named COM1 gives 200 - 300 = -100, so the Ethernet port sorts first.
        final int diff = compareTypeValue(this) - compareTypeValue(other);
        if (diff == 0) {
            return getName().compareTo(other.getName());
        }
        return diff;
    }

    private int compareTypeValue(final IENodeCommunicationPort port) {
        // Checked before ENodeEthernet, so a port that matches both ranks 100.
        if (port instanceof ENodeEthernetPRP) {
            return 100;
        }
        if (port instanceof ENodeEthernet) {
            return 200;
        }
        if (port instanceof ENodeSerial) {
            return 300;
        }
        return 400;
    }

    /**
     * Left out of Java serialization; its events carry this port as their source.
     */
    protected final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
}
