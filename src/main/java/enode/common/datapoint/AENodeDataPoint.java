/*
 * Models mappings between real data points and references to them. The constructor admits only the
 * ENodeDataPoint and ENodeDataPointReference subclasses, and addMapping accepts only a pair made
 * of one of each. Adding a mapping puts the reference into the real point's mapped list and links
 * the reference back to the real point; removing a mapping undoes both sides. Static helpers pick
 * the real side and the reference side out of a pair given in either order. A shared
 * PropertyChangeSupport lets subclasses notify listeners under the PROP_ names.
 */
package enode.common.datapoint;

import enode.common.generic.ENodeLocaliser;
import enode.common.interfac.IENodeModule;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AENodeDataPoint implements java.lang.Comparable<AENodeDataPoint>
{

	public int _gui_row;

	abstract public IENodeModule getOwnerModule();

	abstract public String getTagName();

	abstract public String getDescription();

	abstract public ENodeDataPointDataType getDataType();

	abstract public ENodeDataPointExchangeType getExchangeType();

	abstract public ArrayList<? extends AENodeDataPoint> getMappedList();

	abstract public Element getSaveData(Document document, Element dpiEle);

	abstract public Integer getRange();

	abstract public Integer getFunctiontype();

	abstract public boolean changePointType(ENodeDataPointExchangeType exchangeType, ENodeDataPointDataType dataType);

	public boolean isMappedWithModule(IENodeModule module)
	{
		// True when a mapped point is owned by exactly this module instance; owners are compared
		// by identity, not equals.
		for (AENodeDataPoint dt : getMappedList())
		{
			if (dt.getOwnerModule() == module)
			{
				return true;
			}
		}
		return false;
	}

	public boolean canMapWith(AENodeDataPoint other)
	{
		// Two real points, or two references, can never map; compatibility is decided by the
		// reference side's isCompatibleMap whichever side calls.
		if (this.isRealPoint() == other.isRealPoint())
		{
			return false;
		}

		if (this.isRealPoint())
		{
			return other.asReference().isCompatibleMap(this.asRealPoint());
		}
		else
		{
			return this.asReference().isCompatibleMap(other.asRealPoint());
		}
	}

	public void addMapping(AENodeDataPoint other)
	{
		if (canMapWith(other))
		{
			addMapping_force(other);
		}
		else
		{
			// Callers get an IllegalArgumentException naming both points; use canMapWith first to
			// test a pair without throwing.
			throw new IllegalArgumentException(MessageFormat.format(ENodeLocaliser.getInterfaceBundle()
					.getString("CANNOT MAP POINTS {0}, {1}"), this, other));
		}
	}

	protected void addMapping_force(AENodeDataPoint other)
	{
		// A pair that is already mapped is skipped, so repeated calls do not add the reference
		// twice.
		if (!this.getMappedList().contains(other))
		{
			ENodeDataPoint realThis = getRealPoint(this, other);
			ENodeDataPointReference refThis = getReferencePoint(this, other);
			// When the reference's module allows only one mapping per point, earlier references
			// from that same module are removed first so the new one replaces them; the loop runs
			// from the end because removeMapping shrinks the list being walked.
			if (refThis.getOwnerModule().shouldRejectMultipleMappingsOfSingleDataPoint())
			{
				for (int i = realThis.getMappedList().size() - 1; i >= 0; i--)
				{
					AENodeDataPoint testDP = realThis.getMappedList().get(i);
					if (refThis.getOwnerModule() == testDP.getOwnerModule())
					{
						realThis.removeMapping(testDP);
					}
				}
			}
			// Both sides are updated: the real point lists the reference, and the reference is
			// linked back to the real point.
			getRealPoint(this, other).getMappedList().add(getReferencePoint(this, other));
			getReferencePoint(this, other).setReference(getRealPoint(this, other));
		}
	}

	// open config
	protected void addMapping_forceForOpenConfig(AENodeDataPoint other, boolean setNull)
	{
		// With setNull false this mirrors addMapping_force, then fires
		// PROP_MAPPEDLISTFOROPENCONFIG on both points with a null old value so listeners are
		// notified.
		if (!setNull)
		{
			if (!this.getMappedList().contains(other))
			{
				ENodeDataPoint realThis = getRealPoint(this, other);
				ENodeDataPointReference refThis = getReferencePoint(this, other);
				if (refThis.getOwnerModule().shouldRejectMultipleMappingsOfSingleDataPoint())
				{
					for (int i = realThis.getMappedList().size() - 1; i >= 0; i--)
					{
						AENodeDataPoint testDP = realThis.getMappedList().get(i);
						if (refThis.getOwnerModule() == testDP.getOwnerModule())
						{
							realThis.removeMapping(testDP);
						}
					}
				}
				getRealPoint(this, other).getMappedList().add(getReferencePoint(this, other));
				getReferencePoint(this, other).setReferenceForOpenConfig(getRealPoint(this, other), setNull);

				propertyChangeSupport.firePropertyChange(AENodeDataPoint.PROP_MAPPEDLISTFOROPENCONFIG, null, this.getMappedList());
				other.propertyChangeSupport.firePropertyChange(AENodeDataPoint.PROP_MAPPEDLISTFOROPENCONFIG, null, other.getMappedList());
			}
		}
		else
		{

			// With setNull true the mapped list is left untouched and only the reference's
			// open-config link call is made.
			getReferencePoint(this, other).setReferenceForOpenConfig(getRealPoint(this, other), setNull);

		}

	}

	public boolean removeMapping(AENodeDataPoint other)
	{
		// Presence is checked on this point's own list, but the removal acts on the real point's
		// list and clears the reference's link, whichever side called.
		boolean existedToRemove = this.getMappedList().contains(other);
		if (existedToRemove)
		{
			getRealPoint(this, other).getMappedList().remove(getReferencePoint(this, other));
			getReferencePoint(this, other).setReference(null);
		}
		// Returns false, changing nothing, when the two were not mapped.
		return existedToRemove;
	}

	public boolean removeAllMapping()
	{
		boolean result = (getMappedList().size() > 0);

		// Walk backwards because each removeMapping can delete the current entry from this list; a
		// forward index would skip points.
		for (int index = getMappedList().size() - 1; index >= 0; index--)
		{
			AENodeDataPoint mappedPoint = getMappedList().get(index);
			removeMapping(mappedPoint);
		}
		return result;
	}

	public ENodeDataPoint asRealPoint()
	{
		// Throws ClassCastException on a reference; check isRealPoint first.
		return (ENodeDataPoint) this;
	}

	public ENodeDataPointReference asReference()
	{
		// Throws ClassCastException on a real point; check isReference first.
		return (ENodeDataPointReference) this;
	}

	public int getMappedCount()
	{
		return this.getMappedList().size();
	}

	public boolean isMapped()
	{
		return (this.getMappedList().size() > 0);
	}

	public boolean isMappedWith(AENodeDataPoint other)
	{
		return this.getMappedList().contains(other);
	}

	public final boolean isRealPoint()
	{
		return (this instanceof ENodeDataPoint);
	}

	public final boolean isReference()
	{
		return (this instanceof ENodeDataPointReference);
	}

	public boolean isData()
	{
		return this.getExchangeType().isData();
	}

	public boolean isCommand()
	{
		return this.getExchangeType().isCommand();
	}

	public AENodeDataPoint()
	{
		// Any subclass other than the two point kinds fails at construction with
		// IllegalStateException.
		if (!isRealPoint() && !isReference())
			throw new IllegalStateException();
	}

	/**
	 * Orders points only by the declaration order of their exchange types, so DATA points come
	 * before commands and points of the same exchange type compare as 0.
	 */
	public static Comparator<AENodeDataPoint> DefaultComparator = new Comparator<AENodeDataPoint>()
	{
		@Override
		public int compare(AENodeDataPoint arg0, AENodeDataPoint arg1)
		{
			int[] order = new int[]
			{

			arg0.getExchangeType().compareTo(arg1.getExchangeType())

			};

			for (int i = 0; i < order.length; i++)
			{
				if (order[i] != 0)
				{
					return order[i];
				}
			}

			return 0;
		}
	};

	@Override
	public int compareTo(AENodeDataPoint other)
	{
		return DefaultComparator.compare(this, other);
	}

	public static ENodeDataPoint getRealPoint(AENodeDataPoint one, AENodeDataPoint two)
	{
		// Returns whichever argument is a real point, testing the first argument first; e.g.
		// getRealPoint(reference, real) returns real, and two references give null.
		if (one.isRealPoint())
			return one.asRealPoint();
		if (two.isRealPoint())
			return two.asRealPoint();
		return null;
	}

	public static ENodeDataPointReference getReferencePoint(AENodeDataPoint one, AENodeDataPoint two)
	{
		// Counterpart of getRealPoint for the reference side; two real points give null.
		if (one.isReference())
			return one.asReference();
		if (two.isReference())
			return two.asReference();
		return null;
	}

	public static ArrayList<IENodeModule> getUniqueOwners(Collection<AENodeDataPoint> in)
	{
		ArrayList<IENodeModule> outputList = new ArrayList<IENodeModule>();
		// Keeps owners in first-seen order and skips repeats using List.contains, which compares
		// with equals.
		for (AENodeDataPoint dp : in)
		{
			if (!outputList.contains(dp.getOwnerModule()))
			{
				outputList.add(dp.getOwnerModule());
			}
		}
		return outputList;
	}

	// Property change support
	protected final transient java.beans.PropertyChangeSupport propertyChangeSupport = new java.beans.PropertyChangeSupport(this);

	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Property names passed to firePropertyChange; listeners can filter events by these names.
	 */
	public static final String PROP_TAGNAME = "tagName";
	public static final String PROP_DESCRIPTION = "description";
	public static final String PROP_MAPPEDLIST = "mappedList";

	public static final String PROP_POINTTYPE = "pointType";
	public static final String PROP_RANGE = "range";
	public static final String PROP_FUNCTIONTYPE = "functiontype";

	/**
	 * Open-config variants used by the ForOpenConfig methods, such as
	 * PROP_MAPPEDLISTFOROPENCONFIG.
	 */
	public static final String PROP_TAGNAMEFOROPENCONFIG = "tagName_OpenConfig";
	public static final String PROP_DESCRIPTIONFOROPENCONFIG = "description_OpenConfig";
	public static final String PROP_MAPPEDLISTFOROPENCONFIG = "mappedList_OpenConfig";

	public static final String PROP_POINTTYPEFOROPENCONFIG = "pointType_OpenConfig";
	public static final String PROP_REFRESHFOROPENCONFIG = "refresh_OpenConfig";

	public boolean disable;

}
