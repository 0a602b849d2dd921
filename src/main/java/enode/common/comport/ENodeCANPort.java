/*
 * Models a CAN port as a tree module with a baud rate picked from a list of allowed rates and a
 * binary port number. Changes to the rate and to the list go out as property change events. Both
 * values round-trip through XML: the list as a child text element, and the rate and port number as
 * attributes.
 */
package enode.common.comport;

import enode.common.comport.GUI.ENodeCANPortDefaultPanel;
import enode.common.generic.XMLHelper;
import enode.common.interfac.IENodeModuleConfigurer;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ENodeCANPort extends ENodeCommunicationPort {

    private int baudRate = 9600;
    private int binaryPortNumber;
    private Collection<Integer> availableBaudRates = Arrays.asList(110, 300, 600, 1200, 2400, 4800, 9600, 14400, 19200, 38400, 57600, 115200, 128000, 256000);

    public static final String PROP_AVAILABLEBAUDRATES = "availableBaudRates";
    public static final String PROP_BAUDRATE = "baudRate";

    public ENodeCANPort() {
        this("ENodeCANPort",-1);
    }

    public ENodeCANPort(String baseName,int binaryPortNumber) {
        super(baseName);
        this.binaryPortNumber = binaryPortNumber;
        setDefaultImages("eNodeIconCANPort.png");
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(final int baudRate) {
        final int oldBaudRate = this.baudRate;
        this.baudRate = baudRate;
        // PropertyChangeSupport sends no event when the old and new values are equal, so setting
        // the same rate again is silent.
        propertyChangeSupport.firePropertyChange(PROP_BAUDRATE, oldBaudRate, baudRate);
    }

    public int getBinaryPortNumber() {
        return binaryPortNumber;
    }

    public void setBinaryPortNumber(int binaryPortNumber) {
        this.binaryPortNumber = binaryPortNumber;
    }

    public Collection<Integer> getAvailableBaudRates() {
        return availableBaudRates;
    }

    public void setAvailableBaudRates(final Collection<Integer> availableBaudRates) {

        final Collection<Integer> oldAvailableBaudRates = this.availableBaudRates;
        this.availableBaudRates = availableBaudRates;
        propertyChangeSupport.firePropertyChange(PROP_AVAILABLEBAUDRATES, oldAvailableBaudRates, availableBaudRates);

        if (!this.availableBaudRates.contains(baudRate)) {
            // A rate not in the new list is replaced by the list's first entry, which fires a
            // second event. An empty list makes next() throw NoSuchElementException.
            setBaudRate(availableBaudRates.iterator().next());
        }
        
    }

    @Override
    public JPanel getDefaultPanel() {
        return new ENodeCANPortDefaultPanel(this);
    }

    @Override
    public int getMaximumNumberOfChildren() {
        return 1;
    }

    @Override
    public Element saveToXMLElement(Document document, Element element, final IENodeModuleConfigurer eNodeModuleConfigurer) {

        super.saveToXMLElement(document, element, eNodeModuleConfigurer);
        saveAvailables(element);
        element.setAttribute("baudRate", String.valueOf(baudRate));
        element.setAttribute("binaryPortNumber", "" + binaryPortNumber);

        return element;
    }

    @Override
    public void loadFromXMLElement(Element element, final IENodeModuleConfigurer eNodeModuleConfigurer) {

        super.loadFromXMLElement(element, eNodeModuleConfigurer);

        try {

            loadAvailables(element);
            // Fields are set directly, so loading fires no events and does not check the rate
            // against the list. Any failure is printed and the rest is skipped: a bad baudRate
            // leaves binaryPortNumber at its previous value.
            baudRate = Integer.valueOf(element.getAttribute("baudRate"));
            binaryPortNumber = Integer.valueOf(element.getAttribute("binaryPortNumber"));

        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }

    }

    private void saveAvailables(Element element) {
        // Saved and loaded under the same PROP_AVAILABLEBAUDRATES name through XMLHelper.
        XMLHelper.addTextElement(element.getOwnerDocument(), element, PROP_AVAILABLEBAUDRATES, XMLHelper.getSaveStringInts(availableBaudRates));
    }

    private void loadAvailables(Element element) {
        availableBaudRates = XMLHelper.loadSaveStringInts(XMLHelper.getTextElement(element, PROP_AVAILABLEBAUDRATES));
    }
    
}
