/*
 * Holds seven integer delay, timeout and retry settings for a serial link, with fixed defaults,
 * and copies them to and from attributes of an XML element. Setters report changes through the
 * class's own PropertyChangeSupport. ENodeSerial keeps an instance and passes it the "Advanced"
 * child for both saving and loading. Both directions use the same seven PROP_ attribute names, so
 * values survive a round trip.
 */
package enode.common.comport;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ENodeSerialCommunicationSettings 
{
	/**
	 * These defaults apply to a new instance until loadFromXMLElement or a setter replaces them.
	 */
	private int preTransmissionDelay = 10;
	private int postTransmissionDelay = 5;
	private int interCharacterDelay = 2;
	private int messageTimeout = 0;
	private int messageRetries = 0;
	private int characterTimeout = 5;
	private int characterRetries = 10;


	public final static String PROP_INTERCHARACTERDELAY =			"interCharacterDelay";
	public final static String PROP_POSTTRANSMISSIONDELAY =			"postTransmissionDelay";
	public final static String PROP_PRETRANSMISSIONDELAY =			"preTransmissionDelay";
	
	public final static String PROP_MESSAGETIMEOUT =				"messageTimeout";
	public final static String PROP_MESSAGERETRIES =				"messageRetries";
	public final static String PROP_CHARACTERTIMEOUT =				"characterTimeout";
	public final static String PROP_CHARACTERRETRIES =				"characterRetries";
	

	/**
	 * Writes each value as a decimal string attribute on the given element, overwriting any
	 * attribute of the same name, and returns that element.
	 */
	public Element saveToXMLElement(Document document, Element element)
	{
		element.setAttribute(PROP_PRETRANSMISSIONDELAY, String.valueOf(preTransmissionDelay));
		element.setAttribute(PROP_POSTTRANSMISSIONDELAY, String.valueOf(postTransmissionDelay));
		element.setAttribute(PROP_INTERCHARACTERDELAY, String.valueOf(interCharacterDelay));

		element.setAttribute(PROP_MESSAGETIMEOUT, String.valueOf(messageTimeout));
		element.setAttribute(PROP_MESSAGERETRIES, String.valueOf(messageRetries));
		element.setAttribute(PROP_CHARACTERTIMEOUT, String.valueOf(characterTimeout));
		element.setAttribute(PROP_CHARACTERRETRIES, String.valueOf(characterRetries));

		return element;
	}

	/**
	 * Parses each attribute with Integer.valueOf, so every attribute must be present: a missing
	 * one reads as "" and throws NumberFormatException. Fields are assigned directly, so
	 * registered listeners are not told about loaded values.
	 */
	public void loadFromXMLElement(Element element)
	{
		preTransmissionDelay = Integer.valueOf(element.getAttribute(PROP_PRETRANSMISSIONDELAY));
		postTransmissionDelay = Integer.valueOf(element.getAttribute(PROP_POSTTRANSMISSIONDELAY));
		interCharacterDelay = Integer.valueOf(element.getAttribute(PROP_INTERCHARACTERDELAY));

		messageTimeout = Integer.valueOf(element.getAttribute(PROP_MESSAGETIMEOUT));
		messageRetries = Integer.valueOf(element.getAttribute(PROP_MESSAGERETRIES));
		characterTimeout = Integer.valueOf(element.getAttribute(PROP_CHARACTERTIMEOUT));
		characterRetries = Integer.valueOf(element.getAttribute(PROP_CHARACTERRETRIES));
	}
	
	public int getCharacterRetries()
	{
		return characterRetries;
	}
	
	/**
	 * Each setter stores the value and fires an event carrying the old value;
	 * PropertyChangeSupport sends nothing when old and new are equal, for example when setting 10
	 * over 10.
	 */
	public void setCharacterRetries(int characterRetries)
	{
		int oldCharacterRetries = this.characterRetries;
		this.characterRetries = characterRetries;
		propertyChangeSupport.firePropertyChange(PROP_CHARACTERRETRIES, oldCharacterRetries, characterRetries);
	}
	
	public int getCharacterTimeout()
	{
		return characterTimeout;
	}
	
	public void setCharacterTimeout(int characterTimeout)
	{
		int oldCharacterTimeout = this.characterTimeout;
		this.characterTimeout = characterTimeout;
		propertyChangeSupport.firePropertyChange(PROP_CHARACTERTIMEOUT, oldCharacterTimeout, characterTimeout);
	}
	
	public int getMessageRetries()
	{
		return messageRetries;
	}
	
	public void setMessageRetries(int messageRetries)
	{
		int oldMessageRetries = this.messageRetries;
		this.messageRetries = messageRetries;
		propertyChangeSupport.firePropertyChange(PROP_MESSAGERETRIES, oldMessageRetries, messageRetries);
	}
	
	public int getMessageTimeout()
	{
		return messageTimeout;
	}
	
	public void setMessageTimeout(int messageTimeout)
	{
		int oldMessageTimeout = this.messageTimeout;
		this.messageTimeout = messageTimeout;
		propertyChangeSupport.firePropertyChange(PROP_MESSAGETIMEOUT, oldMessageTimeout, messageTimeout);
	}
	
	public int getInterCharacterDelay()
	{
		return interCharacterDelay;
	}
	
	public void setInterCharacterDelay(int interCharacterDelay)
	{
		int oldInterCharacterDelay = this.interCharacterDelay;
		this.interCharacterDelay = interCharacterDelay;
		propertyChangeSupport.firePropertyChange(PROP_INTERCHARACTERDELAY, oldInterCharacterDelay, interCharacterDelay);
	}
	
	public int getPostTransmissionDelay()
	{
		return postTransmissionDelay;
	}
	
	public void setPostTransmissionDelay(int postTransmissionDelay)
	{
		int oldPostTransmissionDelay = this.postTransmissionDelay;
		this.postTransmissionDelay = postTransmissionDelay;
		propertyChangeSupport.firePropertyChange(PROP_POSTTRANSMISSIONDELAY, oldPostTransmissionDelay, postTransmissionDelay);
	}
	
	public int getPreTransmissionDelay()
	{
		return preTransmissionDelay;
	}
	
	public void setPreTransmissionDelay(int preTransmissionDelay)
	{
		int oldPreTransmissionDelay = this.preTransmissionDelay;
		this.preTransmissionDelay = preTransmissionDelay;
		propertyChangeSupport.firePropertyChange(PROP_PRETRANSMISSIONDELAY, oldPreTransmissionDelay, preTransmissionDelay);
	}
	


	

	/**
	 * Created with this object as the event source; transient keeps it out of Java serialization.
	 */
	private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Only the setters notify these listeners; loadFromXMLElement does not.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) 
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}
}
