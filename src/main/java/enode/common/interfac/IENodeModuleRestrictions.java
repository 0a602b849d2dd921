/*
 * Module restrictions that save to and load from an XML element.
 */
package enode.common.interfac;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IENodeModuleRestrictions {

    Element saveToXMLElement(Document doc);

    void loadFromXMLElement(Element element);
}
