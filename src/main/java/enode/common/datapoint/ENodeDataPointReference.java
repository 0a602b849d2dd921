package enode.common.datapoint;

import enode.common.interfac.IENodeModule;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.function.Function;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A reference data point is used within modules instead of inputs and outputs,
 * when referring to data points mapped by that module.
 */
public final class ENodeDataPointReference extends AENodeDataPoint {
    /**
     * Owner module of this data point mapping.
     */
    private final IENodeModule ownerModule;
    /**
     * The referred to data point, null if no reference assigned yet.
     */
    private ENodeDataPoint reference = null;
    /**
     * The required data type for a data point to able to be mapped.
     */
    private ENodeDataPointDataType requiredDataType = null;
    /**
     * The required exchange type for a data point to able to be mapped.
     */
    private ENodeDataPointExchangeType requiredExchangeType = null;
    /**
     * The function to run to determine whether data point is acceptable for
     * mapping.
     */
    private Function<ENodeDataPoint, Boolean> mappingAcceptanceRequirement;
    private String serverTagName;
    private String serverDataType;

    /**
     * A null owner module is rejected with a NullPointerException. A null acceptance requirement
     * is replaced by one that rejects every point.
     */
    public ENodeDataPointReference(IENodeModule ownerModule, Function<ENodeDataPoint, Boolean> mappingAcceptanceRequirement) {
        this.ownerModule = ownerModule;
        setMappingAcceptanceRequirement(mappingAcceptanceRequirement);
        if (ownerModule == null) {
            throw new NullPointerException("null argument for owner module");
        }
    }

    public void setServerDataType(String dataType) {
        serverDataType = dataType;
    }

    public String getServerDataType() {
        return serverDataType;
    }

    public void setServerTagName(String tagName) {
        serverTagName = tagName;
    }

    public String getServerTagName() {
        return serverTagName;
    }

    /**
     * Empty string while no point is referenced.
     */
    public String getPointIdentifier() {
        if(reference != null) {
            return reference.getPointIdentifier();
        }
        return "";
    }

    /**
     * Set requirement for how to accept mapping data points.
     *
     * @param mappingAcceptanceRequirement function to check given data point to
     * see if it is acceptable for mapping.
     */
    public final void setMappingAcceptanceRequirement(Function<ENodeDataPoint, Boolean> mappingAcceptanceRequirement) {
        // Substituting a reject-all function means isCompatibleMap never calls a null function,
        // and returns false for every point until a real requirement is set.
        if (mappingAcceptanceRequirement == null) {
            mappingAcceptanceRequirement = t -> false;
        }
        this.mappingAcceptanceRequirement = mappingAcceptanceRequirement;
    }

    public final boolean hasReference() {
        return reference != null;
    }

    public final ENodeDataPoint getReference() {
        return reference;
    }

    /**
     * Assigning the same point again does nothing. The listener is moved from the old point to the
     * new one, so only the current reference's changes are forwarded. Listeners of this reference
     * hear mappedList, then tagName, description and pointType where the values read through the
     * reference change.
     */
    public void setReference(ENodeDataPoint newReference) {
        ENodeDataPoint oldValue = reference;
        if (oldValue != newReference) {
            String tagName = getTagName();
            String description = getDescription();
            ENodeDataPointExchangeType exchangeType = getExchangeType();
            ENodeDataPointDataType dataType = getDataType();
            if (reference != null) {
                reference.removePropertyChangeListener(realPointPropertyChangeListener);//stop listening to changes in old reference
                // The field is cleared before the old point's removeMapping runs, so during that
                // call this reference already reports hasReference() as false.
                reference = null;
                oldValue.removeMapping(this);
            }
            reference = newReference;
            if (reference != null) {
                reference.addPropertyChangeListener(realPointPropertyChangeListener);//listen to changes in reference
            }
            propertyChangeSupport.firePropertyChange(PROP_MAPPEDLIST, null, getMappedList());//notify listeners of this object
            propertyChangeSupport.firePropertyChange(PROP_TAGNAME, tagName, getTagName());
            propertyChangeSupport.firePropertyChange(PROP_DESCRIPTION, description, getDescription());
            if (dataType != getDataType() || exchangeType != getExchangeType()) {
                propertyChangeSupport.firePropertyChange(PROP_POINTTYPE, null, this);
            }
        }
    }

