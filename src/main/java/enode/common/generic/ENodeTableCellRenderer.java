package enode.common.generic;

import enode.common.datapoint.AENodeDataPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/*************************************************************************************
 * Cell renderer for rows and columns.
 * <p>
 * Colours cells differently depending upon whether they are alledgedly input or output
 * data.
 *************************************************************************************/

public class ENodeTableCellRenderer implements TableCellRenderer
{

  /**
   * Client colours keep blue at 255 with equal red and green. For example, data is (226,226,255)
   * and command is (206,206,255), 20 darker.
   */
  private static final int brightnessClientCommand = 206;
  private static final int brightnessClientData = 226;
  private static final int brightnessServerCommand = 188;
  private static final int brightnessServerData = 208;

  public static final Color CELL_CLIENT_DATA = new Color(brightnessClientData, brightnessClientData, 255);
  public static final Color CELL_CLIENT_COMMAND = new Color(brightnessClientCommand, brightnessClientCommand, 255);
  /**
   * Server colours mirror the client ones on green: data (208,255,208), command 20 darker at
   * (188,255,188).
   */
  public static final Color CELL_SERVER_DATA = new Color(brightnessServerData, 255, brightnessServerData);
  public static final Color CELL_SERVER_COMMAND = new Color(brightnessServerCommand, 255, brightnessServerCommand);
  public static final Color CELL_DISABLED = new Color(204, 204, 204);
  public static final Color CELL_CONFLICTING = new Color(255, 155, 155);
  public static final Color CELL_EMPTY = new Color(255, 120, 120);
  public static final Color CELL_RESTRICT = new Color(255, 180, 180);
  public static final Color CELL_RANGE_OVERLAP = new Color(255, 200, 0);

  private Color rowColour, columnColour;
  private Integer horizontalAlignment;
  private final ArrayList<Color> rowColours, columnColours;
  private final ArrayList<String> rowTooltips;
  private final ArrayList<Integer> columnHorizontalAlignment;
  private final Map<Integer, Map<Integer, String>> cellTooltips;
  /**
   * Per-cell settings are keyed by model row and column, so they follow sorting. They are not
   * re-keyed when rows are inserted or removed.
   */
  private final Map<Integer, Map<Integer, Color>> cellColours = new TreeMap<Integer, Map<Integer, Color>>();
  private final Map<Integer, Map<Integer, Object>> cellValueToShow = new TreeMap<Integer, Map<Integer, Object>>();
  private TableCellRenderer defaultRenderer, cellValueToShowRenderer;

  /*************************************************************************************
   * Constructor. Specify the renderer to use for all cells.
   * 
   * @param defaultRenderer
   *          TableCellRenderer For any null or undefined cells.
   *************************************************************************************/

  public ENodeTableCellRenderer(TableCellRenderer defaultRenderer)
  {
    // Chains with a null class, which builds a DefaultTableCellRenderer that is replaced on the
    // next line.
    this(null, null, null);
    this.defaultRenderer = defaultRenderer;
  }

  /*************************************************************************************
   * Constructor. Specify the class of the data we are going to render.
   * 
   * @param defaultRendererClass
   *          Class For any null or undefined cells.
   *************************************************************************************/

  public ENodeTableCellRenderer(Class<?> defaultRendererClass)
  {
    this(defaultRendererClass, null, null);
  }

  /*************************************************************************************
   * Constructor. Specify the class of the data we are going to render.
   * 
   * @param defaultRendererClass
   *          Class For any null or undefined cells - can be set to null if not used.
   * @param rowColour
   *          Color To use for all cells - can be set to null if using rowColours.
   * @param columnColour
   *          Color To use for all cells - can be set to null if using columnColours.
   *************************************************************************************/

  public ENodeTableCellRenderer(Class<?> defaultRendererClass, Color rowColour, Color columnColour)
  {
    if (defaultRendererClass == null)
      defaultRenderer = new DefaultTableCellRenderer();
    else
      defaultRenderer = new JTable().getDefaultRenderer(defaultRendererClass);
    cellValueToShowRenderer = new JTable().getDefaultRenderer(Object.class);

    this.rowColour = rowColour;
    this.columnColour = columnColour;
    rowColours = new ArrayList<Color>();
    columnColours = new ArrayList<Color>();
    rowTooltips = new ArrayList<String>();
    columnHorizontalAlignment = new ArrayList<Integer>();
    cellTooltips = new TreeMap<Integer, Map<Integer, String>>();
  }

