/*
 * Holds the settings of one ADH application instance (name, description, ports, class, ID, LED and
 * clock sync priority) and writes them to and reads them from XML child elements. The constructor
 * takes ports from a supplier of free ports unless a command port is given. That choice decides
 * whether saveToXMLElement also writes a derived control port. Most setters fire a property change
 * event to registered listeners, while loadFromXMLElement assigns fields directly without events.
 * When isLoadingProject is false, loading keeps the ports, ID and LED already set and takes only
 * the descriptive values from the XML.
 */
package enode.common.interfac;

import enode.common.generic.XMLHelper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Supplier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Information about an ADH Application
 *
 * The settings are written with saveToXMLElement() and restored with
 * loadFromXMLElement().
 *
 */
public class ENodeInformationADHApplication {

    /**
     * ID given to instances built with the no-argument constructor.
     */
    public static int NO_APPLICATION_ID = -1;

    private String name;
    private String description;
    private int consumerPort;
    private int commandPort;
    /**
     * The class defaults to 3 unless setApplicationClass or loadFromXMLElement changes it.
     */
    private int applicationClass = 3;
    private int applicationID;
    /**
     * True only when the constructor got a non-zero command port; it makes saveToXMLElement write
     * the extra ctrlPort element, and loadFromXMLElement does not restore it.
     */
    private boolean ctrlPortNeed;
    private int LED = 0;
    private int clockSyncPriority = 0;

    public final static String PROP_NAME = "name";
    public final static String PROP_DESCRIPTION = "description";
    public final static String PROP_CONSUMERPORT = "consumerPort";
    public final static String PROP_COMMANDPORT = "commandPort";
    public final static String PROP_APPLICATIONCLASS = "applicationClass";
    public final static String PROP_APPLICATIONNUMBER = "applicationNumber";
    public final static String PROP_LED = "LED";
    public final static String PROP_CLOCKSYNCPRIORITY = "clockSyncPriority";

    public ENodeInformationADHApplication() {
        // Delegates with a supplier that always yields -1 and a given command port of 0, so
        // consumerPort and commandPort both become -1 and ctrlPortNeed is false.
        this(new ArrayList<>(), NO_APPLICATION_ID, () -> -1, 0); // no command port given
    }

    public ENodeInformationADHApplication(Collection<ENodeInformationADHApplication> existingSettings,
            int applicationID, Supplier<Integer> supplierNextFreePort, int givenCommandPort) {
        this.applicationID = applicationID;
        // The supplier is asked for the consumer port first, so with a supplier returning 5000
        // then 5001 the consumer port is 5000 and a supplier-chosen command port is 5001.
        consumerPort = supplierNextFreePort.get();

        // without a given command port, the next free port is taken
        if (givenCommandPort == 0) {
            ctrlPortNeed = false;
            commandPort = supplierNextFreePort.get();
        } else {
            // Any non-zero value counts as given, negative ones included, since only 0 selects the
            // supplier.
            ctrlPortNeed = true;
            commandPort = givenCommandPort;
        }
    }

    public int getApplicationIDBinary() {
        // Adds a fixed offset of 13 to the stored ID, e.g. ID 2 gives 15 and NO_APPLICATION_ID
        // gives 12.
        return getApplicationID() + 13;
    }

    /**
     * @return the clockSyncPriority
     */
    public int getClockSyncPriority() {
        return clockSyncPriority;
    }

    /**
     * @param clockSyncPriority the clockSyncPriority to set
     */
    public void setClockSyncPriority(int clockSyncPriority) {
        int oldClockSyncPriority = this.clockSyncPriority;
        this.clockSyncPriority = clockSyncPriority;
        propertyChangeSupport.firePropertyChange(PROP_CLOCKSYNCPRIORITY, oldClockSyncPriority, clockSyncPriority);
    }

    /**
     * @return the LED
     */
    public int getLED() {
        return LED;
    }

    /**
     * @param LED the LED to set
     */
    public void setLED(int LED) {
        int oldLED = this.LED;
        this.LED = LED;
        propertyChangeSupport.firePropertyChange(PROP_LED, oldLED, LED);
    }

    /**
     * @param LED the LED to set
     */
    public void setLED(ENodeDeviceSettings.LED LED) {
        // Goes through the int setter, so listeners get a PROP_LED event carrying int values.
        setLED(LED.intValue());
    }

