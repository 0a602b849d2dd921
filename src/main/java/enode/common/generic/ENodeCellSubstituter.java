package enode.common.generic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Uses row 0 of the input table as a template and fills nRows preview rows. In each row, bracketed
 * tokens are replaced by counter values or by the cell at the same row and column of a copy table.
 */
public class ENodeCellSubstituter
{
    private final JTable tableInput;
    private final JTable tablePreview;
    private CounterSet counterSet;
    private Collection<Integer> columnsToCastToInteger = new ArrayList<>();
    private Supplier<Collection<Integer>> supplierAutoIncrementColumns = () -> new ArrayList<>();
    /**
     * A TreeMap applies the copy tables in key order. Each key is placed into a regex unescaped,
     * so its metacharacters take effect.
     */
    private final Map<String, TableModel> mapCopyFromTable = new TreeMap<>();
    
    /**
     * Copies the value of an input table, then substitutes all occurrences of the copy strings into the values.
     * @param tableInput
     * @param tablePreview
     */
    public ENodeCellSubstituter(JTable tableInput, JTable tablePreview)
    {
        this.tableInput = tableInput;
        this.tablePreview = tablePreview;
    }
    
    /**
     * Adds a copy string
     * @param tableOriginal
     * @param stringToSubstitute
     * @param putSubstituteStringAsCurrentValueOfInputTable
     */
    public void setCopyContentsFromTable(JTable tableOriginal, String stringToSubstitute, boolean putSubstituteStringAsCurrentValueOfInputTable)
    {
        // Using the same key again replaces the earlier table.
        mapCopyFromTable.put(stringToSubstitute, tableOriginal.getModel());
        
        if (putSubstituteStringAsCurrentValueOfInputTable)
        {
            // Put the substitute string in the first row where there is nothing there
            for (int column = 0 ; column < tableInput.getModel().getColumnCount() ; column++)
                if (tableInput.getModel().getValueAt(0, column) == null)
                    tableInput.getModel().setValueAt("[" + stringToSubstitute + "]", 0, column);
        }
    }
    
    /**
     * Set the substitutions. This function will set up the counters and return the counter set ready for you to get
     * a hold of individual counters for setting up steps and start values.
     * @param stringsToSubstitute
     * @return 
     */
    public CounterSet setSubstitutions(String... stringsToSubstitute)
    {
        // Replaces any previous counters. New counters have value 0 and step 0 until configured.
        counterSet = new CounterSet(stringsToSubstitute);
        return counterSet;
    }
    
    /**
     * If you have set up the substitutions, you can get the substitutions to continue changing them.
     * @return 
     */
    public CounterSet getCounterSet()
    {
        return counterSet;
    }
    
    /**
     * Call this when you are ready to populate all the substituted data
     */
    public void substituteStrings()
    {
        // Keeps the current preview row count.
        substituteStrings(tablePreview.getModel().getRowCount());
    }
    
    /**
     * Needs setSubstitutions to have been called first. The preview must already have at least
     * nRows rows, and each copy table at least nRows rows and the input's column count. Rows are
     * only removed here, which needs a DefaultTableModel.
     */
    public void substituteStrings(int nRows)
    {
        TableModel inputModel = tableInput.getModel();
        TableModel previewModel = tablePreview.getModel();
        
        // Truncate the preview model ready for the new rows
        if (previewModel.getRowCount() > nRows)
            ((DefaultTableModel)previewModel).setRowCount(nRows);
        
        // Reset the counter values
        counterSet.reset();
        
        // Iterate over rows and columns to substitute
        for (int row = 0; row < nRows; row++)
        {
            for (int column = 0; column < inputModel.getColumnCount(); column++)
            {
                Object originalCellValue = inputModel.getValueAt(0, column);
                Object originalCellValueToString = originalCellValue == null ? null : String.valueOf(originalCellValue);
                Object cellValue = originalCellValueToString;

                if (cellValue != null)
                {
                    // The supplier is read for each cell, so a dynamic supplier can change the
                    // columns mid-fill.
                    Collection<Integer> autoIncrementColumns = supplierAutoIncrementColumns.get();

                    if (autoIncrementColumns.contains(column))
                    {
                        try
                        {
                            // "5" in row 3 becomes "8". Text that is not an integer is left
                            // unchanged.
                            cellValue = String.valueOf(Integer.valueOf(String.valueOf(cellValue)) + row);
                        }
                        catch (NumberFormatException ne)
                        {
                        }
                    }

                    // Copy tables are applied before counters, so a copied value holding a counter
                    // token is also replaced.
                    for (Map.Entry<String, TableModel> entry : mapCopyFromTable.entrySet())
                    {
                        cellValue = substitute((String)cellValue, entry.getKey(), entry.getValue().getValueAt(row, column));
                    }

                    for (Counter counter : counterSet.getCountersList())
                    {
                        cellValue = substitute((String)cellValue, counter.getStringToSubstitute(), counter.getValue());
                    }
                }

                if (getColumnsToCastToInteger().contains(column))
                {
                    try
                    {
                        // Any non-integer result becomes null, including a null original, which
                        // String.valueOf turns into "null".
                        cellValue = Integer.valueOf(String.valueOf(cellValue));
                    }
                    catch (NumberFormatException ne)
                    {
                        cellValue = null;
                    }
                }

                // If we haven't changed anything, put back the original object to preserve its type
                if (Objects.equals(cellValue, originalCellValueToString))
                    cellValue = originalCellValue;

                // Only set the value when it differs from what is already there
                Object oldCellValue = previewModel.getValueAt(row, column);
                if (!Objects.equals(cellValue, oldCellValue))
                {
                    try
                    {
                        previewModel.setValueAt(cellValue, row, column);
                    }
                    // If for some reason the table rejects the value, put back the original one
                    catch (Exception e)
                    {
                        // If the original value is also rejected, that exception propagates.
                        previewModel.setValueAt(originalCellValue, row, column);
                    }
                }
            }
            
            counterSet.step();
        }
        
        // Repaint the table
        tablePreview.repaint();
    }
    
