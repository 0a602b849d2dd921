/*
 * Drops events whose old and new values are the same reference, including both being null; the
 * superclass then drops events whose values are equal but distinct objects.
 */
package enode.common.generic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

public class ENodePropertyChangeSupport extends PropertyChangeSupport
{

  @Override
  public void firePropertyChange(PropertyChangeEvent propertyChangeEvent)
  {
    if (propertyChangeEvent.getNewValue() != propertyChangeEvent.getOldValue())
      super.firePropertyChange(propertyChangeEvent);
  }

  public ENodePropertyChangeSupport(Object sourceBean)
  {
    super(sourceBean);
  }

}
