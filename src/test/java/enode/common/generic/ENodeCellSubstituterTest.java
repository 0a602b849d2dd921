/*
 * Tests the substituter that expands a one-row template table into preview rows. It replaces
 * bracket tokens with counters that have a start value and step, or with cells copied from another
 * table, and it can increment chosen columns or cast them to Integer.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class ENodeCellSubstituterTest {

    /**
     * The template row holds a counter token inside text, a [name] copy token, a number to
     * increment, a bare counter to cast, and text that cannot be cast.
     */
    private final JTable input = new JTable(new DefaultTableModel(new Object[][] {{"Pump[3x]", "[name]", "5", "[x]", "n/a"}}, new Object[5]));
    private final JTable preview = new JTable(new DefaultTableModel(4, 5));
    /** A copy table has the template's columns; only column 1 holds a [name] token here. */
    private final JTable names = new JTable(new DefaultTableModel(new Object[][] {
        {null, "N1", null, null, null}, {null, "S1", null, null, null}, {null, "E1", null, null, null}, {null, "W1", null, null, null}}, new Object[5]));

    @Test
    void rowsAreFilledFromCountersCopyTablesAndIncrementingColumns() {
        ENodeCellSubstituter substituter = new ENodeCellSubstituter(input, preview);
        // Counter x starts at 7 with step 2, and the 3 in [3x] gives three digits: Pump007,
        // Pump009, Pump011.
        substituter.setSubstitutions("x").get(0).setValueAndStep(7, 2);
        substituter.setCopyContentsFromTable(names, "name", false);
        // Column 2's "5" rises by one per row, so the third row holds "7".
        substituter.setAutoIncrementColumns(2);
        // Column 3's [x] becomes the Integer 9 in the second row; "n/a" in column 4 cannot be cast
        // and ends up null.
        substituter.setColumnsToCastToInteger(3, 4);
        // Asking for 3 rows shrinks the four-row preview to three.
        substituter.substituteStrings(3);

        assertEquals(3, preview.getModel().getRowCount());
        assertEquals("Pump007", preview.getModel().getValueAt(0, 0));
        assertEquals("Pump011", preview.getModel().getValueAt(2, 0));
        assertEquals("N1", preview.getModel().getValueAt(0, 1));
        assertEquals("S1", preview.getModel().getValueAt(1, 1));
        assertEquals("5", preview.getModel().getValueAt(0, 2));
        assertEquals("7", preview.getModel().getValueAt(2, 2));
        assertEquals(9, preview.getModel().getValueAt(1, 3));
        assertNull(preview.getModel().getValueAt(0, 4));
    }

    @Test
    void aCopyStringFillsTheEmptyCellsOfTheTemplate() {
        JTable template = new JTable(new DefaultTableModel(new Object[][] {{"kept", null, "", "x", "y"}}, new Object[5]));
        ENodeCellSubstituter substituter = new ENodeCellSubstituter(template, preview);
        // With the flag set, the template's empty cells receive the [name] token: column 1, null
        // before, now holds it, while "kept" is left alone.
        substituter.setCopyContentsFromTable(names, "name", true);
        assertEquals("kept", template.getModel().getValueAt(0, 0));
        assertEquals("[name]", template.getModel().getValueAt(0, 1));
        substituter.setSubstitutions();
        substituter.substituteStrings();
        // Without a row count, the fourth preview row takes the copy table's fourth name.
        assertEquals("W1", preview.getModel().getValueAt(3, 1));
    }
}
