/*
 * A real data point owned by a module. It holds the tag name, description, exchange and data
 * types, range, function type, an identifier and the list of references mapped to it. The change
 * methods clear every mapping when the exchange type changes, and most setters fire property
 * change events so listeners see edits. The identifier can be set only by a caller presenting the
 * object registered once through setSetIdSecurityObject. getSaveData writes the fields as XML
 * attributes plus an ID text element; loadSaveData rebuilds a point without an ID or mappings, and
 * loadIDString reads the ID separately.
 */
package enode.common.datapoint;

import enode.common.generic.XMLHelper;
import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModule;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ENodeDataPoint extends AENodeDataPoint
{

	// The true data stored by the datapoint
	private final IENodeModule ownerModule;
	private String tagName;
	private String description;
	private ENodeDataPointExchangeType exchangeType;

	public String getPointIdentifier()
	{
		// Needs an identifier set through setID first, since the identifier is dereferenced here.
		return eNodeDataPointIdentifier.asUniqueString();
	}

	public ENodeDataPoint cloneBasicDetails()
	{
		// Copies the owner, tag name and both types only; description, range, function type, ID
		// and mappings are not carried over, so the copy has range 1 and no function type.
		return new ENodeDataPoint(ownerModule, tagName, exchangeType, dataType);
	}

	// Change the point type of the data point, and clear mappings, as necessary.
	// DOES NOT SAVE CHANGES (only affect in-memory point)
	@Override
	public boolean changePointType(ENodeDataPointExchangeType exchangeType, ENodeDataPointDataType dataType)
	{
		if (exchangeType == null || dataType == null)
		{
			throw new IllegalArgumentException();
		}
		// Enum constants can be compared by identity; when both types already match nothing
		// changes and false is returned.
		if (exchangeType != this.exchangeType || dataType != this.dataType)
		{
			removeAllMapping();

			this.exchangeType = exchangeType;
			this.dataType = dataType;
			// A null old value makes PropertyChangeSupport deliver the event, since null never
			// equals the new value.
			propertyChangeSupport.firePropertyChange(AENodeDataPoint.PROP_POINTTYPE, null, this);
			return true;
		}
		return false;
	}

	// Change the exchange type only. This clears out mappings as required.
	// DOES NOT SAVE CHANGES (only affect in-memory point)
	public boolean changeExchangeType(ENodeDataPointExchangeType exchangeType)
	{
		if (exchangeType == null)
		{
			throw new IllegalArgumentException();
		}
		if (exchangeType != this.exchangeType)
		{
			removeAllMapping();
			this.exchangeType = exchangeType;
			propertyChangeSupport.firePropertyChange(AENodeDataPoint.PROP_POINTTYPE, null, this);
			return true;
		}
		return false;
	}

	// Change the data type only. Mappings are kept.
	// DOES NOT SAVE CHANGES (only affect in-memory point)
	public boolean changeDataType(ENodeDataPointDataType dataType)
	{
		if (dataType == null)
		{
			throw new IllegalArgumentException();
		}
		if (dataType != this.dataType)
		{
			this.dataType = dataType;
			propertyChangeSupport.firePropertyChange(AENodeDataPoint.PROP_POINTTYPE, null, this);
			return true;
		}
		return false;
	}
	
	// Creates a reference that accepts this point, then stops it from accepting
	// any further mapping
	public ENodeDataPointReference createNewMapping(IENodeModule module)
	{
		// If addMapping throws, the reference is not returned and its requirement is never
		// switched to reject.
		ENodeDataPointReference mapping = new ENodeDataPointReference(module, (s) -> true);
		addMapping(mapping);
		mapping.setMappingAcceptanceRequirement((s) -> false);
		return mapping;
	}
	
	// The security object parameter is not checked here
	public void addMapping_loading(ENodeDataPointReference reference, Object securityObject)
	{
		// Goes straight to addMapping_force, skipping canMapWith, so a loaded pair is mapped
		// without a compatibility test.
		addMapping_force(reference);
	}

	/**
	 * Shared by every point; stays null until setSetIdSecurityObject registers it.
	 */
	private static Object setIdSecurityObject;

	/**
	 * Range defaults to 1 for the four-argument constructor and for loaded points with no range
	 * attribute.
	 */
	private Integer range = 1;
	private Integer functiontype;

	public int getCommandPort(IENodeDesignerPlatformInformation edpSettings)
	{
		// ADH applications take their command port from the ADH application information; every
		// other module takes it from its device settings.
		if (getOwnerModule().getENodeModuleInformation().isADHApplication())
		{
			return edpSettings.getENodeInformationADHApplication(getOwnerModule()).getCommandPort();
		}
		else
		{
			return edpSettings.getENodeDeviceSettings(getOwnerModule()).getCommandPort();
		}
	}

	private ENodeDataPointDataType dataType;
	private IENodeDataPointIdentifier eNodeDataPointIdentifier;

	// Stores references to other points that this point is mapped to.
	private ArrayList<ENodeDataPointReference> mappedList;

	public ENodeDataPoint(IENodeModule ownerModule, String tagName, ENodeDataPointExchangeType exchangeType,
			ENodeDataPointDataType dataType)
	{
		this.ownerModule = ownerModule;
		this.tagName = tagName;
		this.exchangeType = exchangeType;
		this.dataType = dataType;
		description = "";
		mappedList = new ArrayList<ENodeDataPointReference>();
		functiontype = null;

		// The check runs after the fields are assigned, but a null owner still throws
		// IllegalArgumentException, so no point is returned.
		if (ownerModule == null)
		{
			throw new IllegalArgumentException("ownerModule cannot be null");
		}
	}

	public ENodeDataPoint(IENodeModule ownerModule, String tagName, ENodeDataPointExchangeType exchangeType,
			ENodeDataPointDataType dataType, Integer range, Integer functiontype)
	{
		this.ownerModule = ownerModule;
		this.tagName = tagName;
		this.exchangeType = exchangeType;
		this.dataType = dataType;
		description = "";
		mappedList = new ArrayList<ENodeDataPointReference>();
		// Unlike setRange, a null range here is stored as given and replaces the default of 1.
		this.range = range;
		this.functiontype = functiontype;

		if (ownerModule == null)
		{
			throw new IllegalArgumentException("ownerModule cannot be null");
		}
	}

	public IENodeDataPointIdentifier getID()
	{
		return eNodeDataPointIdentifier;
	}

	// Only a caller holding the registered security object may set the ID
	public void setID(IENodeDataPointIdentifier eNodeDataPointIdentifier, Object securityObject)
	{
		// The check uses reference identity, so only the object registered with
		// setSetIdSecurityObject passes; anything else throws RuntimeException.
		if (securityObject == setIdSecurityObject)
		{
			this.eNodeDataPointIdentifier = eNodeDataPointIdentifier;
		}
		else
		{
			throw new RuntimeException("Only the database may set DataPoint IDs.");
		}
	}

	@Override
	public IENodeModule getOwnerModule()
	{
		return ownerModule;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String newDesc)
	{
		String oldDescription = this.description;
		this.description = newDesc;
		// PropertyChangeSupport drops the event when the old and new descriptions are equal and
		// non-null.
		propertyChangeSupport.firePropertyChange(AENodeDataPoint.PROP_DESCRIPTION, oldDescription, newDesc);
	}

	@Override
	public String getTagName()
	{
		return tagName;
	}

	public boolean setTagName(String newTag)
	{
		// A null tag is refused, leaving the tag unchanged and returning false.
		if (newTag != null)
		{
			String oldTagName = this.tagName;
			this.tagName = newTag;
			propertyChangeSupport.firePropertyChange(AENodeDataPoint.PROP_TAGNAME, oldTagName, newTag);
			return this.tagName.equals(newTag);
		}
		else
		{
			return false;
		}
	}

	@Override
	public ENodeDataPointExchangeType getExchangeType()
	{
		return exchangeType;
	}

	@Override
	public ENodeDataPointDataType getDataType()
	{
		return dataType;
	}

	@Override
	public ArrayList<ENodeDataPointReference> getMappedList()
	{
		// Returns the live list, so changes made through it alter this point's mappings directly.
		return mappedList;
	}

	@Override
	public String toString()
	{
		// With no ID yet the identifier part is empty, giving e.g. DataPoint{: location/tag}.
		return "DataPoint{" + (getID() == null ? "" : getID().asUniqueString()) + ": "
				+ getOwnerModule().getTreeNode().getTreeLocationStringConcise() + "/" + tagName + "}";
	}

	public static Object setSetIdSecurityObject(Object securityObject)
	{
		// Registration succeeds once and returns the object; a second call throws. Passing null
		// leaves it unregistered, so a later call can still set it.
		if (setIdSecurityObject == null)
		{
			setIdSecurityObject = securityObject;
			return setIdSecurityObject;
		}
		else
		{
			throw new RuntimeException("Can only set security object once");
		}
	}
	

	@Override
	public Element getSaveData(Document doc, Element eleDataPoint)
	{

		eleDataPoint.setAttribute("name", tagName);
		eleDataPoint.setAttribute("description", description);
		eleDataPoint.setAttribute("dataType", dataType.name());
		eleDataPoint.setAttribute("exchangeType", exchangeType.name());
		// stringValueOrNull turns a null field into a null attribute value instead of calling
		// toString on null.
		eleDataPoint.setAttribute("range", stringValueOrNull(range));
		eleDataPoint.setAttribute("functiontype", stringValueOrNull(functiontype));
		
		// An ID must be set before saving, since getID() is dereferenced here.
		XMLHelper.addTextElement(doc, eleDataPoint, "ID", getID().asUniqueString());

		return eleDataPoint;

	}

	public static ENodeDataPoint loadSaveData(Element eleDataPoint, IENodeModule ownerModule)
	{
		// DOM getAttribute returns an empty string for a missing attribute, which is why the range
		// and function type checks below test isEmpty.
		String name = eleDataPoint.getAttribute("name");
		String description = eleDataPoint.getAttribute("description");

		// valueOf throws IllegalArgumentException when the stored name matches no constant.
		ENodeDataPointDataType dataType = ENodeDataPointDataType.valueOf(eleDataPoint.getAttribute("dataType"));

		ENodeDataPointExchangeType exchangeType = ENodeDataPointExchangeType.valueOf(eleDataPoint
				.getAttribute("exchangeType"));

		// Multi-stage commands are loaded as single-stage commands
		if (exchangeType == ENodeDataPointExchangeType.COMMAND_MULTI_STAGE)
		{
			exchangeType = ENodeDataPointExchangeType.COMMAND_SINGLE_STAGE;
		}
		String range = eleDataPoint.getAttribute("range");
		String functiontype = eleDataPoint.getAttribute("functiontype");
		
		// The point starts with no ID and no mappings; the ID text is read separately by
		// loadIDString.
		ENodeDataPoint point = new ENodeDataPoint(ownerModule, name, exchangeType, dataType);
		
		point.setDescription(description);

		// An absent range becomes 1; e.g. range="" loads as 1 and range="4" loads as 4. A
		// non-numeric value throws NumberFormatException.
		if (range == null || range.isEmpty())
		{
			range = "1";
		}
		point.setRange(Integer.valueOf(range));
		// An absent function type leaves the field null.
		if(!(functiontype == null || functiontype.isEmpty()))
			point.setFunctiontype(Integer.valueOf(functiontype));
		return point;

	}

	public static String loadIDString(Element eleDataPoint)
	{
		return XMLHelper.getTextElement(eleDataPoint, "ID");
	}

	@Override
	public int getMappedCount()
	{
		return this.getMappedList().size();
	}

	@Override
	public Integer getRange()
	{
		return range;
	}

	public void setRange(Integer range)
	{
		// A null argument is ignored and the previous range stays.
		if (range == null)
		{
			return;
		}
		this.range = range;
	}

	private String stringValueOrNull(Object ob)
	{
		if (ob == null)
		{
			return null;
		}

		return ob.toString();
	}

	@Override
	public Integer getFunctiontype()
	{
		return functiontype;
	}

	public void setFunctiontype(Integer functiontype)
	{
		// A null argument is ignored and the previous function type stays.
		if (functiontype == null)
		{
			return;
		}
		this.functiontype = functiontype;
	}

	// Change the exchange type and function type of the data point; mappings are
	// cleared when the exchange type changes
	public boolean changePointFunctionType(ENodeDataPointExchangeType exchangeType, Integer functiontype)
	{
		if (exchangeType == null || functiontype == null)
		{
			throw new IllegalArgumentException();
		}
		// Returns false only when both values already match; e.g. the same exchange type with
		// function type changing from 2 to 3 updates the function type, keeps the mappings, fires
		// no event and returns true.
		if (exchangeType == this.exchangeType && functiontype.equals(this.functiontype))
		{
			return false;
		}
		else
		{
			// Only a change of exchange type clears the mappings and fires PROP_POINTTYPE.
			if (exchangeType != this.exchangeType)
			{
				removeAllMapping();

				this.exchangeType = exchangeType;
				propertyChangeSupport.firePropertyChange(AENodeDataPoint.PROP_POINTTYPE, null, this);
			}
			if (!functiontype.equals(this.functiontype))
			{
				this.functiontype = functiontype;
			}
			return true;
		}

	}
	
	// open config
	// The security object parameter is not checked here
	public void addMapping_loadingForOpenConfig(ENodeDataPointReference reference, Object securityObject, boolean setNull)
	{
		// Passes setNull unchanged to addMapping_forceForOpenConfig, without a compatibility
		// check.
		addMapping_forceForOpenConfig(reference, setNull);
	}

	public int getMapping_ObjectNumber()
	{
		// Both mapping object number methods delegate to the identifier, so an ID must be set
		// first.
		return eNodeDataPointIdentifier.getMappingObjectNumber();
	}

	public void setMapping_ObjectNumber(int newNumber)
	{
		eNodeDataPointIdentifier.setMappingObjectNumber(newNumber);
	}

	public void setExchangeType(ENodeDataPointExchangeType exchangeType)
	{
		// Unlike changeExchangeType, this sets the field directly: mappings are kept and no event
		// is fired.
		this.exchangeType = exchangeType;
	}
	
	public static Object getSetIdSecurityObject()
	{
		return setIdSecurityObject;
	}
}
