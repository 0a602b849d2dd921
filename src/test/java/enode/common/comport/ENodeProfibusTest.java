/*
 * Checks that an ENodeProfibus saved to XML and loaded into a new instance gets its name back,
 * both from getName and as its tree node's text.
 */
package enode.common.comport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import enode.common.TestSupport;
import enode.common.TestSupport.Configurer;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ENodeProfibusTest {

    @Test
    void xmlSaveThenLoadKeepsTheName() {
        ENodeProfibus saved = new ENodeProfibus("PB1");
        Element element = TestSupport.newRootElement("Profibus");
        saved.saveToXMLElement(element.getOwnerDocument(), element, null);

        ENodeProfibus loaded = new ENodeProfibus();
        loaded.loadFromXMLElement(element, new Configurer(true));
        assertEquals("PB1", loaded.getName());
        assertEquals("PB1", loaded.getTreeNode().getText());
    }
}