    /**
     * With forRefreshOnly set, the reference is left unchanged and only a refresh_OpenConfig event
     * is fired.
     */
    final void setReferenceForOpenConfig(ENodeDataPoint newReference, boolean forRefreshOnly) {
        if (forRefreshOnly == false) {
            ENodeDataPoint oldValue = reference;
            if (oldValue != newReference) {
                // The old values are captured before the swap because the getters read through the
                // reference. The type comparison below needs the values from before the change.
                String oldTagName = getTagName();
                String oldDescription = getDescription();
                ENodeDataPointExchangeType oldExchangeType = getExchangeType();
                ENodeDataPointDataType oldDataType = getDataType();
                if (reference != null) {
                    reference.removePropertyChangeListener(realPointPropertyChangeListener);//stop listening to changes in old reference
                    reference = null;
                    oldValue.removeMapping(this);
                }
                reference = newReference;
                if (reference != null) {
                    reference.addPropertyChangeListener(realPointPropertyChangeListener);//listen to changes in reference
                }
                propertyChangeSupport.firePropertyChange(PROP_MAPPEDLISTFOROPENCONFIG, null, getMappedList());//notify listeners of this object
                propertyChangeSupport.firePropertyChange(PROP_TAGNAMEFOROPENCONFIG, oldTagName, getMappedList());
                propertyChangeSupport.firePropertyChange(PROP_DESCRIPTIONFOROPENCONFIG, oldDescription, getMappedList());
                // With no reference, the getters fall back to the required types. Unmapping a
                // point whose types equal the required ones therefore fires no pointType event.
                if (oldDataType != getDataType() || oldExchangeType != getExchangeType()) {
                    propertyChangeSupport.firePropertyChange(PROP_POINTTYPEFOROPENCONFIG, null, this);
                }
            }

        }
        else {
            propertyChangeSupport.firePropertyChange(PROP_REFRESHFOROPENCONFIG, null, getMappedList());//notify listeners of this object
        }
    }

    /**
     * A null required type accepts any type. The acceptance function runs only after both type
     * checks pass. dataPoint must be non-null whenever a required type is set.
     */
    public boolean isCompatibleMap(ENodeDataPoint dataPoint) {
        return (getRequiredDataType() == null || getRequiredDataType() == dataPoint.getDataType())
                && (getRequiredExchangeType() == null || getRequiredExchangeType() == dataPoint.getExchangeType())
                && mappingAcceptanceRequirement.apply(dataPoint);
    }

    /**
     * Delegates to the referenced point. Does nothing while unmapped.
     */
    public void removeMapping() {
        if (reference != null) {
            reference.removeMapping(this);
        }
    }

    @Override
    public boolean changePointType(ENodeDataPointExchangeType exchangeType, ENodeDataPointDataType dataType) {
        if (exchangeType == getExchangeType() && dataType == getDataType()) {
            return false;
        }

        removeAllMapping();
        setRequiredDataType(dataType);
        setRequiredExchangeType(exchangeType);

        propertyChangeSupport.firePropertyChange(PROP_POINTTYPE, null, this);
        return true;
    }

    // <editor-fold desc="Property Getters and Setters" defaultstate="collapsed">
    public ENodeDataPointDataType getRequiredDataType() {
        return requiredDataType;
    }

    public void setRequiredDataType(ENodeDataPointDataType requiredDataType) {
        this.requiredDataType = requiredDataType;
    }

    public ENodeDataPointExchangeType getRequiredExchangeType() {
        return requiredExchangeType;
    }

    public void setRequiredExchangeType(ENodeDataPointExchangeType requiredExchangeType) {
        this.requiredExchangeType = requiredExchangeType;
    }

