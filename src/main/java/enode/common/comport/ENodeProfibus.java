/*
 * Profibus communication port that uses the serial icon, supplies its own properties panel,
 * reports a child limit of one, and saves and loads only what the superclass stores.
 */
package enode.common.comport;

import enode.common.comport.GUI.ENodeProfibusDefaultPanel;
import enode.common.interfac.IENodeModuleConfigurer;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An ENodeCommunicationPort that represents a Profibus network.
 */
public class ENodeProfibus extends ENodeCommunicationPort {

    /**
     * Contructor with name "?SER?"
     */
    public ENodeProfibus() {
        this("?SER?");
    }

    /**
     * Contructor
     *
     * @param baseName The name
     */
    public ENodeProfibus(String baseName) {
        super(baseName);
        setDefaultImages("eNodeIconSerial.png");
    }

    @Override
    public JPanel getDefaultPanel() {
        // A new panel is built on each call, so callers that need the same instance must keep the
        // one they get.
        return new ENodeProfibusDefaultPanel(this);
    }

    @Override
    public int getMaximumNumberOfChildren() {
        // Reports a maximum of one child for this port.
        return 1;
    }

    @Override
    public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        // Adds no Profibus-specific data; the element holds only the superclass's attributes.
        super.saveToXMLElement(document, element, eNodeModuleConfigurer);
        return element;
    }

    @Override
    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
        super.loadFromXMLElement(element, eNodeModuleConfigurer);
    }

}
