package enode.common.generic;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Small helpers over the plain DOM API for the save and load methods of ports, points and
 * settings. Only direct children of the given element are looked at.
 */
public class XMLHelper
{
    /**
     * Lists are stored as one text, their entries joined by this separator.
     */
    private static final String LIST_SEPARATOR = ",";

    /**
     * Appends &lt;tagName&gt;text&lt;/tagName&gt; to parent. A null text gives an empty element.
     */
    public static Element addTextElement(Document doc, Element parent, String tagName, String text)
    {
        Element element = doc.createElement(tagName);
        element.setTextContent(text);
        parent.appendChild(element);
        return element;
    }

    /**
     * The text of the first direct child with that tag, or null when there is none.
     */
    public static String getTextElement(Element parent, String tagName)
    {
        Element element = getChildElementByTagName(parent, tagName);
        return element == null ? null : element.getTextContent();
    }

    /**
     * The first direct child element with that tag, or null when there is none.
     */
    public static Element getChildElementByTagName(Element parent, String tagName)
    {
        for (Element child : getElementChildren(parent))
        {
            if (child.getTagName().equals(tagName))
            {
                return child;
            }
        }
        return null;
    }

    /**
     * The direct child elements in document order; text and comments are skipped.
     */
    public static ArrayList<Element> getElementChildren(Element parent)
    {
        ArrayList<Element> elements = new ArrayList<>();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                elements.add((Element) children.item(i));
            }
        }
        return elements;
    }

    public static String getSaveStringInts(Collection<Integer> ints)
    {
        return join(ints);
    }

    /**
     * Reads what getSaveStringInts wrote. A null or empty text gives an empty list.
     */
    public static ArrayList<Integer> loadSaveStringInts(String saveString)
    {
        ArrayList<Integer> ints = new ArrayList<>();
        for (String entry : split(saveString))
        {
            ints.add(Integer.valueOf(entry));
        }
        return ints;
    }

    /**
     * Stores each constant by name(), since toString() of these enums is localised.
     */
    public static String getSaveStringEnums(Collection<? extends Enum<?>> enums)
    {
        ArrayList<String> names = new ArrayList<>();
        for (Enum<?> constant : enums)
        {
            names.add(constant.name());
        }
        return String.join(LIST_SEPARATOR, names);
    }

    public static <E extends Enum<E>> ArrayList<E> loadSaveStringEnums(String saveString, Class<E> enumClass)
    {
        ArrayList<E> enums = new ArrayList<>();
        for (String entry : split(saveString))
        {
            enums.add(Enum.valueOf(enumClass, entry));
        }
        return enums;
    }

    private static String join(Collection<?> entries)
    {
        ArrayList<String> texts = new ArrayList<>();
        for (Object entry : entries)
        {
            texts.add(String.valueOf(entry));
        }
        return String.join(LIST_SEPARATOR, texts);
    }

    private static ArrayList<String> split(String saveString)
    {
        ArrayList<String> entries = new ArrayList<>();
        if (saveString != null && !saveString.trim().isEmpty())
        {
            for (String entry : saveString.split(LIST_SEPARATOR))
            {
                entries.add(entry.trim());
            }
        }
        return entries;
    }
}
