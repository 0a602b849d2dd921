/*
 * Holds one device's settings: name, description, three network ports, timeouts, LED and CFE type
 * codes, three Ethernet channel choices, FTP login data and a list of time-sync source modules.
 * saveToXMLElement writes these as child elements of a properties element, and loadFromXMLElement
 * reads them back. On load, the time-sync sources are only stored as a raw element;
 * postModuleInitialise must then run with isLoading true to resolve them through the
 * application-ID lookup and to rebind the loaded channels to the device's own ports. Each setter
 * reports its change through one shared PropertyChangeSupport.
 */
package enode.common.interfac;

import enode.common.comport.ENodeEthernet;
import enode.common.comport.IENodeCommunicationPort;
import enode.common.generic.ENodeHelper;
import enode.common.generic.XMLHelper;
import enode.common.treenode.ENodeTreeNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ENodeDeviceSettings {

	/**
	 * Placeholder text that stays in place when the constructor gets a null device and no load
	 * follows.
	 */
	private String name = "?";
    private String description = "?";
    private int CFEType;
    private int deviceID;
    
    /**
     * These three ports are the only values usesPort compares against; getDatabasePort reuses
     * commandPort rather than having a field of its own.
     */
    private int consumerPort = 10000;
    private int commandPort = 11000;
    private int statusPort = 1000;

    private ENodeEthernet adhEthernetChannel;
    private ENodeEthernet externalEthernetChannel;
    
    private int commandTimeout = 10000;
    private int commandArbitrationTimeout = 10000;
    private int timeSyncArbitrationTimeout = 10000;
    private boolean timeSyncUTC = true;
    
    private int CFEStartupTime = 45000;
    /**
     * Stores the int code of an LED constant, so the default 0 matches LED.NONE.
     */
    private int LED = 0;
    private int maxDatabaseMessages = 128;
    /**
     * The live list that revalidateTimeSyncSources edits in place; setTimeSyncSources swaps in the
     * caller's list object itself.
     */
    private ArrayList<IENodeModule> timeSyncSources;
    private ENodeEthernet ftpEthernetChannel;
    private ENodeFTPLoginInformation ftpLoginInformation;
	/**
	 * Null when built by the no-arg constructor; loadTimeSyncSources and getTimeSyncModules read
	 * its tree node, so both need a real device.
	 */
	private final IENodeDeviceModule device;
	/**
	 * Raw XML kept from loadFromXMLElement until postModuleInitialise resolves it, because the
	 * device's modules must exist before sources can be matched.
	 */
	private Element elementTimeSyncSources;
    
	public ENodeDeviceSettings() {
		// With an empty collection of existing settings, the device ID always comes out as 1.
		this(null, new ArrayList<ENodeDeviceSettings>());
	}
    
	public ENodeDeviceSettings(final IENodeDeviceModule device, Collection<ENodeDeviceSettings> existingSettings) {
		this.device = device;
		// Picks the smallest positive ID not already used; for existing IDs {1, 2, 4} the new ID
		// is 3.
		setUniqueDeviceID(existingSettings);
		if (device != null) {
			this.name = this.device.getENodeModuleInformation().getMenuName();
			this.description = this.device.getENodeModuleInformation().getModuleID().getModuleName();
		}
		this.ftpLoginInformation = new ENodeFTPLoginInformation();
		this.ftpEthernetChannel = null;
        this.adhEthernetChannel = null;
        this.externalEthernetChannel = null;
        this.timeSyncSources = new ArrayList<IENodeModule>();
	}
	
	/**
	 * True when testPort equals the command, consumer or status port; the database port is covered
	 * because it is the command port.
	 */
	public boolean usesPort(int testPort) {
		return ((testPort == commandPort) ||
				(testPort == consumerPort) ||
				(testPort == statusPort));
	}
    
	/**
	 * When isLoading is true, loadFromXMLElement must have run first so that
	 * elementTimeSyncSources holds the saved sources.
	 */
	public void postModuleInitialise(IENodeModule module,  Function<IENodeModule, Integer> applicationIDFinder, boolean isLoading) {
		if (isLoading) {
			loadTimeSyncSources(elementTimeSyncSources, applicationIDFinder);
			// Cleared so the raw element is resolved once only.
			elementTimeSyncSources = null;
		}
		// Drops sources that no longer qualify and appends any qualifying module that is missing.
		revalidateTimeSyncSources();
		ArrayList<ENodeEthernet> ethernetList = getEthernets(ENodeHelper.getPortDescendants(module.getTreeNode()));
		if (!isLoading) {
			// For new settings the defaults come from the port order: with [eth0, eth1], FTP and
			// ADH get eth0 and external gets eth1; with [eth0] alone, all three get eth0. With no
			// Ethernet ports, the channels keep their current values.
			if (!ethernetList.isEmpty()) {
				this.ftpEthernetChannel = ethernetList.get(0);
				this.adhEthernetChannel = ethernetList.get(0);
				this.externalEthernetChannel = ethernetList.size()==1 ? ethernetList.get(0) : ethernetList.get(1);
			}
		} else {
			// Replace loaded channels with the matching ethernet instances of the device
			boolean set_ftpEthernetDetails = !ethernetList.contains(ftpEthernetChannel);
			// A loaded channel that is already in the device's list is kept. Otherwise it is
			// swapped for the device port that isSameIncludingName matches. If nothing matches,
			// the loaded object stays.
			boolean set_adhEthernetChannel = !ethernetList.contains(adhEthernetChannel);
			boolean set_externalEthernetChannel = !ethernetList.contains(externalEthernetChannel);
			for(ENodeEthernet deviceEthernet: ethernetList) {
				if(set_ftpEthernetDetails && deviceEthernet.isSameIncludingName(ftpEthernetChannel)) ftpEthernetChannel = deviceEthernet;
				if(set_adhEthernetChannel && deviceEthernet.isSameIncludingName(adhEthernetChannel)) adhEthernetChannel = deviceEthernet;
				if(set_externalEthernetChannel && deviceEthernet.isSameIncludingName(externalEthernetChannel)) externalEthernetChannel = deviceEthernet;
			}
		}
	}
	
	/**
	 * Keeps only the Ethernet ports, in their original order, so index 0 and 1 above follow the
	 * tree order.
	 */
	private ArrayList<ENodeEthernet> getEthernets(Collection<IENodeCommunicationPort> commPorts) {
		ArrayList<ENodeEthernet> ethernets = new ArrayList<ENodeEthernet>();
		for(IENodeCommunicationPort port: commPorts) {
			if (port instanceof ENodeEthernet)
				ethernets.add((ENodeEthernet)port);
		}
		return ethernets;
	}

	private void setUniqueDeviceID(Collection<ENodeDeviceSettings> existingSettings) {
		this.deviceID = findUniqueDeviceID(existingSettings);
		
	}

	/**
	 * Always equal to the command port, so changing the command port changes this value too.
	 */
	public int getDatabasePort() {
		return getCommandPort();
	}

	public void saveToXMLElement(Document parent, Element propertiesElement, Function<IENodeModule, Integer> applicationIDFinder) {
		// Every value is written as text through string concatenation; a null name or description
		// becomes the text "null".
		XMLHelper.addTextElement(parent, propertiesElement, PROP_CFE_STARTUP_TIME,									""+ CFEStartupTime);
		// The XML tag is "CFEType" and loadFromXMLElement reads the same tag; it differs from the
		// "cfeType" name used for change events.
		XMLHelper.addTextElement(parent, propertiesElement, "CFEType",												""+ CFEType);
		XMLHelper.addTextElement(parent, propertiesElement, PROP_LED,												""+ LED);
		XMLHelper.addTextElement(parent, propertiesElement, PROP_COMMAND_ARBITRATION_TIMEOUT,						""+ commandArbitrationTimeout);   
		XMLHelper.addTextElement(parent, propertiesElement, PROP_COMMAND_PORT,										""+ commandPort);
		XMLHelper.addTextElement(parent, propertiesElement, PROP_COMMAND_TIMEOUT,									""+ commandTimeout);
		XMLHelper.addTextElement(parent, propertiesElement, PROP_CONSUMER_PORT,										""+ consumerPort);					
		XMLHelper.addTextElement(parent, propertiesElement, PROP_DESCRIPTION,										""+ description);
		XMLHelper.addTextElement(parent, propertiesElement, PROP_DEVICE_ID,											""+ deviceID);					
		XMLHelper.addTextElement(parent, propertiesElement, PROP_MAX_DATABASE_MESSAGES,								""+ maxDatabaseMessages);
		XMLHelper.addTextElement(parent, propertiesElement, PROP_NAME,												""+ name);
		XMLHelper.addTextElement(parent, propertiesElement, PROP_STATUS_PORT,										""+ statusPort);
		XMLHelper.addTextElement(parent, propertiesElement, PROP_TIME_SYNC_ARBITRATION_TIMEOUT,						""+ timeSyncArbitrationTimeout);
		XMLHelper.addTextElement(parent, propertiesElement, PROP_TIME_SYNC_UTC,										""+ timeSyncUTC);
		
		// The sources container is written even when empty, so a later load always finds the
		// element.
		Element e_timeSyncSources = parent.createElement(PROP_TIMESYNCSOURCES);
		e_timeSyncSources = (Element) propertiesElement.appendChild(e_timeSyncSources);
		// saveTimeSyncSources reads through getTimeSyncSources, which revalidates first, so the
		// saved list matches the current module tree.
		saveTimeSyncSources(parent, e_timeSyncSources, applicationIDFinder);
		
		// A channel is written only when set; loadEthernet turns a missing element back into null,
		// so null channels survive a save and load.
		if(adhEthernetChannel != null) adhEthernetChannel.saveToXMLElement(parent, (Element) propertiesElement.appendChild(parent.createElement(PROP_ADH_ETHERNET_CHANNEL)), null);
		if(externalEthernetChannel != null) externalEthernetChannel.saveToXMLElement(parent, (Element) propertiesElement.appendChild(parent.createElement(PROP_EXTERNAL_ETHERNET_CHANNEL)), null);
		if(ftpEthernetChannel != null) ftpEthernetChannel.saveToXMLElement(parent, (Element) propertiesElement.appendChild(parent.createElement(PROP_FTP_ETHERNET_DETAILS)), null);
		// The XML tag "ftpLoginInformation" differs from the "ftpSettings" name used by the change
		// event.
		ftpLoginInformation.saveToXMLElement(parent, (Element) propertiesElement.appendChild(parent.createElement("ftpLoginInformation")));
	}

	/**
	 * Writes one Source element per module with moduleID, treeText and appID; loadTimeSyncSources
	 * matches on appID alone.
	 */
	private Element saveTimeSyncSources(Document parent, Element e_timeSyncSources, Function<IENodeModule, Integer> applicationIDFinder) {
		for(IENodeModule source: getTimeSyncSources()) {
			Element e_source = (Element) e_timeSyncSources.appendChild(parent.createElement("Source"));
			XMLHelper.addTextElement(parent, e_source, "moduleID", source.getENodeModuleInformation().getModuleID().getSaveID());
			XMLHelper.addTextElement(parent, e_source, "treeText", source.getTreeNode().getText());
			// A null application ID is written as the text "null", which matches no module on load.
			XMLHelper.addTextElement(parent, e_source, "appID", ""+ applicationIDFinder.apply(source));
		}
		return e_timeSyncSources;
	}
	/**
	 * Each Source is matched to the first descendant module that is an ADH application, can act as
	 * time sync, and has an application ID whose text equals the saved appID. A Source with no
	 * match is dropped without error.
	 */
	private void loadTimeSyncSources(Element e_timeSyncSources, Function<IENodeModule, Integer> applicationIDFinder) {
		// Starts from an empty list, so sources already held are replaced rather than merged.
		this.timeSyncSources.clear();
		ArrayList<IENodeModule> moduleDescendants = ENodeHelper.getModuleDescendants(this.device.getTreeNode());
		for(Element e_source: XMLHelper.getElementChildren(e_timeSyncSources)) {
			String sourceAppID = XMLHelper.getTextElement(e_source, "appID");
			for(IENodeModule module: moduleDescendants) {
				if (module.getENodeModuleInformation().isADHApplication() && module.getENodeModuleInformation().isCanActAsTimeSync()) {
					Integer appID = applicationIDFinder.apply(module);
					if ((appID != null) && appID.toString().equals(sourceAppID)) {
						this.timeSyncSources.add(module);
						break;
					}
				}
			}
		}
	}

	/**
	 * A missing or non-numeric value makes Integer.valueOf throw NumberFormatException, and fields
	 * read before it keep their new values.
	 */
	public void loadFromXMLElement(Element propertiesElement, Function<IENodeModule, Integer> applicationIDFinder, IENodeModuleConfigurer eNodeModuleConfigurer) {
		if (eNodeModuleConfigurer.getIsLoadingProject()) {
			// The device ID and LED are taken from XML only during a project load; otherwise the
			// unique ID chosen by the constructor is kept.
			this.deviceID =					Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_DEVICE_ID));
			this.LED =						Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_LED));
		}
 	   	this.commandPort =				Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_COMMAND_PORT));
 	   	this.consumerPort =				Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_CONSUMER_PORT));
 	   	this.statusPort =				Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_STATUS_PORT));
 	   	this.CFEStartupTime =			Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_CFE_STARTUP_TIME));
 	   	this.CFEType =					Integer.valueOf(XMLHelper.getTextElement(propertiesElement, "CFEType"));
 	   	this.commandTimeout =			Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_COMMAND_TIMEOUT));
 	   	this.commandArbitrationTimeout= Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_COMMAND_ARBITRATION_TIMEOUT));
 	   	// If the text lookup gives null, String.valueOf stores the text "null".
 	   	this.description =				String.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_DESCRIPTION));
 	   	this.maxDatabaseMessages =		Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_MAX_DATABASE_MESSAGES));
 	   	this.name =						String.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_NAME));
 	   	this.timeSyncArbitrationTimeout= Integer.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_TIME_SYNC_ARBITRATION_TIMEOUT));
 	   	// Only stored here; postModuleInitialise turns it into modules once the device tree is
 	   	// built.
 	   	this.elementTimeSyncSources =	XMLHelper.getChildElementByTagName(propertiesElement, PROP_TIMESYNCSOURCES);
 	   	
 	   	// Only an explicit "false" overrides the default of true
 	   	if(XMLHelper.getTextElement(propertiesElement, PROP_TIME_SYNC_UTC) != null) {
 	   		if(XMLHelper.getTextElement(propertiesElement, PROP_TIME_SYNC_UTC).equals("false")) {
 	   			// Reached only for the exact text "false", so this always stores false.
 	   			this.timeSyncUTC =			Boolean.valueOf(XMLHelper.getTextElement(propertiesElement, PROP_TIME_SYNC_UTC));
 	   		}
 	   	}
 	   	
 	   	Element e_adhEthernetChannel = XMLHelper.getChildElementByTagName(propertiesElement, PROP_ADH_ETHERNET_CHANNEL);
 	   	Element e_externalEthernetChannel = XMLHelper.getChildElementByTagName(propertiesElement, PROP_EXTERNAL_ETHERNET_CHANNEL);
 	   	Element e_ftpEthernetDetails = XMLHelper.getChildElementByTagName(propertiesElement, PROP_FTP_ETHERNET_DETAILS);
		Element e_ftpLoginInformation =	XMLHelper.getChildElementByTagName(propertiesElement, "ftpLoginInformation");
		// Each channel is a fresh ENodeEthernet that is not yet tied to the device;
		// postModuleInitialise replaces it with the matching device port.
		this.adhEthernetChannel =		loadEthernet(e_adhEthernetChannel, eNodeModuleConfigurer);
		this.externalEthernetChannel =	loadEthernet(e_externalEthernetChannel, eNodeModuleConfigurer);
		this.ftpEthernetChannel =		loadEthernet(e_ftpEthernetDetails, eNodeModuleConfigurer);
		// Loads into the existing login object, keeping the same instance that
		// getFtpLoginInformation handed out.
		this.ftpLoginInformation.loadFromXMLElement(e_ftpLoginInformation);
	}
	
	/**
	 * A missing element gives a null channel, the same state the constructor starts with.
	 */
	private ENodeEthernet loadEthernet(Element element, IENodeModuleConfigurer eNodeModuleConfigurer) {
		if (element == null)
			return null;
		
		ENodeEthernet ethernet = new ENodeEthernet();
		ethernet.loadFromXMLElement(element, eNodeModuleConfigurer);
		return ethernet;
	}
	
	/**
	 * Besides collecting the modules, this sets the can-act-as-time-sync flag on modules with any
	 * of the four listed base names, and nothing here clears it again. The flag is set before the
	 * check below, so a module marked in this pass qualifies in the same pass.
	 */
	private static ArrayList<IENodeModule> getTimeSyncModules(IENodeDeviceModule device) {
		ENodeTreeNode deviceTreeNode = device.getTreeNode();
		ArrayList<IENodeModule> timeSyncModules = new ArrayList<IENodeModule>();
		ArrayList<IENodeModule> moduleDescendants = ENodeHelper.getModuleDescendants(deviceTreeNode);
		
		for(IENodeModule module: moduleDescendants){

			if(module.getTreeNode().getBaseName().equals("DNP3 (S)")){
				module.getENodeModuleInformation().setCanActAsTimeSync(true);
			}else if(module.getTreeNode().getBaseName().equals("Modbus (S)")){
				module.getENodeModuleInformation().setCanActAsTimeSync(true);
			}else if(module.getTreeNode().getBaseName().equals("IEC 60870-5-103 (S)")){
				module.getENodeModuleInformation().setCanActAsTimeSync(true);
			}else if(module.getTreeNode().getBaseName().equals("IEC 61850 (S)")){
				module.getENodeModuleInformation().setCanActAsTimeSync(true);
			}

			// Only modules that are both ADH applications and flagged as time-sync capable are
			// returned.
			if (module.getENodeModuleInformation().isADHApplication() && module.getENodeModuleInformation().isCanActAsTimeSync()) {
				timeSyncModules.add(module);
			}
		}
			
		return timeSyncModules;
	}

	private void revalidateTimeSyncSources() {
		ArrayList<IENodeModule> modulesPresent = getTimeSyncModules(this.device);
		ArrayList<IENodeModule> currentSources = this.timeSyncSources;
		// Walks backward so that remove(index) shifts only entries already checked; for a size of
		// 3 the indexes visited are 2, 1 and 0.
		int index = currentSources.size();
		while(index-- > 0) {
			final IENodeModule currentSource = currentSources.get(index);
			if (!modulesPresent.contains(currentSource))
				currentSources.remove(index);
		}
		// After this loop the list holds every qualifying module and no others. Entries that were
		// already listed keep their order, and new ones are appended.
		for(IENodeModule modulePresent: modulesPresent) {
			if (!currentSources.contains(modulePresent))
				currentSources.add(modulePresent);
		}
	}

	/**
	 * Returns the internal list after revalidating it. Edits made by callers change these settings
	 * directly and fire no event unless fireTimeSyncSourcesChanged is called.
	 */
	public ArrayList<IENodeModule> getTimeSyncSources() {
		this.revalidateTimeSyncSources();
		return this.timeSyncSources;
	}

	public void setTimeSyncSources(ArrayList<IENodeModule> timeSyncSources) {
		// The caller's list becomes the live list, so later revalidation edits that same object.
		this.timeSyncSources = timeSyncSources;
		fireTimeSyncSourcesChanged();
	}

	public void fireTimeSyncSourcesChanged() {
		// Because the old value is null, PropertyChangeSupport always sends this event, even when
		// the list did not change.
		propertyChangeSupport.firePropertyChange(PROP_TIMESYNCSOURCES, null, this.timeSyncSources);
	}

	public ENodeEthernet getAdhEthernetChannel() {
		return adhEthernetChannel;
	}

	public void setAdhEthernetChannel(ENodeEthernet adhEthernetChannel) {
		ENodeEthernet oldAdhEthernetChannel = this.adhEthernetChannel;
		this.adhEthernetChannel = adhEthernetChannel;
		// PropertyChangeSupport sends no event when the old and new channels are equal and both
		// are non-null.
		propertyChangeSupport.firePropertyChange(PROP_ADH_ETHERNET_CHANNEL, oldAdhEthernetChannel, adhEthernetChannel);
	}

	public ENodeEthernet getExternalEthernetChannel() {
		return externalEthernetChannel;
	}

	public void setExternalEthernetChannel(ENodeEthernet externalEthernetChannel) {
		ENodeEthernet oldExternalEthernetChannel = this.externalEthernetChannel;
		this.externalEthernetChannel = externalEthernetChannel;
		propertyChangeSupport.firePropertyChange(PROP_EXTERNAL_ETHERNET_CHANNEL, oldExternalEthernetChannel, externalEthernetChannel);
	}

	public int getCommandPort() {
		return commandPort;
	}

	public void setCommandPort(int commandPort) {
		int oldcommandPort = this.commandPort;
		this.commandPort = commandPort;
		// The int form of firePropertyChange sends nothing when the port is set to its current
		// value.
		propertyChangeSupport.firePropertyChange(PROP_COMMAND_PORT, oldcommandPort, commandPort);
	}

	public int getConsumerPort() {
		return consumerPort;
	}

	public void setConsumerPort(int consumerPort) {
		int oldConsumerPort = this.consumerPort;
		this.consumerPort = consumerPort;
		propertyChangeSupport.firePropertyChange(PROP_CONSUMER_PORT, oldConsumerPort, consumerPort);
	}

	public int getStatusPort() {
		return statusPort;
	}

	public void setStatusPort(int statusPort) {
		int oldStatusPort = this.statusPort;
		this.statusPort = statusPort;
		propertyChangeSupport.firePropertyChange(PROP_STATUS_PORT, oldStatusPort, statusPort);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		String oldDescription = this.description;
		this.description = description;
		propertyChangeSupport.firePropertyChange(PROP_DESCRIPTION, oldDescription, description);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String oldName = this.name;
		this.name = name;
		propertyChangeSupport.firePropertyChange(PROP_NAME, oldName, name);
	}
	
	public int getDeviceID() {
		return deviceID;
	}
	
	public void setDeviceID(int deviceID) {
		int oldDeviceID = this.deviceID;
		this.deviceID = deviceID;
		// Does not check that the ID is unique; only the constructor does that, through
		// findUniqueDeviceID.
		propertyChangeSupport.firePropertyChange(PROP_DEVICE_ID, oldDeviceID, deviceID);
	}

	public ENodeEthernet getFtpEthernetChannel() {
		return ftpEthernetChannel;
	}

	public void setFtpEthernetChannel(ENodeEthernet ftpEthernetChannel) {
		ENodeEthernet oldFtpEthernetDetails = this.ftpEthernetChannel;
		this.ftpEthernetChannel = ftpEthernetChannel;
		propertyChangeSupport.firePropertyChange(PROP_FTP_ETHERNET_DETAILS, oldFtpEthernetDetails, ftpEthernetChannel);
	}

	public ENodeFTPLoginInformation getFtpLoginInformation() {
		return ftpLoginInformation;
	}

	public void setFtpLoginInformation(ENodeFTPLoginInformation ftpLoginInformation) {
		ENodeFTPLoginInformation oldFtpSettings = this.ftpLoginInformation;
		this.ftpLoginInformation = ftpLoginInformation;
		propertyChangeSupport.firePropertyChange(PROP_FTP_SETTINGS, oldFtpSettings, ftpLoginInformation);
	}

	public int getMaxDatabaseMessages() {
		return maxDatabaseMessages;
	}

	public void setMaxDatabaseMessages(int maxDatabaseMessages) {
		int oldMaxDatabaseMessages = this.maxDatabaseMessages;
		this.maxDatabaseMessages = maxDatabaseMessages;
		propertyChangeSupport.firePropertyChange(PROP_MAX_DATABASE_MESSAGES, oldMaxDatabaseMessages, maxDatabaseMessages);
	}

	public int getLED() {
		return LED;
	}

	public void setLED(int LED) {
		int oldLED = this.LED;
		this.LED = LED;
		propertyChangeSupport.firePropertyChange(PROP_LED, oldLED, LED);
	}
	
	public void setLED(LED led) {
		// Stores the enum's code; for example LED_B stores 6, and LED.fromInt(6) maps it back.
		this.setLED(led.intValue());
	}

	public int getCFEStartupTime() {
		return CFEStartupTime;
	}

	public void setCFEStartupTime(int CFEStartupTime) {
		int oldCFEStartupTime = this.CFEStartupTime;
		this.CFEStartupTime = CFEStartupTime;
		propertyChangeSupport.firePropertyChange(PROP_CFE_STARTUP_TIME, oldCFEStartupTime, CFEStartupTime);
	}

	public int getTimeSyncArbitrationTimeout() {
		return timeSyncArbitrationTimeout;
	}

	public void setTimeSyncArbitrationTimeout(int timeSyncArbitrationTimeout) {
		int oldTimeSyncArbitrationTimeout = this.timeSyncArbitrationTimeout;
		this.timeSyncArbitrationTimeout = timeSyncArbitrationTimeout;
		propertyChangeSupport.firePropertyChange(PROP_TIME_SYNC_ARBITRATION_TIMEOUT, oldTimeSyncArbitrationTimeout, timeSyncArbitrationTimeout);
	}
	
	public boolean getTimeSyncUTC() {
		return timeSyncUTC;
	}

	public void setTimeSyncUTC(boolean timeSyncUTC) {
		boolean oldTimeSyncUTC = this.timeSyncUTC;
		this.timeSyncUTC = timeSyncUTC;
		propertyChangeSupport.firePropertyChange(PROP_TIME_SYNC_UTC, oldTimeSyncUTC, timeSyncUTC);
	}

	public int getCommandArbitrationTimeout() {
		return commandArbitrationTimeout;
	}

	public void setCommandArbitrationTimeout(int commandArbitrationTimeout) {
		int oldCommandArbitrationTimeout = this.commandArbitrationTimeout;
		this.commandArbitrationTimeout = commandArbitrationTimeout;
		propertyChangeSupport.firePropertyChange(PROP_COMMAND_ARBITRATION_TIMEOUT, oldCommandArbitrationTimeout, commandArbitrationTimeout);
	}

	public int getCommandTimeout() {
		return commandTimeout;
	}

	public void setCommandTimeout(int commandTimeout) {
		int oldCommandTimeout = this.commandTimeout;
		this.commandTimeout = commandTimeout;
		propertyChangeSupport.firePropertyChange(PROP_COMMAND_TIMEOUT, oldCommandTimeout, commandTimeout);

	}

	public int getCFEType() {
		return CFEType;
	}

	public void setCFEType(int CFEType) {
		int oldCfeType = this.CFEType;
		this.CFEType = CFEType;
		// Listeners receive this change under "cfeType", while the XML uses "CFEType".
		propertyChangeSupport.firePropertyChange(PROP_CFE_TYPE, oldCfeType, this.CFEType);
	}
	
	public void setCFEType(CFE_Type CFEType) {
		// Stores the constant's code; for example CFE21 stores 102.
		this.setCFEType(CFEType.intValue());
	}

	/**
	 * Tries 1, 2, 3 and so on, and scans every existing entry for each candidate, so 0 or negative
	 * IDs are never picked.
	 */
	private int findUniqueDeviceID(Collection<ENodeDeviceSettings> existing) {
		int newID = 1;
		while(deviceIDExists(existing, newID))
			newID ++;
		return newID;
	}

	private boolean deviceIDExists(Collection<ENodeDeviceSettings> existing, int testID) {
		for(ENodeDeviceSettings settings: existing) {
			if (settings.deviceID == testID)
				return true;
		}
		return false;
	}
	
	/**
	 * These strings serve both as XML tag names in save and load and as property names in change
	 * events.
	 */
	public static final String PROP_NAME = 									"name";
	public static final String PROP_DESCRIPTION = 							"description";
	public static final String PROP_CONSUMER_PORT =							"consumerPort";
	public static final String PROP_COMMAND_PORT = 							"commandPort";
	public static final String PROP_STATUS_PORT = 							"statusPort";
	public static final String PROP_COMMAND_TIMEOUT = 						"commandTimeout";
	public static final String PROP_COMMAND_ARBITRATION_TIMEOUT = 			"commandArbitrationTimeout";
	public static final String PROP_TIME_SYNC_ARBITRATION_TIMEOUT = 		"timeSyncArbitrationTimeout";
	public static final String PROP_TIME_SYNC_UTC = 						"timeSyncUTC";
	public static final String PROP_CFE_STARTUP_TIME = 						"CFEStartupTime";
	public static final String PROP_LED = 									"LED";
	public static final String PROP_MAX_DATABASE_MESSAGES = 				"maxDatabaseMessages";
	public static final String PROP_TIMESYNCSOURCEWEBCAN = 					"timeSyncSourceWEBCAN";
	public static final String PROP_TIMESYNCSOURCES = 						"timeSyncSources";
	public static final String PROP_CFE_TYPE = 								"cfeType";
	public static final String PROP_DEVICE_ID = 							"deviceID"; 
	public static final String PROP_FTP_ETHERNET_DETAILS = 					"ftpEthernetDetails";
	public static final String PROP_ADH_ETHERNET_CHANNEL =					"adhEthernetChannel";
	public static final String PROP_EXTERNAL_ETHERNET_CHANNEL =				"externalEthernetChannel";
	public static final String PROP_FTP_SETTINGS =							"ftpSettings";
	public static final String PROP_ADH_ETHERNET_CHANNEL_USES_DHCP =		"adhEthernetChannelUsesDHCP";
	
	
	/**
	 * Listeners receive events with this settings object as the source.
	 */
	private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Maps each time-sync source to an int code; fromInt(33) gives SNTP_TIME_SOURCE, and a code
	 * that matches no constant gives null.
	 */
	public enum TimeSyncSource{
		SNTP_TIME_SOURCE(33),
		DNP3_SERVER(24),
		IEC_104_SERVER(29),
		IEC_103_SERVER(26),
		IEC_101_SERVER(22),
		PROFIBUS_SERVER(34);

		int value;

		TimeSyncSource(int value){
			this.value = value;
		}

		public int intValue(){
			return value;
		}
		
		public static TimeSyncSource fromInt(int test){
			for(TimeSyncSource timeSyncSource: values()){
				if(timeSyncSource.intValue() == test){
					return timeSyncSource;
				}
			}
			return null;
		}
	}

	/**
	 * Maps each LED choice to the int code stored in the LED field; fromInt(7) gives LED_C and an
	 * unknown code gives null.
	 */
	public enum LED {
		NONE(0),
		LED_A(5),
		LED_B(6),
		LED_C(7),
		LED_D(8);

		int val;

		LED(int value) {
			this.val = value;
		}

		public int intValue() {
			return val;
		}
		
		public static LED fromInt(int test) {
			for(LED led: values()){
				if(led.intValue() == test)
					return led;
			}
			return null;
		}
	}

	/**
	 * Maps each CFE type to the int code stored in CFEType; fromInt(1000) gives Linux and an
	 * unknown code gives null.
	 */
	public enum CFE_Type{
		Common(0),
		SC1X3(100),
		SC2X(101),
		CFE21(102),
		CFE41(103),
		WindowsLibrary(500),
		Linux(1000),
		Tq28Ma(1001),
		FUND(1002);

		int value;

		CFE_Type(int value){
			this.value = value;
		}

		public int intValue(){
			return this.value;
		}
		
		public static CFE_Type fromInt(int test){
			for(CFE_Type cfeType: values()){
				if(cfeType.intValue() == test)
					return cfeType;
			}
			return null;
		}
	}

	/**
	 * Registered listeners get every event fired by the setters and by fireTimeSyncSourcesChanged.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
		
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
