/*
 * Holds the settings of one serial port (baud rate, data bits, stop bits, parity, flow control and
 * communication type) together with a list of allowed values for each, and setters report changes
 * through the inherited propertyChangeSupport. The setters for allowed lists keep the current
 * value inside its list by falling back to the list's first entry. Choosing RS485 narrows the
 * flow-control list to NONE. saveToXMLElement writes the lists as child text elements, the values
 * as attributes and the timing settings under an "Advanced" child. loadFromXMLElement reads them
 * back in the same order, lists first.
 */
package enode.common.comport;

import enode.common.comport.GUI.ENodeSerialDefaultPanel;
import enode.common.generic.ENodeLocaliser;
import enode.common.generic.XMLHelper;
import enode.common.interfac.IENodeModuleConfigurer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ENodeSerial extends ENodeCommunicationPort implements IENodeCommunicationPort
{	
	/**
	 * The numbers here are returned by both defaultBinaryValue and getConfigurationFileValue, but
	 * XML saving in this class uses name(), so renaming a constant changes saved files while
	 * renumbering does not.
	 */
	public enum CommunicationType
	{
		RS232(0),
		RS422(1),
		RS485(2),
		RS485_4WIRE(3);
		
		int value;
		
		private CommunicationType(int value)
		{
			this.value = value;
		}
		
		public int defaultBinaryValue()
		{
			return value;
		}
		
		public int getConfigurationFileValue()
		{
			return value;
		}
	}
	
	/**
	 * toString gives localized text from the interface bundle for display, while XML saving and
	 * loading use name() and valueOf, so translations do not reach saved files.
	 */
	public enum Parity
	{
		NONE(0),
		ODD(1),
		EVEN(2);
		
		int value;
		
		private Parity(int value)
		{
			this.value = value;
		}
		
		public int defaultBinaryValue()
		{
			return value;
		}
		
		@Override
		public String toString()
		{
			// The bundle is fetched on each call, so the text follows whatever bundle
			// ENodeLocaliser returns at that moment; a missing key makes getString throw
			// MissingResourceException.
			ResourceBundle eNodeInterfaceBundle = ENodeLocaliser.getInterfaceBundle();
			switch (this)
			{
				case NONE: return eNodeInterfaceBundle.getString("ParityNONE");
				case ODD: return eNodeInterfaceBundle.getString("ParityODD");
				case EVEN: return eNodeInterfaceBundle.getString("ParityEVEN");
				// All three constants have cases, so this branch matters only if a constant is
				// added without its own case.
				default: return name();
			}
		}
	}
	
	/**
	 * Same scheme as Parity: display text comes from the bundle, and persistence uses name().
	 */
	public enum FlowControl
	{
		NONE(0),
		XON_XOFF(1),
		HARDWARE(2);
		
		int value;
		
		private FlowControl(int value)
		{
			this.value = value;
		}
		
		public int defaultBinaryValue()
		{
			return value;
		}
		
		@Override
		public String toString()
		{
			ResourceBundle eNodeInterfaceBundle = ENodeLocaliser.getInterfaceBundle();
			switch (this)
			{
				case NONE: return eNodeInterfaceBundle.getString("FlowControlNONE");
				case XON_XOFF: return eNodeInterfaceBundle.getString("FlowControlXON_XOFF");
				case HARDWARE: return eNodeInterfaceBundle.getString("FlowControlHARDWARE");
				default: return name();
			}
		}
	}
	
	/**
	 * Saved and loaded as the "portBinaryValue" attribute; the no-argument constructor sets -1.
	 */
	private int portBinaryValue;
	/**
	 * The defaults 9600, 8, 1, NONE and NONE each lie inside the matching default allowed list, so
	 * a fresh port is consistent before any list is replaced.
	 */
	private int baudRate = 9600;
	private int dataBits = 8;
	private int stopBits = 1;
	private Parity parity = Parity.NONE;
	private FlowControl flowControl = FlowControl.NONE;
	/**
	 * Null until the constructor passes its list to setAvailableCommunicationTypes, which then
	 * picks the list's first entry because null is not contained.
	 */
	private CommunicationType communicationType;
	/**
	 * Set to true by loadFromXMLElement when a stored baud rate had to be replaced; read through
	 * getisBaudRateDefault.
	 */
	private boolean isBaudRateDefault;
	
	/**
	 * Timing and retry values written to and read from the "Advanced" child element.
	 */
	private ENodeSerialCommunicationSettings serialCommunicationSettings = new ENodeSerialCommunicationSettings();
	
	private ArrayList<Integer> availableBaudRates = new ArrayList<Integer>(Arrays.asList(1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 921600));
	private ArrayList<Integer> availableDataBits = new ArrayList<Integer>(Arrays.asList(7, 8));
	private ArrayList<Integer> availableStopBits = new ArrayList<Integer>(Arrays.asList(1, 2));
	private ArrayList<Parity> availableParities = new ArrayList<Parity>(Arrays.asList(Parity.values()));
	/**
	 * Both lists stay null until the constructor fills them.
	 */
	private ArrayList<FlowControl> availableFlowControl;
	private ArrayList<CommunicationType> availableCommunicationTypes;
	
	
	public static final String PROP_BAUDRATE = "baudRate";	
	public static final String PROP_AVAILABLEBAUDRATES = "availableBaudRates";
	public static final String PROP_DATABITS = "dataBits";
	public static final String PROP_FLOWCONTROL = "flowControl";
	public static final String PROP_STOPBITS = "stopBits";
	public static final String PROP_PARITY = "parity";
	public static final String PROP_COMMUNICATIONTYPE = "communicationType";
	public static final String PROP_AVAILABLEFLOWCONTROL = "availableFlowControl";
	public static final String PROP_AVAILABLEPARITIES = "availableParities";
	public static final String PROP_AVAILABLEDATABITS = "availableDataBits";
	public static final String PROP_AVAILABLESTOPBITS = "availableStopBits";
	public static final String PROP_AVAILABLECOMMUNICATIONTYPES = "availableCommunicationTypes";
	public static final String PROP_SERIALCOMMUNICATIONSETTINGS = "serialCommunicationSettings";
	
	
	public ENodeSerial()
	{
		// Offers all four communication types, so the first one, RS232, becomes current; the port
		// value is -1.
		this("?SER?", new ArrayList<CommunicationType>(Arrays.asList(CommunicationType.values())), -1);
	}
	
	public ENodeSerial(String baseName, CommunicationType availableCommunicationType, int portBinaryValue)
	{
		this(baseName, Arrays.asList(availableCommunicationType), portBinaryValue);
	}
	
	/**
	 * An empty collection makes setAvailableCommunicationTypes throw IndexOutOfBoundsException at
	 * get(0).
	 */
	public ENodeSerial(String baseName, Collection<CommunicationType> availableCommunicationTypes, int portBinaryValue)
	{
		super(baseName);
		// The flow-control list must be set before the communication types. If the first type is
		// RS485, setCommunicationType narrows this list to NONE, and setting the full list
		// afterwards would undo that.
		setAvailableFlowControl(new ArrayList<FlowControl>(Arrays.asList(FlowControl.values())));
		setAvailableCommunicationTypes(new ArrayList<CommunicationType>(availableCommunicationTypes));
		this.portBinaryValue = portBinaryValue;
		setDefaultImages("eNodeIconSerial.png");
	}
	
	public int getPortBinaryValue()
	{
		return portBinaryValue;
	}
	
	public void setPortBinaryValue(int portBinaryValue)
	{
		this.portBinaryValue = portBinaryValue;
	}

	public ArrayList<Integer> getAvailableBaudRates()
	{
		return availableBaudRates;
	}

	/**
	 * Snaps the current rate to the new list's first entry when it is absent. For example, rate
	 * 921600 with list [9600, 19200] becomes 9600, and that baud-rate event fires before the list
	 * event. An empty list throws at get(0).
	 */
	public void setAvailableBaudRates(ArrayList<Integer> availableBaudRates)
	{
		ArrayList<Integer> oldAvailableBaudRates = this.availableBaudRates;
		this.availableBaudRates = availableBaudRates;
		if (!this.availableBaudRates.contains(baudRate))
		{
			setBaudRate(this.availableBaudRates.get(0));
		}
		propertyChangeSupport.firePropertyChange(PROP_AVAILABLEBAUDRATES, oldAvailableBaudRates, availableBaudRates);
	}

	public int getBaudRate()
	{
		return baudRate;
	}

	/**
	 * Does not check availableBaudRates. firePropertyChange sends nothing when old and new values
	 * are equal.
	 */
	public void setBaudRate(int baudRate)
	{
		int oldBaudRate = this.baudRate;
		this.baudRate = baudRate;
		propertyChangeSupport.firePropertyChange(PROP_BAUDRATE, oldBaudRate, baudRate);
	}
	
	
	@Override
	public JPanel getDefaultPanel()
	{
		// Builds a new panel bound to this port on each call.
		return new ENodeSerialDefaultPanel(this);
	}

	@Override
	public int getMaximumNumberOfChildren() 
	{
		// Integer.MAX_VALUE means the number of children is not limited.
		return Integer.MAX_VALUE;
	}

	public CommunicationType getCommunicationType()
	{
		return communicationType;
	}

	/**
	 * The communication-type event fires after any flow-control reset, so its listeners already
	 * see the adjusted list and value.
	 */
	public void setCommunicationType(CommunicationType communicationType)
	{
		CommunicationType oldCommunicationType = this.communicationType;
		this.communicationType = communicationType;
		// RS485 offers only NONE, so a hardware or XON/XOFF setting is reset to NONE through
		// setAvailableFlowControl. Leaving RS485 offers every flow control again.
		if (communicationType == CommunicationType.RS485)
		{
			setAvailableFlowControl(new ArrayList<FlowControl>(Arrays.asList(FlowControl.NONE)));
		}
		else if (oldCommunicationType == CommunicationType.RS485)
		{
			setAvailableFlowControl(new ArrayList<FlowControl>(Arrays.asList(FlowControl.values())));
		}
		propertyChangeSupport.firePropertyChange(PROP_COMMUNICATIONTYPE, oldCommunicationType, communicationType);
	}

	public ArrayList<CommunicationType> getAvailableCommunicationTypes()
	{
		return availableCommunicationTypes;
	}

	/**
	 * Example: when constructed with [RS485], communicationType is still null, so it becomes
	 * RS485, which in turn limits flow control to NONE. The type event fires before the list
	 * event.
	 */
	public void setAvailableCommunicationTypes(ArrayList<CommunicationType> availableCommunicationTypes)
	{
		ArrayList<CommunicationType> oldAvailableCommunicationTypes = this.availableCommunicationTypes;
		this.availableCommunicationTypes = availableCommunicationTypes;
		if (!this.availableCommunicationTypes.contains(communicationType))
		{
			setCommunicationType(this.availableCommunicationTypes.get(0));
		}
		propertyChangeSupport.firePropertyChange(PROP_AVAILABLECOMMUNICATIONTYPES, oldAvailableCommunicationTypes, availableCommunicationTypes);
	}

	public FlowControl getFlowControl()
	{
		return flowControl;
	}

	public void setFlowControl(FlowControl flowControl)
	{
		FlowControl oldFlowControl = this.flowControl;
		this.flowControl = flowControl;
		propertyChangeSupport.firePropertyChange(PROP_FLOWCONTROL, oldFlowControl, flowControl);
	}

	public int getStopBits()
	{
		return stopBits;
	}

	public void setStopBits(int stopBits)
	{
		int oldStopBits = this.stopBits;
		this.stopBits = stopBits;
		propertyChangeSupport.firePropertyChange(PROP_STOPBITS, oldStopBits, stopBits);
	}

	public Parity getParity()
	{
		return parity;
	}

	public void setParity(Parity parity)
	{
		Parity oldParity = this.parity;
		this.parity = parity;
		propertyChangeSupport.firePropertyChange(PROP_PARITY, oldParity, parity);
	}

	public ArrayList<FlowControl> getAvailableFlowControl()
	{
		return availableFlowControl;
	}

	/**
	 * Example: flowControl HARDWARE with a new list [NONE] is reset to NONE, and the flow-control
	 * event fires before the list event.
	 */
	public void setAvailableFlowControl(ArrayList<FlowControl> availableFlowControl)
	{
		ArrayList<FlowControl> oldAvailableFlowControl = this.availableFlowControl;
		this.availableFlowControl = availableFlowControl;
		if (!this.availableFlowControl.contains(flowControl))
		{
			setFlowControl(this.availableFlowControl.get(0));
		}
		propertyChangeSupport.firePropertyChange(PROP_AVAILABLEFLOWCONTROL, oldAvailableFlowControl, availableFlowControl);
	}

	public ArrayList<Parity> getAvailableParities()
	{
		return availableParities;
	}

	/**
	 * Unlike the baud-rate and flow-control list setters, this fires the list event before the
	 * current parity is snapped to the first entry.
	 */
	public void setAvailableParities(ArrayList<Parity> availableParities)
	{
		ArrayList<Parity> oldAvailableParities = this.availableParities;
		this.availableParities = availableParities;
		propertyChangeSupport.firePropertyChange(PROP_AVAILABLEPARITIES, oldAvailableParities, availableParities);
		if (!this.availableParities.contains(parity))
		{
			setParity(this.availableParities.get(0));
		}
	}

	public ArrayList<Integer> getAvailableStopBits()
	{
		return availableStopBits;
	}

	/**
	 * Same order as setAvailableParities: list event first, then the reset. For example, stop bits
	 * 2 with list [1] become 1.
	 */
	public void setAvailableStopBits(ArrayList<Integer> availableStopBits)
	{
		ArrayList<Integer> oldAvailableStopBits = this.availableStopBits;
		this.availableStopBits = availableStopBits;
		propertyChangeSupport.firePropertyChange(PROP_AVAILABLESTOPBITS, oldAvailableStopBits, availableStopBits);
		if (!this.availableStopBits.contains(stopBits))
		{
			setStopBits(this.availableStopBits.get(0));
		}
	}

	public ArrayList<Integer> getAvailableDataBits()
	{
		return availableDataBits;
	}

	/**
	 * Example: data bits 8 with list [7] become 7, after the list event has fired.
	 */
	public void setAvailableDataBits(ArrayList<Integer> availableDataBits)
	{
		ArrayList<Integer> oldAvailableDataBits = this.availableDataBits;
		this.availableDataBits = availableDataBits;
		propertyChangeSupport.firePropertyChange(PROP_AVAILABLEDATABITS, oldAvailableDataBits, availableDataBits);
		if (!this.availableDataBits.contains(dataBits))
		{
			setDataBits(this.availableDataBits.get(0));
		}
	}

	public int getDataBits()
	{
		return dataBits;
	}

	public void setDataBits(int dataBits)
	{
		int oldDataBits = this.dataBits;
		this.dataBits = dataBits;
		propertyChangeSupport.firePropertyChange(PROP_DATABITS, oldDataBits, dataBits);
	}

	public ENodeSerialCommunicationSettings getSerialCommunicationSettings()
	{
		return serialCommunicationSettings;
	}

	/**
	 * Replaces the whole settings object; listeners registered on the old object are not moved to
	 * the new one.
	 */
	public void setSerialCommunicationSettings(ENodeSerialCommunicationSettings serialCommunicationSettings)
	{
		ENodeSerialCommunicationSettings oldSerialCommunicationSettings = this.serialCommunicationSettings;
		this.serialCommunicationSettings = serialCommunicationSettings;
		propertyChangeSupport.firePropertyChange(PROP_SERIALCOMMUNICATIONSETTINGS, oldSerialCommunicationSettings, serialCommunicationSettings);
	}

	/**
	 * Calls the base class first, then adds the six allowed-value lists as child text elements,
	 * then the current values as attributes using enum names, and finally an "Advanced" child
	 * holding the timing settings.
	 */
	@Override
	public Element saveToXMLElement(Document document, Element element, IENodeModuleConfigurer eNodeModuleConfigurer) 
	{
		super.saveToXMLElement(document, element, eNodeModuleConfigurer);
		saveAvailables(element);
		element.setAttribute(PROP_BAUDRATE, String.valueOf(baudRate));
		element.setAttribute(PROP_DATABITS, String.valueOf(dataBits));
		element.setAttribute(PROP_STOPBITS, String.valueOf(stopBits));
		element.setAttribute(PROP_PARITY, parity.name());
		element.setAttribute(PROP_FLOWCONTROL, flowControl.name());
		element.setAttribute("portBinaryValue", String.valueOf(portBinaryValue));
		element.setAttribute(PROP_COMMUNICATIONTYPE, communicationType.name());
		
		// appendChild returns the node it adds, so the new "Advanced" element is kept for
		// serialCommunicationSettings to fill.
		Element eAdvancedSettings = (Element)element.appendChild(document.createElement("Advanced"));
		serialCommunicationSettings.saveToXMLElement(document, eAdvancedSettings);

		return element;
	}

	/**
	 * Lists load first so the baud-rate check tests against the stored list. Other values are
	 * assigned directly, without events or list checks, except the baud-rate fallback and the
	 * communication type. Each attribute must be present: a missing one reads as "", and valueOf
	 * then throws.
	 */
	@Override
	public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) 
	{
		super.loadFromXMLElement(element, eNodeModuleConfigurer);
		loadAvailables(element);
		baudRate = Integer.valueOf(element.getAttribute(PROP_BAUDRATE));
		// A rate the loaded list lacks, such as a saved 14400, falls back to 9600 through the
		// setter, which fires an event and raises the flag.
		if (!availableBaudRates.contains(baudRate))
		{
			setBaudRate(9600);
			isBaudRateDefault = true;
		}
		
		dataBits = Integer.valueOf(element.getAttribute(PROP_DATABITS));
		stopBits = Integer.valueOf(element.getAttribute(PROP_STOPBITS));
		parity = Parity.valueOf(element.getAttribute(PROP_PARITY));
		flowControl = FlowControl.valueOf(element.getAttribute(PROP_FLOWCONTROL));
		portBinaryValue = Integer.valueOf(element.getAttribute("portBinaryValue"));
		// Goes through the setter after flowControl is loaded, so a stored RS485 narrows the flow
		// list and turns a stored HARDWARE into NONE. If the port was RS485 before loading and the
		// stored type is not, the loaded flow list is replaced by all values.
		setCommunicationType(CommunicationType.valueOf(element.getAttribute(PROP_COMMUNICATIONTYPE)));
		
		// Reads the timing settings from the "Advanced" child written by saveToXMLElement.
		Element eAdvancedSettings = XMLHelper.getChildElementByTagName(element, "Advanced");
		serialCommunicationSettings.loadFromXMLElement(eAdvancedSettings);
	}

	
	public boolean getisBaudRateDefault()
	{
		return isBaudRateDefault;
	}

	/**
	 * Uses the same PROP_ names as loadAvailables, so renaming a constant stops files written with
	 * the old name from loading.
	 */
	private void saveAvailables(Element element)
	{
		XMLHelper.addTextElement(element.getOwnerDocument(), element, PROP_AVAILABLEBAUDRATES, XMLHelper.getSaveStringInts(availableBaudRates));
		XMLHelper.addTextElement(element.getOwnerDocument(), element, PROP_AVAILABLEDATABITS, XMLHelper.getSaveStringInts(availableDataBits));
		XMLHelper.addTextElement(element.getOwnerDocument(), element, PROP_AVAILABLESTOPBITS, XMLHelper.getSaveStringInts(availableStopBits));
		XMLHelper.addTextElement(element.getOwnerDocument(), element, PROP_AVAILABLEPARITIES, XMLHelper.getSaveStringEnums(availableParities));
		XMLHelper.addTextElement(element.getOwnerDocument(), element, PROP_AVAILABLEFLOWCONTROL, XMLHelper.getSaveStringEnums(availableFlowControl));
		XMLHelper.addTextElement(element.getOwnerDocument(), element, PROP_AVAILABLECOMMUNICATIONTYPES, XMLHelper.getSaveStringEnums(availableCommunicationTypes));
	}

	/**
	 * Replaces each list with a plain assignment, so no events fire and current values are not
	 * snapped here; loadFromXMLElement handles the baud rate afterwards.
	 */
	private void loadAvailables(Element element)
	{
		availableBaudRates = XMLHelper.loadSaveStringInts(XMLHelper.getTextElement(element, PROP_AVAILABLEBAUDRATES));
		availableDataBits = XMLHelper.loadSaveStringInts(XMLHelper.getTextElement(element, PROP_AVAILABLEDATABITS));
		availableStopBits = XMLHelper.loadSaveStringInts(XMLHelper.getTextElement(element, PROP_AVAILABLESTOPBITS));
		availableParities = XMLHelper.loadSaveStringEnums(XMLHelper.getTextElement(element, PROP_AVAILABLEPARITIES), Parity.class);
		availableFlowControl = XMLHelper.loadSaveStringEnums(XMLHelper.getTextElement(element, PROP_AVAILABLEFLOWCONTROL), FlowControl.class);
		availableCommunicationTypes = XMLHelper.loadSaveStringEnums(XMLHelper.getTextElement(element, PROP_AVAILABLECOMMUNICATIONTYPES), CommunicationType.class);
	}
}