    // </editor-fold>
    @Override
    public IENodeModule getOwnerModule() {
        return ownerModule;
    }

    @Override
    public String getTagName() {
        if (reference == null) {
            return "";
        }
        return reference.getTagName();
    }

    @Override
    public String getDescription() {
        if (reference == null) {
            return "";
        }
        return reference.getDescription();
    }

    @Override
    public ENodeDataPointDataType getDataType() {
        // Falls back to the required type while unmapped, which may itself be null.
        if (reference == null) {
            return requiredDataType;
        }
        return reference.getDataType();
    }

    @Override
    public ENodeDataPointExchangeType getExchangeType() {
        if (reference == null) {
            return requiredExchangeType;
        }
        return reference.getExchangeType();
    }

    @Override
    public Integer getRange() {
        // Defaults to 1 while unmapped.
        if (reference == null) {
            return 1;
        }
        return reference.getRange();
    }

    @Override
    public Integer getFunctiontype() {
        // Defaults to 1 while unmapped.
        if (reference == null) {
            return 1;
        }
        return reference.getFunctiontype();
    }

    @Override
    public ArrayList<? extends AENodeDataPoint> getMappedList() {
        ArrayList<ENodeDataPoint> list = new ArrayList<>();

        if (reference != null) {
            list.add(reference);
        }

        return list;
    }

    @Override
    public String toString() {
        return "DPReference{" + reference + '}';
    }

    @Override
    public Element getSaveData(Document parentDoc, Element element) {
        if (this.hasReference() == true) {
            element.setAttribute("referID", this.getReference().getID().asUniqueString());
        }
        if (this.getRequiredDataType() != null) {
            element.setAttribute("requiredDataType", this.getRequiredDataType().name());
        }
        if (this.getRequiredExchangeType() != null) {
            element.setAttribute("requiredExchangeType", this.getRequiredExchangeType().name());
        }
        return element;
    }

    /**
     * Only the required types are restored here. The mapping requirement becomes reject-all, and
     * the saved reference is read separately through loadMappedID. A missing attribute reads as an
     * empty string and is skipped. An unknown enum name throws IllegalArgumentException from
     * valueOf.
     */
    public static ENodeDataPointReference loadSaveData(Element pointRefElement, IENodeModule parentModule, boolean wholeProject) {
        ENodeDataPointReference dataPoint = new ENodeDataPointReference(parentModule, null);

        if (pointRefElement.getAttribute("requiredDataType").isEmpty() == false) {
            dataPoint.setRequiredDataType(ENodeDataPointDataType.valueOf(pointRefElement.getAttribute("requiredDataType")));
        }
        if (pointRefElement.getAttribute("requiredExchangeType").isEmpty() == false) {
            dataPoint.setRequiredExchangeType(ENodeDataPointExchangeType.valueOf(pointRefElement.getAttribute("requiredExchangeType")));
        }

        return dataPoint;
    }

    /**
     * Returns null when referID is absent. hasAttribute is used because getAttribute yields an
     * empty string for absent attributes.
     */
    public static String loadMappedID(Element dataPointRefElement) {
        if (dataPointRefElement.hasAttribute("referID")) {
            return dataPointRefElement.getAttribute("referID");
        }
        return null;
    }

    // Forwards property changes of the referenced data point to listeners of this reference
    private final PropertyChangeListener realPointPropertyChangeListener = (PropertyChangeEvent pce) -> {
        if (!pce.getPropertyName().equals(PROP_MAPPEDLIST)) { //mapped list changes of the referenced point are not forwarded
            // Old and new values pass through unchanged. PropertyChangeSupport drops the event
            // when they are equal and non-null.
            propertyChangeSupport.firePropertyChange(pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
        }
    };

    /**
     * Copies only the owner and the acceptance function. The reference, required types and server
     * tag name and data type start unset.
     */
    public ENodeDataPointReference cloneBasicDetails() {
        return new ENodeDataPointReference(ownerModule, mappingAcceptanceRequirement);
    }
}