    public Collection<Integer> getColumnsToCastToInteger()
    {
        return columnsToCastToInteger;
    }

    public void setColumnsToCastToInteger(Collection<Integer> columnsToCastToInteger)
    {
        this.columnsToCastToInteger = columnsToCastToInteger;
    }

    public void setColumnsToCastToInteger(Integer... columnsToCastToInteger)
    {
        this.columnsToCastToInteger = Arrays.asList(columnsToCastToInteger);
    }

    public Supplier<Collection<Integer>> getAutoIncrementColumns()
    {
        return supplierAutoIncrementColumns;
    }

    public void setAutoIncrementColumns(Collection<Integer> autoIncrementColumns)
    {
        this.supplierAutoIncrementColumns = () -> autoIncrementColumns;
    }

    public void setAutoIncrementColumns(Integer... autoIncrementColumns)
    {
        this.supplierAutoIncrementColumns = () -> Arrays.asList(autoIncrementColumns);
    }

    public void setAutoIncrementColumns(Supplier<Collection<Integer>> supplierAutoIncrementColumns)
    {
        this.supplierAutoIncrementColumns = supplierAutoIncrementColumns;
    }
    
    /**
     * A token is "[" plus an optional width, the key, then "]". Counter value 7 gives "007" for
     * "[3x]" and "7" for "[x]". Only Number values are zero-padded, and null inserts "".
     */
    private String substitute(String originalValue, final String insideBracketsCharacter, Object newValue)
    {
        if (originalValue == null)
            return null;
        
        StringBuilder newString = new StringBuilder();
        String newValueString = newValue == null ? "" : String.valueOf(newValue);
        
        // Regex Pattern
        Pattern pattern = Pattern.compile("\\[\\d*(" + insideBracketsCharacter + ")\\]");

        // Create a matcher from the another string (original string)
        Matcher m = pattern.matcher(originalValue);

        int end = 0;
        while (m.find())
        {
            newString.append(originalValue.substring(end, m.start()));
            
            // Line found is something like [2x] or [y] kind of thing. We want to end up with "01" or "25"
            // Work out how many digits we need to make the output with
            String foundString = m.group();
            
            // Takes the first digit run in the token. A key containing digits with no width given
            // sets the width from those digits.
            Matcher digitMatcher = digitPattern.matcher(foundString);

            int numberOfDigits = 1;
            if (digitMatcher.find())
            {
                numberOfDigits = Integer.valueOf(digitMatcher.group());
            }

            // Build the replacement with the right amount of padded 0s
            String replacement = newValueString;
            if (newValue != null && newValue instanceof Number)
            {
                while (replacement.length() < numberOfDigits)
                    replacement = "0" + replacement;
            }
            
            newString.append(replacement);
            end = m.end();
        }
        newString.append(originalValue.substring(end));
        
        return newString.toString();
    }
    
    private static final Pattern digitPattern = Pattern.compile("\\d+");

    /**
     * setValue and setValueAndStep also set the reset value. setStep leaves the current value
     * alone.
     */
    public static class Counter
    {
        private String stringToSubstitute;
        private int currentValue;
        private int step;
        private int resetValue;

        public Counter(String stringToSubstitute)
        {
            this.stringToSubstitute = stringToSubstitute;
        }

        public Counter setValueAndStep(int value, int step)
        {
            currentValue = value;
            resetValue = value;
            this.step = step;
            return this;
        }

        public Counter setValue(int value)
        {
            currentValue = value;
            resetValue = value;
            return this;
        }

        public Counter setStep(int step)
        {
            this.step = step;
            return this;
        }

        public Counter setStringToSubstitute(String stringToSubstitute)
        {
            this.stringToSubstitute = stringToSubstitute;
            return this;
        }

        public String getStringToSubstitute()
        {
            return stringToSubstitute;
        }

        public int getValue()
        {
            return currentValue;
        }

        public int getStep()
        {
            return step;
        }

        public Counter step()
        {
            // Uses int arithmetic, so it wraps on overflow.
            currentValue += step;
            return this;
        }

        public Counter reset()
        {
            currentValue = resetValue;
            return this;
        }
        
    }
    
    /**
     * An interface to a set of counters with a convenient step() function for doing many steps at once.
     */
    public static class CounterSet
    {
        private final ArrayList<Counter> counters;

        /**
         * Keeps the given list itself, so later changes to that list affect this set.
         */
        public CounterSet(ArrayList<Counter> counters)
        {
            this.counters = counters;
        }

        public CounterSet(String... stringsToSubstitute)
        {
            counters = new ArrayList<>();

            for (int i = 0; i < stringsToSubstitute.length; i++)
                counters.add(new Counter(stringsToSubstitute[i]));
        }
        
        public void step()
        {
            for (Counter counter : counters)
            {
                counter.step();
            }
        }
        
        public void reset()
        {
            for (Counter counter : counters)
            {
                counter.reset();
            }
        }
        
        /**
         * The index follows the order of the strings passed to setSubstitutions.
         */
        public Counter get(int index)
        {
            return counters.get(index);
        }

        public int size()
        {
            return counters.size();
        }
        
        public ArrayList<Counter> getCountersList()
        {
            return counters;
        }
    }
}