    /**
     * @return the applicationID
     */
    public int getApplicationID() {
        return applicationID;
    }

    /**
     * @param applicationID the applicationID to set
     */
    public void setApplicationID(int applicationID) {
        // Unlike most setters here, no property change event is fired, so listeners do not see ID
        // changes.
        this.applicationID = applicationID;
    }

    /**
     * @return the applicationClass
     */
    public int getApplicationClass() {
        return applicationClass;
    }

    /**
     * @param applicationClass the applicationClass to set
     */
    public void setApplicationClass(int applicationClass) {
        int oldApplicationClass = this.applicationClass;
        this.applicationClass = applicationClass;
        propertyChangeSupport.firePropertyChange(PROP_APPLICATIONCLASS, oldApplicationClass, applicationClass);
    }

    /**
     * @return the commandPort
     */
    public int getCommandPort() {
        return commandPort;
    }

    /**
     * @param commandPort the commandPort to set
     */
    public void setCommandPort(int commandPort) {
        int oldCommandPort = this.commandPort;
        this.commandPort = commandPort;
        propertyChangeSupport.firePropertyChange(PROP_COMMANDPORT, oldCommandPort, commandPort);
    }

    /**
     * @return the consumerPort
     */
    public int getConsumerPort() {
        return consumerPort;
    }

    /**
     * @param consumerPort the consumerPort to set
     */
    public void setConsumerPort(int consumerPort) {
        int oldConsumerPort = this.consumerPort;
        this.consumerPort = consumerPort;
        propertyChangeSupport.firePropertyChange(PROP_CONSUMERPORT, oldConsumerPort, consumerPort);
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        propertyChangeSupport.firePropertyChange(PROP_DESCRIPTION, oldDescription, description);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        String oldName = this.name;
        this.name = name;
        propertyChangeSupport.firePropertyChange(PROP_NAME, oldName, name);
    }

    /**
     * Support for PropertyChangeListeners that are notified when this object
     * changes.
     */
    protected final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * XML read/write of the settings
     */
    public Element saveToXMLElement(Document document, Element element) {
        // name and description are passed as they are, without the string concatenation used for
        // the numeric values.
        XMLHelper.addTextElement(document, element, "name", name);
        XMLHelper.addTextElement(document, element, "description", description);
        XMLHelper.addTextElement(document, element, "consumerPort", "" + consumerPort);
        // the control port lies 10000 above the consumer port
        if (ctrlPortNeed) {
            // The value is the consumer port plus 10000, e.g. consumer port 5000 gives ctrlPort
            // 15000. It is derived at save time, so it follows later setConsumerPort calls.
            XMLHelper.addTextElement(document, element, "ctrlPort", "" + (consumerPort + 10000));
        }

        XMLHelper.addTextElement(document, element, "commandPort", "" + commandPort);
        XMLHelper.addTextElement(document, element, "applicationClass", "" + applicationClass);
        XMLHelper.addTextElement(document, element, "applicationID", "" + applicationID);
        XMLHelper.addTextElement(document, element, "LED", "" + LED);
        XMLHelper.addTextElement(document, element, "clockSyncPriority", "" + clockSyncPriority);
        // Returns the same element it was given, so callers can pass the result on.
        return element;
    }

    public void loadFromXMLElement(Element element, boolean isLoadingProject) {
        // A project load restores the saved ports, ID and LED; otherwise these keep the values set
        // at construction or by setters.
        if (isLoadingProject) {
            // Integer.valueOf throws NumberFormatException when the element text is not an
            // integer, and any fields assigned before that point keep their new values.
            consumerPort = Integer.valueOf(XMLHelper.getTextElement(element, "consumerPort"));
            commandPort = Integer.valueOf(XMLHelper.getTextElement(element, "commandPort"));
            applicationID = Integer.valueOf(XMLHelper.getTextElement(element, "applicationID"));
            LED = Integer.valueOf(XMLHelper.getTextElement(element, "LED"));
        }
        // Fields are assigned directly rather than through setters, so no property change events
        // fire while loading; the ctrlPort element is not read back.
        name = XMLHelper.getTextElement(element, "name");
        description = XMLHelper.getTextElement(element, "description");
        applicationClass = Integer.valueOf(XMLHelper.getTextElement(element, "applicationClass"));
        clockSyncPriority = Integer.valueOf(XMLHelper.getTextElement(element, "clockSyncPriority"));

    }
}
