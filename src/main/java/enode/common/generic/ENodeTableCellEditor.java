package enode.common.generic;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatter;

/*************************************************************************************
 * Keep track of the document listener and unregister the previous one on each new edit.
 *************************************************************************************/

public class ENodeTableCellEditor extends DefaultCellEditor implements TableCellEditor
{

  /**
   * One field is reused for every cell, so listeners from earlier edits must be removed.
   */
  private final JFormattedTextField textField;

  /**
   * The listener added for the cell being edited, removed before the next cell loads its text.
   */
  private DocumentListener lastDocumentListener;

  /*************************************************************************************
   * Constructor - set the number of clicks to start the cell editing.
   * 
   * @param clickCountToStart
   *          int
   *************************************************************************************/

  public ENodeTableCellEditor(int clickCountToStart)
  {
    // The same component is reused for every cell being edited
    super(new JFormattedTextField(new DefaultFormatter()));
    this.textField = (JFormattedTextField) editorComponent;
    setClickCountToStart(clickCountToStart);
  }

  /*************************************************************************************
   * Override for own formatted text field
   *************************************************************************************/

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int viewRow, int viewColumn)
  {
    // Model indices are captured because the listener writes straight into the model, which must
    // hold under sorting or moved columns.
    int row = table.convertRowIndexToModel(viewRow);
    int column = table.convertColumnIndexToModel(viewColumn);

    // Ends any edit in progress so its value is committed before this field is reused.
    if (table.getCellEditor() != null)
      table.getCellEditor().stopCellEditing();

    if (value == null)
      value = "";

    // Must come before setText, or loading the new value would be written into the previous cell.
    if (lastDocumentListener != null)
      textField.getDocument().removeDocumentListener(lastDocumentListener);

    textField.setText(String.valueOf(value));
    // The new listener is attached only after setText, so loading the value does not write it back
    // to the model.
    initialiseFormattedTextField(table, row, column);
    return textField;
  }

  /*************************************************************************************
   * Set the formatter so that it updates the table when changes are made.
   * 
   * @param table
   *          JTable
   * @param row
   *          int
   * @param column
   *          int
   *************************************************************************************/

  public JFormattedTextField initialiseFormattedTextField(JTable table, int row, int column)
  {
    DefaultFormatter tfFormatter = (DefaultFormatter) textField.getFormatter();
    // Keeps the value as a String, accepts any text and stays in insert mode while typing.
    tfFormatter.setValueClass(String.class);
    tfFormatter.setAllowsInvalid(true);
    tfFormatter.setCommitsOnValidEdit(true);
    tfFormatter.setOverwriteMode(false);

    // Every insert or removal writes the full text to the model at once, at the row and column
    // captured when editing began.
    lastDocumentListener = new DocumentListener()
    {
      private void setTableValue()
      {
        // Once the table has no active editor, the listener unregisters itself on its next event
        // instead of writing.
        if (table.getCellEditor() == null)
          textField.getDocument().removeDocumentListener(this);
        else
          table.getModel().setValueAt(textField.getText(), row, column);
      }

      @Override
      public void insertUpdate(DocumentEvent de)
      {
        setTableValue();
      }

      @Override
      public void removeUpdate(DocumentEvent de)
      {
        setTableValue();
      }

      @Override
      public void changedUpdate(DocumentEvent de)
      {
        setTableValue();
      }
    };
    textField.getDocument().addDocumentListener(lastDocumentListener);
    return textField;
  }

}