  /*************************************************************************************
   * Get the default renderer used for all cells if no other renderer is used
   * 
   * @return TableCellRenderer
   *************************************************************************************/

  public TableCellRenderer getDefaultRenderer()
  {
    return defaultRenderer;
  }

  /*************************************************************************************
   * Set the default renderer used for all cells if no other renderer is used
   * 
   * @param defaultRenderer
   *          TableCellRenderer
   *************************************************************************************/

  public void setDefaultRenderer(TableCellRenderer defaultRenderer)
  {
    this.defaultRenderer = defaultRenderer;
  }

  /*************************************************************************************
   * Get the renderer used for cell value to show
   * 
   * @return TableCellRenderer
   *************************************************************************************/

  public TableCellRenderer getCellValueToShowRenderer()
  {
    return cellValueToShowRenderer;
  }

  /*************************************************************************************
   * Set the renderer used for cell value to show
   * 
   * @param cellValueToShowRenderer
   *          TableCellRenderer
   *************************************************************************************/

  public void setCellValueToShowRenderer(TableCellRenderer cellValueToShowRenderer)
  {
    this.cellValueToShowRenderer = cellValueToShowRenderer;
  }

  /*************************************************************************************
   * Get the default row colour for this data point
   * 
   * @param dataPoint
   *          AENodeDataPoint
   * @return Color
   *************************************************************************************/

  public static Color getDefaultRowColour(AENodeDataPoint dataPoint)
  {
    // A null point gives no row colour, so the cell falls back to the table background.
    if (dataPoint == null)
      return null;
    // A missing exchange type counts as data. A real point gets client colours, any other point
    // gets server colours.
    return getDefaultRowColourForDataPoint(dataPoint.isRealPoint(), dataPoint.getExchangeType() == null ? true : dataPoint.getExchangeType().isData());
  }

  /*************************************************************************************
   * Get the default row colour for a data point.
   * 
   * @param isReal
   *          boolean
   * @param isData
   *          boolean
   * @return Color
   *************************************************************************************/

  public static Color getDefaultRowColourForDataPoint(boolean isReal, boolean isData)
  {
    if (isReal && isData)
      return CELL_CLIENT_DATA;
    else if (isReal && !isData)
      return CELL_CLIENT_COMMAND;
    else if (!isReal && isData)
      return CELL_SERVER_DATA;
    else
      return CELL_SERVER_COMMAND;
  }

  /*************************************************************************************
   * Clear the row colours
   *************************************************************************************/

  public void clearRowColours()
  {
    rowColours.clear();
  }

  /*************************************************************************************
   * Clear the column colours
   *************************************************************************************/

  public void clearColumnColours()
  {
    columnColours.clear();
  }

  /*************************************************************************************
   * Set the row colour for all cells.
   * 
   * @param colour
   *          Color Use null if using rowColours.
   *************************************************************************************/

  public void setRowColour(Color colour)
  {
    this.rowColour = colour;
  }

  /*************************************************************************************
   * Set the column colour for all cells.
   * 
   * @param columnColour
   *          Color use null if using columnColours.
   *************************************************************************************/

  public void setColumnColour(Color columnColour)
  {
    this.columnColour = columnColour;
  }

  /*************************************************************************************
   * Assign a colour to this row.
   * 
   * @param row
   *          int
   * @param colour
   *          Color
   *************************************************************************************/

  public void setRowColour(int row, Color colour)
  {
    setListValue(rowColours, row, colour);
  }

  /*************************************************************************************
   * Assign a colour to this column.
   * 
   * @param column
   *          int
   * @param colour
   *          Color
   *************************************************************************************/

  public void setColumnColour(int column, Color colour)
  {
    setListValue(columnColours, column, colour);
  }

  /*************************************************************************************
   * Set the tooltip to display for this row.
   * 
   * @param row
   *          int
   * @param tooltip
   *          String
   *************************************************************************************/

  public void setRowTooltip(int row, String tooltip)
  {
    setListValue(rowTooltips, row, tooltip);
  }

  /*************************************************************************************
   * Set everything for a data point.
   * 
   * @param row
   *          int
   * @param dataPoint
   *          AENodeDataPoint
   *************************************************************************************/

  public void setupRowColourAndTooltip(int row, AENodeDataPoint dataPoint)
  {
    setRowColour(row, getDefaultRowColour(dataPoint));
    if (dataPoint != null)
      setRowTooltip(row, dataPoint.getDescription());
  }

