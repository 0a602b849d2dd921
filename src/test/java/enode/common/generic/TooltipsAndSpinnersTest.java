/*
 * Tests how ENodeToolTipGenerator joins message, range and default parts, how it installs and
 * reinstalls a tooltip on a component, and the ENodeHelper spinner helpers. Those helpers set a
 * range with a matching tooltip and attach key listeners that cut a typed value down to the
 * maximum.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;

class TooltipsAndSpinnersTest {

    @Test
    void tooltipPartsAreJoinedWithTheirSeparators() {
        // The message and the range are joined by " - ", and the port preset covers 1 to 65535.
        assertEquals("Port - Valid range: [1, 65535]", ENodeToolTipGenerator.newPortDefault().generateTooltipString());
        ENodeToolTipGenerator generator = new ENodeToolTipGenerator().setRangeMin(5).setDefaultValue(10).setMessageAfter("ms");
        // With only a minimum the range reads ">=5", and the parts after it are joined by three
        // spaces.
        assertEquals("Valid range: >=5   Default: 10   ms", generator.generateTooltipString());
        assertEquals("Valid range: <=9", new ENodeToolTipGenerator().setRangeMax(9).generateTooltipString());
        // The true flag puts an extra allowed "[0]" ahead of the range.
        assertEquals("Valid range: [0] [5, 10]", new ENodeToolTipGenerator().setRange(5, 10, true).generateTooltipString());
        // A null default adds no part, so nothing at all is left.
        assertEquals("", new ENodeToolTipGenerator().setDefaultValue((Integer) null).generateTooltipString());
    }

    @Test
    void installShowsTheTooltipOnTheComponent() {
        JSpinner spinner = new JSpinner();
        ENodeToolTipGenerator generator = new ENodeToolTipGenerator().setMessageBefore("Delay").install(spinner);
        assertEquals("Delay", spinner.getToolTipText());
        // reinstall builds the text again from the changed generator and sets it on the component
        // it was installed on.
        generator.setRange(1, 2).reinstall();
        assertEquals("Delay - Valid range: [1, 2]", spinner.getToolTipText());
    }

    @Test
    void spinnerModelValuesClampTheCurrentValueButTheZeroVariantKeepsZero() {
        JSpinner spinner = new JSpinner(new SpinnerNumberModel(500, 0, 1000, 1));
        ENodeHelper.setSpinnerModelValues(spinner, 10, 100, 5, true, true);
        // The current 500 lies above the new range of 10 to 100, so it is cut to 100.
        assertEquals(100, spinner.getValue());
        assertEquals(5, ((SpinnerNumberModel) spinner.getModel()).getStepSize());
        assertEquals("Valid range: [10, 100]", spinner.getToolTipText());
        assertEquals(JSpinner.NumberEditor.class, spinner.getEditor().getClass());

        JSpinner withZero = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 1));
        ENodeHelper.setSpinnerModelValuesWithZero(withZero, 10, 100, null, false, false);
        // A zero value survives even though 0 is below the minimum of 10.
        assertEquals(0, withZero.getValue());
        withZero.setValue(3);
        ENodeHelper.setSpinnerModelValuesWithZero(withZero, 10, 100, null, false, false);
        // A non-zero value below the minimum, such as 3, is raised to 10.
        assertEquals(10, withZero.getValue());
    }

    @Test
    void theKeyListenersCutATooLargeValueToMaxAndLeaveAnEmptyFieldAlone() throws Exception {
        // The same checks run against both listener variants.
        for (boolean withZero : new boolean[] {false, true}) {
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(5, 0, 999, 1));
            JTextField field = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
            if (withZero) {
                ENodeHelper.JSpinnerKeyListenerWithZero(spinner, 1, 999);
            } else {
                ENodeHelper.JSpinnerKeyListener(spinner, 1, 999);
            }
            field.setText("1234");
            field.setCaretPosition(4);
            release(field);
            assertEquals(999, spinner.getValue());
            // "1234" is over 999, so the value becomes 999. The caret moves from 4 to 3, the
            // length of "999".
            assertEquals(3, field.getCaretPosition());

            field.setText("");
            release(field);
            assertEquals("", field.getText());
            // An empty field is left empty, and the value stays at the last good 999.
            assertEquals(999, spinner.getValue());
        }
    }

    /**
     * Calls each listener's keyReleased directly instead of posting the event, so no focused
     * window or event dispatch is needed.
     */
    private static void release(JTextField field) {
        KeyEvent event = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : field.getKeyListeners()) {
            listener.keyReleased(event);
        }
    }
}
