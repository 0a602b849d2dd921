/*
 * Tests ENodeTableCellRenderer's row, column and cell colours, tooltips, alignment and shown
 * values, and checks that ENodeTableCellEditor writes typed text into the model. The last two
 * cases put a row sorter on the table, which shows that settings and edits are kept by model row
 * and follow the data when the view order changes.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import enode.common.TestSupport.Module;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.ENodeDataPointDataType;
import enode.common.datapoint.ENodeDataPointExchangeType;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.junit.jupiter.api.Test;

class TableRenderingAndEditingTest {

    /**
     * The model rows are b, a, c. Sorting by name ascending gives the view a, b, c, where view row
     * 0 is model row 1. Sorting descending gives c, b, a, where view row 0 is model row 2.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[][] {{"b", "1"}, {"a", "2"}, {"c", "3"}}, new Object[] {"Name", "Value"});
    private final JTable table = new JTable(model);
    private final ENodeTableCellRenderer renderer = new ENodeTableCellRenderer(Object.class);

    /**
     * Renders with view row and column indexes, the same way JTable calls a renderer.
     */
    private Component render(int viewRow, int viewColumn) {
        return renderer.getTableCellRendererComponent(table, table.getValueAt(viewRow, viewColumn), false, false, viewRow, viewColumn);
    }

    @Test
    void cellColourBeatsColumnColourBeatsRowColour() {
        renderer.setRowColour(0, Color.RED);
        renderer.setColumnColour(1, Color.GREEN);
        renderer.setCellColour(0, 1, Color.BLUE);
        // Cell (0,0) has only the red row colour. At (0,1) the blue cell colour beats the green
        // column colour. At (1,1) only the column colour applies.
        assertEquals(Color.RED, render(0, 0).getBackground());
        assertEquals(Color.BLUE, render(0, 1).getBackground());
        assertEquals(Color.GREEN, render(1, 1).getBackground());
        renderer.clearAllColours();
        // Once every colour is cleared, the renderer leaves no background on the component.
        assertNull(render(0, 1).getBackground());
    }

    @Test
    void cellTooltipsBeatRowTooltipsAndAlignmentGoesByColumnThenTable() {
        renderer.setRowTooltip(1, "row");
        renderer.setCellTooltip(1, 0, "cell");
        // At (1,0) the cell tooltip beats the row tooltip. Row 0 has no tooltip at all.
        assertEquals("cell", ((JComponent) render(1, 0)).getToolTipText());
        assertEquals("row", ((JComponent) render(1, 1)).getToolTipText());
        assertNull(((JComponent) render(0, 0)).getToolTipText());

        renderer.setHorizontalAlignment(JLabel.RIGHT);
        // The column 0 alignment overrides the table-wide RIGHT, and column 1 keeps RIGHT.
        renderer.setColumnHorizontalAlignment(0, JLabel.CENTER);
        assertEquals(JLabel.CENTER, ((JLabel) render(0, 0)).getHorizontalAlignment());
        assertEquals(JLabel.RIGHT, ((JLabel) render(0, 1)).getHorizontalAlignment());
    }

    @Test
    void settingsFollowTheModelRowUnderASorterAndPointsGetTheirColours() {
        TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(model);
        sorter.setSortKeys(java.util.Arrays.asList(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
        table.setRowSorter(sorter);
        // Model row 1 ("a") is view row 0 once sorted. A data point of a "(C)" module with DATA
        // exchange gets the client data colour.
        renderer.setupRowColourAndTooltip(1, new ENodeDataPoint(new Module("Modbus (C)"), "a", ENodeDataPointExchangeType.DATA, ENodeDataPointDataType.SINGLE_BIT));
        // The shown value replaces the model's "2" in the rendered label's text.
        renderer.setCellValueToShow(1, 1, "shown");
        assertEquals("a", table.getValueAt(0, 0));
        assertEquals(ENodeTableCellRenderer.CELL_CLIENT_DATA, render(0, 0).getBackground());
        assertEquals("shown", ((JLabel) render(0, 1)).getText());
        // With both flags false, the default row colour is the server command colour.
        assertEquals(ENodeTableCellRenderer.CELL_SERVER_COMMAND, ENodeTableCellRenderer.getDefaultRowColourForDataPoint(false, false));
    }

    @Test
    void theEditorWritesTypedTextIntoTheModelCellItWasOpenedOn() {
        TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(model);
        sorter.setSortKeys(java.util.Arrays.asList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
        table.setRowSorter(sorter);
        ENodeTableCellEditor editor = new ENodeTableCellEditor(1);
        table.setDefaultEditor(Object.class, editor);
        // Under descending order, view row 0 is model row 2 ("c", "3").
        table.editCellAt(0, 1);
        JFormattedTextField field = (JFormattedTextField) table.getEditorComponent();
        assertEquals("3", field.getText());
        // The text reaches the model on each change, before editing stops. Model row 2 gets it and
        // model row 0 is untouched.
        field.setText("30");
        assertEquals("30", model.getValueAt(2, 1));
        assertEquals("1", model.getValueAt(0, 1));

        table.getCellEditor().stopCellEditing();
        // The editor reuses the same field. View row 2 under descending order is model row 1
        // ("a"), so "10" goes there and row 2 keeps "30".
        table.editCellAt(2, 1);
        field.setText("10");
        assertEquals("10", model.getValueAt(1, 1));
        assertEquals("30", model.getValueAt(2, 1));
    }
}
