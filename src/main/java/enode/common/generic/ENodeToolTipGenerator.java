/*
 * Builds a tooltip text from up to four optional pieces (a leading message, a valid-range note, a
 * default-value note and a trailing message) and puts it on a Swing component. Setters return the
 * instance so calls chain, and install remembers the component so reinstall can regenerate the
 * text after later setter changes. The range and default labels come from the resource bundle
 * given at construction. Separators are added lazily: postString holds the separator owed by the
 * last appended piece and is written only when another non-null piece follows it.
 */
package enode.common.generic;

import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * Generates a tooltip string from given data. Range stuff and some other options (like tooltipDefault, see below).
 * Usable like this:
 *  new ENodeToolTipGenerator().setRangeMin(5).setRangeMax(65535).install(comboBox)
 */
public class ENodeToolTipGenerator {
    /**
     * Preset for port fields: range 1 to 65535, with the bundle's "Port" text as the leading
     * message.
     */
    public static final ENodeToolTipGenerator newPortDefault() {
        ENodeToolTipGenerator eNodeTooltipGenerator = new ENodeToolTipGenerator();
        return eNodeTooltipGenerator.setRange(1f, 65535f).setMessageBefore(eNodeTooltipGenerator.bundleStringPort);
    }

    private String messageBefore = null;
    private String messageAfter = null;

    private Integer rangeMin = null;
    private Integer rangeMax = null;

    private String defaultValue = null;

    private Boolean rangeWithZero = null;
    private String postString = null;

    private final ResourceBundle bundle;
    /**
     * Set by install and reused by reinstall, so it stays null until install has run once.
     */
    private JComponent lastComponentSet;
    public final String bundleStringPort;

    public ENodeToolTipGenerator(ResourceBundle bundle) {
        this.bundle = bundle;
        // Looked up once here, so a bundle without the "Port" key fails at construction with
        // MissingResourceException.
        bundleStringPort = bundle.getString("Port");
    }

    public ENodeToolTipGenerator() {
        this(ENodeLocaliser.getInterfaceBundle());
    }

    public ENodeToolTipGenerator reinstall() {
        return install(lastComponentSet);
    }

    public ENodeToolTipGenerator install(final JComponent c) {
        c.setToolTipText(generateTooltipString());
        lastComponentSet = c;
        return this;
    }

    public String generateTooltipString() {
        // Cleared so the first piece gets no leading separator; otherwise the separator left by
        // the previous call would prefix the text.
        postString = null;
        StringBuilder sb = new StringBuilder();
        // Example: messageBefore "Port", range 1 to 65535 and no default gives "Port - " followed
        // by the tooltipValidRange text and " [1, 65535]"; with no other piece set, " - " is never
        // written.
        appendIfNotNull(sb, messageBefore, " - ");
        appendIfNotNull(sb, getRangeMessage(), "   ");
        appendIfNotNull(sb, getDefaultValueMessage(), "   ");
        appendIfNotNull(sb, messageAfter, "   ");
        return sb.toString();
    }

    /**
     * Null pieces are skipped entirely, and the separator is remembered instead of written, so no
     * separator trails the last piece.
     */
    private void appendIfNotNull(final StringBuilder sb, final String value, final String newPostString) {
        if (value != null) {
            if (postString != null) {
                sb.append(postString);
            }
            sb.append(value);
            postString = newPostString;
        }
    }

    /**
     * Returns null with no bounds, a one-sided ">=" or "<=" note with one bound, and a bracketed
     * interval with both.
     */
    private String getRangeMessage() {
        if (getRangeMin() == null && getRangeMax() == null) {
            return null;
        }
        final String tooltipValidRange = bundle.getString("tooltipValidRange");
        if (getRangeMin() != null && getRangeMax() == null) {
            return tooltipValidRange + " >=" + getRangeMin();
        }
        if (getRangeMin() == null && getRangeMax() != null) {
            return tooltipValidRange + " <=" + getRangeMax();
        }
        // A null rangeWithZero counts as false; otherwise min 5 and max 100 give " [0] [5, 100]".
        if (getRangeWithZero() != null && getRangeWithZero()) {
            return tooltipValidRange + " [0] [" + getRangeMin() + ", " + getRangeMax() + "]";
        } else {
            return tooltipValidRange + " [" + getRangeMin() + ", " + getRangeMax() + "]";
        }
    }

    private String getDefaultValueMessage() {
        if (getDefaultValue() == null) {
            return null;
        }
        return bundle.getString("tooltipDefault") + " " + getDefaultValue();
    }

    public String getMessageBefore() {
        return messageBefore;
    }

    public ENodeToolTipGenerator setMessageBefore(String messageBefore) {
        this.messageBefore = messageBefore;
        return this;
    }

    public String getMessageAfter() {
        return messageAfter;
    }

    public ENodeToolTipGenerator setMessageAfter(String messageAfter) {
        this.messageAfter = messageAfter;
        return this;
    }

    public Integer getRangeMin() {
        return rangeMin;
    }

    public ENodeToolTipGenerator setRangeMin(Integer rangeMin) {
        this.rangeMin = rangeMin;
        return this;
    }

    /**
     * Math.round rounds half up to an int, e.g. 1.5f becomes 2 and 65535f stays 65535.
     */
    public ENodeToolTipGenerator setRangeMin(float rangeMin) {
        this.rangeMin = Math.round(rangeMin);
        return this;
    }

    public Integer getRangeMax() {
        return rangeMax;
    }

    public ENodeToolTipGenerator setRangeMax(Integer rangeMax) {
        this.rangeMax = rangeMax;
        return this;
    }

    public ENodeToolTipGenerator setRangeMax(float rangeMax) {
        this.rangeMax = Math.round(rangeMax);
        return this;
    }

    public Boolean getRangeWithZero() {
        return rangeWithZero;
    }

    /**
     * Unlike the other setters this returns void and cannot be chained; the three-argument
     * setRange sets it within a chain.
     */
    public void setRangeWithZero(Boolean rangeWithZero) {
        this.rangeWithZero = rangeWithZero;
    }

    public ENodeToolTipGenerator setRange(final Integer rangeMin, final Integer rangeMax) {
        setRangeMin(rangeMin);
        setRangeMax(rangeMax);
        return this;
    }

    public ENodeToolTipGenerator setRange(final float rangeMin, final float rangeMax) {
        setRangeMin(rangeMin);
        setRangeMax(rangeMax);
        return this;
    }

    public ENodeToolTipGenerator setRange(final Integer rangeMin, final Integer rangeMax, final Boolean rangeWithZero) {
        setRangeMin(rangeMin);
        setRangeMax(rangeMax);
        setRangeWithZero(rangeWithZero);
        return this;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public ENodeToolTipGenerator setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public ENodeToolTipGenerator setDefaultValue(Integer defaultValue) {
        // Null clears the default, so no default note is produced.
        this.defaultValue = (defaultValue == null) ? null : String.valueOf(defaultValue);
        return this;
    }
}