  /*************************************************************************************
   * Set the tooltip to display at a particular row and column in the table.
   * 
   * @param row
   *          int
   * @param column
   *          int
   * @param tooltip
   *          String
   *************************************************************************************/

  public void setCellTooltip(int row, int column, String tooltip)
  {
    cellTooltips.putIfAbsent(row, new TreeMap<Integer, String>());
    cellTooltips.get(row).put(column, tooltip);
  }

  /*************************************************************************************
   * Clear all cell tooltips
   *************************************************************************************/

  public void clearCellTooltips()
  {
    cellTooltips.clear();
  }

  /*************************************************************************************
   * Clear all row tooltips
   *************************************************************************************/

  public void clearRowTooltips()
  {
    rowTooltips.clear();
  }

  /*************************************************************************************
   * Clear the cell tooltips for a given row
   *************************************************************************************/

  public void clearRowTooltips(int row)
  {
    // Removes only the per-cell tooltips of that row; the tooltip set by setRowTooltip stays.
    cellTooltips.remove(row);
  }

  /*************************************************************************************
   * Clear all the cell tooltips for the given row
   * 
   * @param row
   *          int
   *************************************************************************************/

  public void clearCellTooltipsForRow(int row)
  {
    cellTooltips.remove(row);
  }

  /*************************************************************************************
   * Set a particular colour for a cell.
   * 
   * @param row
   *          int
   * @param column
   *          int
   * @param color
   *          Color
   *************************************************************************************/

  public void setCellColour(int row, int column, Color color)
  {
    cellColours.putIfAbsent(row, new TreeMap<Integer, Color>());
    cellColours.get(row).put(column, color);
  }

  /*************************************************************************************
   * Get the colour for an individual cell. If none specified, will return null.
   * 
   * @param row
   *          int
   * @param column
   *          int
   * @return Color, or null if none specified.
   *************************************************************************************/

  public Color getCellColour(int row, int column)
  {
    // A stored null colour reads the same as no entry, so the cell falls back to the column or row
    // colour.
    return cellColours.get(row) != null && cellColours.get(row).get(column) != null ? cellColours.get(row).get(column) : null;
  }

  /*************************************************************************************
   * Clear all cell colours only
   *************************************************************************************/

  public void clearCellColours()
  {
    cellColours.clear();
  }

  /*************************************************************************************
   * Clear all cell, row and column colours
   *************************************************************************************/

  public void clearAllColours()
  {
    clearCellColours();
    clearRowColours();
    clearColumnColours();
  }

  /*************************************************************************************
   * Clear all cell, row and column colours, cell values to show and tooltips
   *************************************************************************************/

  public void clearAll()
  {
    clearAllColours();
    clearCellValuesToShow();
    clearCellTooltips();
    clearRowTooltips();
    clearCellTooltips();
  }

  /*************************************************************************************
   * Get the value to show for an individual cell. If none specified, will return null
   * 
   * @param row
   *          int
   * @param column
   *          int
   * @return Object, or null if none specified.
   *************************************************************************************/

  public Object getCellValueToShow(int row, int column)
  {
    // A stored null reads as no substitution, so the cell's own value and the default renderer are
    // used.
    return cellValueToShow.get(row) != null && cellValueToShow.get(row).get(column) != null ? cellValueToShow.get(row).get(column) : null;
  }

  /*************************************************************************************
   * Set the value to show for a particular cell instead. Use with cellValueToShowRenderer.
   * 
   * @param row
   *          int
   * @param column
   *          int
   * @param value
   *          Object
   * @see getCellValueToShowRenderer
   * @see setCellValueToShowRenderer
   *************************************************************************************/

  public void setCellValueToShow(int row, int column, Object value)
  {
    cellValueToShow.putIfAbsent(row, new TreeMap<Integer, Object>());
    cellValueToShow.get(row).put(column, value);
  }

  /*************************************************************************************
   * Clear all cell value to shows only
   *************************************************************************************/

  public void clearCellValuesToShow()
  {
    cellValueToShow.clear();
  }

  /*************************************************************************************
   * Set the horizontal alignment of all cells
   * 
   * @param value
   *          Integer Use null if not used.
   *************************************************************************************/

  public void setHorizontalAlignment(Integer value)
  {
    horizontalAlignment = value;
  }

  /*************************************************************************************
   * Set the horizontal alignment of a column
   * 
   * @param column
   *          int
   * @param value
   *          Integer Use null if not used
   *************************************************************************************/

