/*
 * Tests the static helpers. They cover address checks, digests and hex text, string cleaning and
 * conversion, and moving and sorted insertion in lists. They also cover turning text into typed
 * values, comparison with nulls, removing a directory tree, and cloning Swing menus into a popup.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.interfac.ENodeModuleClientServerType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ENodeHelperTest {

    /**
     * JUnit creates a fresh temporary directory for each test and removes it afterwards.
     */
    @TempDir
    Path directory;

    @Test
    void addressChecks() {
        assertTrue(ENodeHelper.isValidIP("192.168.1.2"));
        // A last octet of 255, loopback, an octet over 255 and null are refused; a full IPv6
        // link-local form passes, but the short form ::1 does not.
        assertFalse(ENodeHelper.isValidIP("192.168.1.255"));
        assertFalse(ENodeHelper.isValidIP("127.0.0.1"));
        assertFalse(ENodeHelper.isValidIP("256.1.1.1"));
        assertFalse(ENodeHelper.isValidIP(null));
        assertTrue(ENodeHelper.isValidIP("fe80:0:0:0:0:0:0:1"));
        assertFalse(ENodeHelper.isValidIP("::1"));
        // A first octet of 0 is refused, yet text that is not an address at all returns true, so
        // this check only rules out the forms it recognises.
        assertFalse(ENodeHelper.checkUnicastIpv4("0.1.2.3"));
        assertTrue(ENodeHelper.checkUnicastIpv4("not an address"));
        assertTrue(ENodeHelper.isValidSubnetMask("255.255.255.0"));
        // A mask with only three octets fails.
        assertFalse(ENodeHelper.isValidSubnetMask("255.255.255"));
    }

    @Test
    void digestsOfTextAndFile() throws Exception {
        // These are the standard MD5 and SHA-256 digests of "abc", in upper-case hex without
        // separators; the file versions must give the same digest for the file's bytes.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", ENodeHelper.getMD5("abc"));
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", ENodeHelper.getSHA256("abc"));
        Path file = Files.write(directory.resolve("abc.txt"), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals(ENodeHelper.getMD5("abc"), ENodeHelper.getMD5(file.toFile()));
        assertEquals(ENodeHelper.getSHA256("abc"), ENodeHelper.getSHA256(file.toFile()));
        // Each byte becomes two upper-case hex digits, with the separator only between bytes.
        assertEquals("0A:FF", ENodeHelper.toHexString(new byte[] {0x0A, (byte) 0xFF}, ":"));
    }

    @Test
    void namesAreCleanedAndConverted() {
        // '/' and ':' are dropped and the tab becomes a space.
        assertEquals("abc d", ENodeHelper.generateValidFilenameString("a/b:c\td"));
        // Only letters and digits stay, unless a character is listed in the second argument, as
        // '$' and '^' are here.
        assertEquals("asdf5taqrtp5", ENodeHelper.generateAlphanumericRestrictedString("asdf#&$#5(*^taqrtp5"));
        assertEquals("asdf$5^taqrtp5", ENodeHelper.generateAlphanumericRestrictedString("asdf#&$#5(*^taqrtp5", "$^"));
        // Underscores split the words, each word is capitalised with the rest lower-cased, and the
        // words are joined with the separator.
        assertEquals("Data Point", ENodeHelper.convertToCamelCase("DATA_POINT", " "));
        // Angle brackets become entities and the newline becomes a break tag.
        assertEquals("&lt;b&gt;<br>x", ENodeHelper.convertToHtml("<b>\nx"));
    }

    @Test
    void listToLinesStopsAtTheMaximumAndCountsTheRest() {
        // With five items and a maximum of three, the first three lines are followed by a count of
        // the 2 left over; under the maximum each item ends with a newline, and null prints as
        // "null".
        assertEquals("a\nb\nc\n... and 2 more", ENodeHelper.listToLines(Arrays.asList("a", "b", "c", "d", "e"), 3));
        assertEquals("a\n", ENodeHelper.listToLines(Arrays.asList("a"), 3));
        assertEquals("null\n", ENodeHelper.listToLines(Arrays.asList((Object) null), 3));
    }

    @Test
    void moveUpDownMovesABlockAndStopsAtTheEdge() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        // Moving indices 1 and 2 up puts "b" and "c" ahead of "a" and returns their new indices 0
        // and 1. A block already at the top stays put, and its indices come back unchanged.
        assertEquals(Arrays.asList(0, 1), ENodeHelper.moveUpDown(list, new ArrayList<>(Arrays.asList(1, 2)), true));
        assertEquals(Arrays.asList("b", "c", "a", "d"), list);
        assertEquals(Arrays.asList(0, 1), ENodeHelper.moveUpDown(list, new ArrayList<>(Arrays.asList(0, 1)), true));
        assertEquals(Arrays.asList("b", "c", "a", "d"), list);
        // Moving "a" at index 2 down swaps it with "d" and returns index 3.
        assertEquals(Arrays.asList(3), ENodeHelper.moveUpDown(list, new ArrayList<>(Arrays.asList(2)), false));
        assertEquals(Arrays.asList("b", "c", "d", "a"), list);
    }

    @Test
    void insertSortedKeepsTheDescendingOrderItDocuments() {
        ArrayList<Integer> list = new ArrayList<>(Arrays.asList(5, 3, 1));
        // A null comparator uses natural order and the list stays descending, so 4 lands between 5
        // and 3; with a length comparator, "bb" goes between "ccc" and "a".
        ENodeHelper.insertSorted(4, list, null);
        assertEquals(Arrays.asList(5, 4, 3, 1), list);
        ArrayList<String> words = new ArrayList<>(Arrays.asList("ccc", "a"));
        ENodeHelper.insertSorted("bb", words, Comparator.comparing(String::length));
        assertEquals(Arrays.asList("ccc", "bb", "a"), words);
    }

    @Test
    void textConvertsToEnumsIntegersOrStaysText() {
        // Enum text matches either the constant name or its display text; a failed integer parse
        // returns the original string; with a list of candidates, the element whose text equals
        // the input is returned, and null gives null.
        assertEquals(ENodeModuleClientServerType.SERVER, ENodeHelper.convertToObjectType("SERVER", ENodeModuleClientServerType.class));
        assertEquals(ENodeModuleClientServerType.CLIENT_AND_SERVER, ENodeHelper.convertToObjectType("Client and server", ENodeModuleClientServerType.class));
        assertEquals(12, ENodeHelper.convertToObjectType("12", Integer.class));
        assertEquals("12a", ENodeHelper.convertToObjectType("12a", Integer.class));
        assertEquals(2, ENodeHelper.convertToObjectType("2", Arrays.asList(1, 2)));
        assertNull(ENodeHelper.convertToObjectType(null, Arrays.asList(1, 2)));
        // Strings are parsed and integers kept; the reversal splits the Arrays.toString form back
        // into elements, keeping the inner space of "b c".
        assertEquals(Arrays.asList(1, 2), ENodeHelper.castContentsToInteger(Arrays.asList("1", 2)));
        assertEquals(Arrays.asList("a", "b c"), ENodeHelper.getArrayToStringReversal(Arrays.toString(new String[] {"a", "b c"})));
    }

    @Test
    void compareObjectsOrdersNullsByTheGivenValue() {
        // The third argument is the result when only the first value is null; the opposite case
        // gets its negation, and two nulls compare equal.
        assertEquals(1, ENodeHelper.compareObjects(null, "a", 1));
        assertEquals(-1, ENodeHelper.compareObjects("a", null, 1));
        assertEquals(0, ENodeHelper.compareObjects(null, null, 1));
        assertTrue(ENodeHelper.compareObjects("a", "b", 1) < 0);
    }

    @Test
    void deleteDirectoryRemovesAWholeTree() throws Exception {
        Path tree = Files.createDirectories(directory.resolve("a/b/c"));
        Files.write(tree.resolve("f.txt"), new byte[] {1});
        // The call removes the whole tree, including the nested directories and the file, and
        // returns true.
        assertTrue(ENodeHelper.deleteDirectory(directory.resolve("a"), true));
        assertFalse(Files.exists(directory.resolve("a")));
    }

    @Test
    void menuClonesKeepSubmenusSeparatorsAndLabels() {
        JMenu menu = new JMenu("File");
        JMenuItem open = new JMenuItem("Open");
        ArrayList<String> clicked = new ArrayList<>();
        open.addActionListener(e -> clicked.add("open"));
        JMenu recent = new JMenu("Recent");
        recent.add(new JMenuItem("one"));
        menu.add(open);
        menu.addSeparator();
        menu.add(recent);

        JPopupMenu popup = new JPopupMenu();
        // The clone is a new JMenu with the same three children: the item, the separator and the
        // submenu with its one item. Clicking the cloned Open runs the original's action listener.
        JMenu copy = (JMenu) ENodeHelper.addMenuItemCloneTo(menu, popup);
        assertEquals(3, copy.getMenuComponentCount());
        assertTrue(copy.getMenuComponent(1) instanceof JSeparator);
        assertEquals(1, ((JMenu) copy.getMenuComponent(2)).getMenuComponentCount());
        ((JMenuItem) copy.getMenuComponent(0)).doClick();
        assertEquals(Arrays.asList("open"), clicked);
        // A component that is not a menu item, such as a label, is copied with its text.
        assertEquals("x", ((JLabel) ENodeHelper.addMenuItemCloneTo(new JLabel("x"), popup)).getText());
    }
}
