/*
 * Gives subclasses a two-column GridBagLayout form and factories for text fields, spinners and
 * combo boxes that pass each user edit to a setter on the port. When the port changes, subclasses
 * refresh the inputs through the show methods, which run the update with showingFromPort set.
 * While it is set, the inputs' listeners skip their setters, so a value coming from the port is
 * not written straight back into it. Each addRow and addFiller takes the next grid row, so rows
 * appear in call order and addFiller must be the last call.
 */
package enode.common.comport.GUI;

import enode.common.generic.DocumentChangeListener;
import enode.common.generic.ENodeGUIHelper;
import enode.common.generic.ENodeHelper;
import enode.common.generic.ENodeLocaliser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Base of the port settings panels: a label and an input per row in a GridBagLayout. Inputs write
 * into the port as they are edited; showFromPort updates them from the port without writing back.
 */
abstract class AENodePortDefaultPanel extends JPanel {

    /**
     * Every label key passed to addRow is looked up here; a key missing from the bundle throws
     * MissingResourceException.
     */
    protected final ResourceBundle eNodeInterfaceBundle = ENodeLocaliser.getInterfaceBundle();
    /**
     * True only while showFromPort runs an update; every input listener made below checks it.
     */
    private boolean showingFromPort = false;
    /**
     * The next free grid row, advanced by each addRow and addFiller.
     */
    private int row = 0;

    protected AENodePortDefaultPanel() {
        super(new GridBagLayout());
    }

    /**
     * Adds the label named by the bundle key and the input on the next row; returns the label.
     */
    protected JLabel addRow(String labelKey, JComponent input) {
        JLabel label = new JLabel(eNodeInterfaceBundle.getString(labelKey));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        // 2 pixels above and below each cell, 5 on the left and right.
        c.insets = new Insets(2, 5, 2, 5);
        c.gridy = row++;
        c.gridx = 0;
        add(label, c);
        c.gridx = 1;
        // Only the input stretches across its cell; the label keeps its preferred width, anchored
        // west.
        c.fill = GridBagConstraints.HORIZONTAL;
        add(input, c);
        return label;
    }

    /**
     * Takes the spare space below the rows, pinning them to the top-left.
     */
    protected void addFiller() {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.gridwidth = 2;
        // Weights of 1 in both directions give all spare space to this empty cell, which keeps the
        // rows at the top-left.
        c.weightx = 1.0;
        c.weighty = 1.0;
        add(ENodeGUIHelper.newGap(0, 0), c);
    }

    /**
     * Calls must not nest: the inner call clears the flag in its finally while the outer update is
     * still running. The finally also clears the flag when the update throws, so the inputs are
     * not left muted.
     */
    protected void showFromPort(Runnable update) {
        showingFromPort = true;
        try {
            update.run();
        } finally {
            showingFromPort = false;
        }
    }

    protected boolean isShowingFromPort() {
        return showingFromPort;
    }

    /**
     * The caller passes the field so a subclass can supply a JPasswordField. The text is set
     * before the listener is added, so the initial value is not pushed into the port. After that,
     * each insertion or removal passes the whole current text to the setter.
     */
    protected JTextField newTextField(JTextField field, String text, Consumer<String> setter) {
        field.setText(text);
        field.setColumns(15);
        field.getDocument().addDocumentListener(new DocumentChangeListener(e -> {
            if (!showingFromPort) {
                setter.accept(field.getText());
            }
        }));
        return field;
    }

    /**
     * Equal text is skipped, so a port change that echoes the user's own typing does not replace
     * the field's text in the middle of that edit.
     */
    protected void showText(JTextField field, String text) {
        if (!Objects.equals(field.getText(), text)) {
            showFromPort(() -> field.setText(text));
        }
    }

    /**
     * The value is set before the listener is added, so building the spinner does not call the
     * setter.
     */
    protected JSpinner newSpinner(int value, int min, int max, IntConsumer setter) {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel());
        ENodeHelper.setSpinnerModelValues(spinner, min, max, 1, true, true);
        spinner.setValue(value);
        spinner.addChangeListener(e -> {
            if (!showingFromPort) {
                setter.accept(((Number) spinner.getValue()).intValue());
            }
        });
        return spinner;
    }

    protected void showValue(JSpinner spinner, int value) {
        showFromPort(() -> spinner.setValue(value));
    }

    /**
     * showItems fills the box before the action listener exists, so the first selection is not
     * pushed into the port.
     */
    protected <T> JComboBox<T> newComboBox(Collection<T> items, T selected, Consumer<T> setter) {
        JComboBox<T> comboBox = new JComboBox<>();
        showItems(comboBox, items, selected);
        comboBox.addActionListener(e -> {
            // The null check skips the events fired when the box has nothing selected. getItemAt
            // of the selected index returns the item as T instead of Object.
            if (!showingFromPort && comboBox.getSelectedItem() != null) {
                setter.accept(comboBox.getItemAt(comboBox.getSelectedIndex()));
            }
        });
        return comboBox;
    }

    /**
     * Refills the choices and selects the port's current value.
     */
    protected <T> void showItems(JComboBox<T> comboBox, Collection<T> items, T selected) {
        showFromPort(() -> {
            comboBox.removeAllItems();
            for (T item : items) {
                comboBox.addItem(item);
            }
            // When selected is not among the items, a non-editable box keeps the first item that
            // was added, which the default model selected automatically. For example, allowed
            // rates 9600 and 19200 with the port at 4800 show 9600 while the port keeps 4800.
            comboBox.setSelectedItem(selected);
        });
    }

    protected <T> void showSelected(JComboBox<T> comboBox, T selected) {
        showFromPort(() -> comboBox.setSelectedItem(selected));
    }
}