  public void setColumnHorizontalAlignment(int column, Integer value)
  {
    setListValue(columnHorizontalAlignment, column, value);
  }

  /*************************************************************************************
   * Set a list value, automatically adding nulls as required.
   * 
   * @param list
   *          ArrayList
   * @param index
   *          int
   * @param object
   *          Object
   *************************************************************************************/

  private void setListValue(@SuppressWarnings("rawtypes") ArrayList list, int index, Object object)
  {
    // Pads with nulls so the index exists. For example, size 2 and index 5 adds nulls at 2, 3 and
    // 4, then the object at 5. A negative index reaches set and throws IndexOutOfBoundsException.
    if (index < list.size())
      list.set(index, object);
    else
    {
      for (int i = list.size(); i < index; i++)
        list.add(null);
      list.add(object);
    }
  }

  /*************************************************************************************
   * Get a list value, returning null if not available.
   * 
   * @param list
   *          ArrayList
   * @param index
   *          int
   * @return Object
   *************************************************************************************/

  private Object getListValue(@SuppressWarnings("rawtypes") ArrayList list, int index)
  {
    // Indices past the end read as null, meaning nothing set for that row or column.
    return index < list.size() ? list.get(index) : null;
  }

  /*************************************************************************************
   * Return the component required to render the cell.
   * 
   * @param table
   *          JTable
   * @param value
   *          Object
   * @param isSelected
   *          boolean
   * @param hasFocus
   *          boolean
   * @param viewRow
   *          int
   * @param viewColumn
   *          int
   * @return Component
   *************************************************************************************/

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int viewRow, int viewColumn)
  {

    // All stored settings are keyed by model index, while the delegate renderers still receive the
    // view indices.
    int row = table.convertRowIndexToModel(viewRow);
    int column = table.convertColumnIndexToModel(viewColumn);

    Object substitutionValue = getCellValueToShow(row, column);
    Object cellValue = substitutionValue == null ? value : substitutionValue;

    // We do this first so anything else grabbed from DefaultTableCellRenderer
    // is overriden below

    Component c;
    // A substituted value is drawn by cellValueToShowRenderer, since its type may differ from the
    // column's.
    if (substitutionValue != null)
      c = cellValueToShowRenderer.getTableCellRendererComponent(table, cellValue, isSelected, hasFocus, viewRow, viewColumn);
    else
      c = defaultRenderer.getTableCellRendererComponent(table, cellValue, isSelected, hasFocus, viewRow, viewColumn);

    // Work out the colour

    Color rowColour = this.rowColour != null ? this.rowColour : (Color) getListValue(rowColours, row);
    Color columnColour = this.columnColour != null ? this.columnColour : (Color) getListValue(columnColours, column);
    Color cellColour = getCellColour(row, column);
    String rowTooltip = (String) getListValue(rowTooltips, row);
    String cellTooltip = cellTooltips.get(row) != null && cellTooltips.get(row).get(column) != null ? cellTooltips.get(row).get(column) : null;

    // Precedence is cell, then column, then row. Null leaves the component inheriting its parent's
    // background.
    Color newBackground = null;
    if (cellColour != null)
      newBackground = cellColour;
    else if (columnColour != null)
      newBackground = columnColour;
    else
      newBackground = rowColour;

    // The component is reused across cells, so bold is set or cleared on every call; otherwise it
    // would carry over.
    Font font = c.getFont();
    if (isSelected)
      c.setFont(font.deriveFont(font.getStyle() | Font.BOLD));
    else
      c.setFont(font.deriveFont(font.getStyle() & ~Font.BOLD));

    c.setBackground(newBackground);
    if (c instanceof JComponent)
    {
      JComponent jc = (JComponent) c;
      // Set on every call, including to null, so a tooltip from a previously rendered cell is not
      // left behind.
      jc.setToolTipText(cellTooltip != null ? cellTooltip : rowTooltip);
    }

    if (c instanceof JLabel)
    {
      // Alignment precedence is column, then the table-wide value, then LEADING, reset every call
      // for the reused label.
      Integer horizontalAlignment = (Integer) getListValue(columnHorizontalAlignment, column);
      if (horizontalAlignment == null)
        horizontalAlignment = this.horizontalAlignment;
      if (horizontalAlignment != null)
        ((JLabel) c).setHorizontalAlignment(horizontalAlignment);
      else
        ((JLabel) c).setHorizontalAlignment(JLabel.LEADING);
    }

    return c;

  }

}
