/*
 * Static helpers shared across the program: checking IP and mask strings, turning strings into
 * enum or Integer values, hashing text and files into hex digests, and reshaping strings for
 * filenames, identifiers and HTML. Other helpers walk the ENode tree to collect modules, ports and
 * data points or find a device ancestor, and wire up Swing widgets such as spinners, dialogs,
 * menus, file choosers and trees. The only mutable shared state is activeFrame, read and written
 * through its static accessors. The digest helpers all end in toHexString, and stringForLog and
 * stringForUser supply the text for exception messages and listToLines. The spinner helpers pair
 * range setup on a SpinnerNumberModel with an ENodeToolTipGenerator; the key listeners attach to
 * the editor's text field, so they must be added after any call that replaces the editor.
 */
package enode.common.generic;

import enode.common.comport.IENodeCommunicationPort;
import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.ENodeDataPointReference;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventType;
import enode.common.interfac.ENodeModuleInformation;
import enode.common.interfac.IENodeDeviceModule;
import enode.common.interfac.IENodeModule;
import enode.common.treenode.ENodeTreeNode;
import enode.common.treenode.ENodeTreeNodeType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.ExpandVetoException;

/**
 * Every member is static, so activeFrame is one value shared by every caller in the process.
 */
public class ENodeHelper {
    private static final Pattern ipv4Pattern = Pattern.compile(
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
    /**
     * Accepts only the full form of eight groups of one to four lowercase hex digits. There is no
     * "::" shorthand and, since the pattern is case-sensitive, no uppercase digits; used with
     * matches() it must cover the whole string.
     */
    private static final Pattern ipv6Pattern = Pattern.compile(
            "([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}");


    /**
     * Null until setActiveFrame is called; nothing here synchronizes reads and writes.
     */
    private static JFrame activeFrame = null;

    public static JFrame getActiveFrame() {
        return activeFrame;
    }
    public static void setActiveFrame(JFrame activeFrame) {
        ENodeHelper.activeFrame = activeFrame;
    }

    /**
     * Only the textual shape is checked against the two address patterns; the bit layout of the
     * mask is not examined. A null input returns false before any matcher is built.
     */
    public static boolean isValidSubnetMask(String maybeMask) {
        return maybeMask != null &&
                (ipv4Pattern.matcher(maybeMask).matches() ||
                        ipv6Pattern.matcher(maybeMask).matches());
    }

    /**
     * Rejects IPv4 addresses whose first byte is 0, 127 or 255, or whose
     * last byte is 255.
     */
    public static boolean checkUnicastIpv4(String maybeIP) {
        // A null maybeIP makes matcher() throw, so callers must rule out null first, as isValidIP
        // does. Strings that are not IPv4-shaped, including valid IPv6 and plain garbage, fall
        // through to the else branch and return true.
        if(ipv4Pattern.matcher(maybeIP).matches()) {
            try {
                // The string already matched the dotted IPv4 pattern, so getByName parses it as a
                // literal and the returned array has four bytes.
                InetAddress a = InetAddress.getByName(maybeIP);
                byte[] raw_byte = a.getAddress();
                return(raw_byte[0] != 0 && raw_byte[0] != 127 && raw_byte[0] != (byte)255 && raw_byte[3]!=(byte)255);
            } catch (UnknownHostException ex) {
                return false;
            }
        } else {
            /**
             * Leave it to someone else to figure out
             * if this is valid, we don't have an ipv6
             * unicast checker
             */
            return true;
        }
    }
    /**
     * A non-IPv4 string passes checkUnicastIpv4 and is then judged only by ipv6Pattern. So "::1"
     * gets past the unicast check but still returns false, because the pattern needs all eight
     * groups.
     */
    public static boolean isValidIP(String maybeIP) {
        if(maybeIP == null || !checkUnicastIpv4(maybeIP))
            return false;
        return maybeIP != null &&
                (ipv4Pattern.matcher(maybeIP).matches() ||
                        ipv6Pattern.matcher(maybeIP).matches());
    }

    /**
     * Never throws for bad input; when no conversion fits, the original string is returned, so
     * callers must check the result's type. "abc" with Integer.class returns "abc", and a null
     * stringValue returns null in both the enum and Integer branches. Any class other than an enum
     * or Integer gets the string back unchanged.
     */
    public static Object convertToObjectType(String stringValue, Class clazz) {
        try {
            if(clazz.isEnum()) {
                // Declared names are tried before toString results. A constant whose toString
                // happens to equal another constant's name therefore never shadows that other
                // constant.
                for (Object enumValue : clazz.getEnumConstants())
                    if(((Enum)enumValue).name().equals(stringValue))
                        return enumValue;
                for (Object enumValue : clazz.getEnumConstants())
                    if(enumValue.toString().equals(stringValue))
                        return enumValue;
                return stringValue;
            } else if(clazz == Integer.class) {
                return Integer.valueOf(stringValue);
            } else {
                return stringValue;
            }
        } catch (Exception e) {
            return stringValue;
        }
    }

    /**
     * Compares stringValue with String.valueOf of each element, so a null element matches the text
     * "null". When several elements share the same text, the first in iteration order wins. With
     * no match the string itself is returned.
     */
    public static Object convertToObjectType(String stringValue, Collection<?> objectCollection) {
        if(stringValue == null)
            return null;
        for(Object object: objectCollection) {
            if(stringValue.equals(String.valueOf(object))) {
                return object;
            }
        }
        return stringValue;
    }

    /**
     * Helps nulls go in order
     */
    public static int compareObjects(Comparable o1, Comparable o2, int nullValue) {
        // nullValue is the result when only o1 is null, and its negation when only o2 is null.
        // With nullValue 1, comparing null to "a" gives 1, so nulls sort last; with -1 they sort
        // first. Two nulls compare equal.
        if(o1 == null) {
            return (o2 == null) ? 0 : nullValue;
        } else {
            return (o2 == null) ? -nullValue : o1.compareTo(o2);
        }
    }

    /**
     * Passing null makes the text area inherit its parent's traversal key sets, so Tab and
     * Shift+Tab move focus instead of typing a tab character.
     */
    public static void setTextAreaTabFocusTraversal(JTextArea textArea) {
        textArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        textArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
    }

    /**
     * Each byte becomes two uppercase hex digits, and the separator goes only between bytes. For
     * example, {0x0A, (byte)0xFF} with ":" gives "0A:FF", since %X treats the negative byte as
     * unsigned. A null or empty array gives "".
     */
    public static String toHexString(byte[] byteArray, String separator) {
        StringBuilder sb = new StringBuilder();
        if(byteArray != null) {
            for (int i=0; i < byteArray.length; i++) {
                sb.append(String.format("%02X", byteArray[i]));
                if (i < byteArray.length - 1) {
                    sb.append(separator);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads in 1 MiB chunks and passes only the readBytes actually filled to update. The stream is
     * not closed here; the File overloads close it through try-with-resources. A read failure is
     * rethrown unchecked, wrapped in a RuntimeException.
     */
    public static final String getDigest(MessageDigest digest, InputStream inputStream) {
        try {
            byte[] bytes = new byte[1024 * 1024];
            int readBytes;
            while ((readBytes = inputStream.read(bytes)) != -1) {
                digest.update(bytes, 0, readBytes);
            }
            return toHexString(digest.digest(), "");
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Encoding with UTF-8 makes the hash of non-ASCII text the same whatever the platform's
     * default charset is. A null plainText throws a NullPointerException.
     */
    public static final String getDigest(MessageDigest digest, String plainText) {
        return toHexString(digest.digest(plainText.getBytes(StandardCharsets.UTF_8)), "");
    }
    /**
     * The result is 32 uppercase hex characters with no separator, since MD5 produces 16 bytes.
     */
    public static final String getMD5(String plainText) {
        try {
            return getDigest(MessageDigest.getInstance("MD5"), plainText);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * A missing or unreadable file, like any other failure in this block, surfaces as a
     * RuntimeException wrapping the cause.
     */
    public static final String getMD5(File file) {
        try (InputStream is = Files.newInputStream(file.toPath());) {
            return getDigest(MessageDigest.getInstance("MD5"), is);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * The result is 64 uppercase hex characters, since SHA-256 produces 32 bytes.
     */
    public static final String getSHA256(String plainText) {
        try {
            return getDigest(MessageDigest.getInstance("SHA-256"), plainText);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Same shape as the MD5 file overload: the stream is closed automatically and any failure is
     * wrapped in a RuntimeException.
     */
    public static final String getSHA256(File file) {
        try (InputStream is = Files.newInputStream(file.toPath());){
            return getDigest(MessageDigest.getInstance("SHA-256"), is);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Walks the whole subtree of the device ancestor in preorder and returns the first module
     * whose tree node type and module ID both equal the input's. If the input's own node lies
     * under that ancestor, the input itself can be the result when no earlier node in preorder
     * matches. The exception is thrown only when the walk finds no match at all.
     */
    public static IENodeModule getFirstOfProtocolTypeOnDeviceAncestor(IENodeModule inputModule) {
        ENodeTreeNode deviceAncestor = inputModule.getTreeNode().getDeviceAncestor();
        Enumeration treeWalker = deviceAncestor.preorderEnumeration();
        while(treeWalker.hasMoreElements()) {
            ENodeTreeNode descendant = (ENodeTreeNode)treeWalker.nextElement();
            if(descendant.getENodeTreeNodeType() == inputModule.getTreeNode().getENodeTreeNodeType()) {
                IENodeModule siblingModule = descendant.getENodeModule();
                if(siblingModule.getENodeModuleInformation().getModuleID().equals(inputModule.getENodeModuleInformation().getModuleID())) {
                    return siblingModule;
                }
            }
        }
        throw new RuntimeException("No protocols of this type on the device. " + ENodeHelper.stringForLog(inputModule));
    }

    // Turns the result of Arrays.toString() on strings back into a list of strings
    public static List<String> getArrayToStringReversal(String arraysToStringResult) {
        // Drops the first and last characters on the assumption that they are the brackets. "[a,
        // b]" gives ["a", "b"], but "[]" gives a list holding one empty string, not an empty list.
        // Input shorter than two characters throws StringIndexOutOfBoundsException.
        String withoutSquareBrackets = arraysToStringResult.substring(1, arraysToStringResult.length()-1);
        // An element that itself contains ", " is split into several entries. The list is backed
        // by the array and has a fixed size, so add and remove throw.
        return Arrays.asList(withoutSquareBrackets.split(", "));
    }

    /**
     * Each element is parsed from its toString, in iteration order. A non-numeric element throws
     * NumberFormatException and a null element throws NullPointerException, so no partial list is
     * returned.
     */
    public static ArrayList<Integer> castContentsToInteger(Collection<?> fromCollection) {
        ArrayList<Integer> to = new ArrayList<>();
        for(Object fromElement: fromCollection) {
            to.add(Integer.valueOf(fromElement.toString()));
        }
        return to;
    }

    /**
     * Deletes files as they are visited and each directory after its contents. With failfast, the
     * first deletion error is rethrown, which ends the walk, shows a dialog and returns false.
     * Without it, the walk continues and the result is false if any deletion failed. Entries the
     * walker cannot read are only printed, not recorded. A start path that does not exist goes to
     * visitFileFailed, so the method returns true.
     */
    public static boolean deleteDirectory(Path path, boolean failfast) {
        try {
            // Shared tally for the anonymous visitor; it must be effectively final to be captured,
            // and it decides the return value once the walk is done.
            final ArrayList<IOException> exceptions = new ArrayList<>();
            Files.walkFileTree(path, new FileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path t, BasicFileAttributes bfa) throws IOException {
                    return FileVisitResult.CONTINUE;
                }
                @Override
                public FileVisitResult visitFile(Path t, BasicFileAttributes bfa) throws IOException {
                    try {
                        // deleteIfExists treats an entry that vanished during the walk as deleted
                        // rather than as an error.
                        Files.deleteIfExists(t);
                    } catch (IOException ex) {
                        exceptions.add(ex);
                        if(failfast)
                            throw ex;
                    }
                    return FileVisitResult.CONTINUE;
                }
                @Override
                public FileVisitResult visitFileFailed(Path t, IOException ioe) throws IOException {
                    System.out.println("Failed to visit file "+t+"  "+ioe.toString());
                    return FileVisitResult.CONTINUE;
                }
                @Override
                public FileVisitResult postVisitDirectory(Path t, IOException ioe) throws IOException {
                    try {
                        // Runs after every entry of the directory has been visited. If a file
                        // inside failed to delete, this call fails too, and that second error is
                        // also recorded.
                        Files.deleteIfExists(t);
                    } catch (IOException ex) {
                        exceptions.add(ex);
                        if(failfast)
                            throw ex;

                    }
                    return FileVisitResult.CONTINUE;
                }
            });
            return exceptions.isEmpty();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Failed to delete directory " + path + "\n" + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Finds any characters that may cause problems as a filename and removes them.
     * Tabs are replaced with spaces.
     */
    public static String generateValidFilenameString(String string) {
        // Each replace removes one character type throughout the string. For example, "a/b:c\td"
        // becomes "abc d". The result can be empty, as "???" becomes "", and a null input throws a
        // NullPointerException.
        string = string.replace("/","");
        string = string.replace("\\","");
        string = string.replace("?","");
        string = string.replace("%","");
        string = string.replace("*","");
        string = string.replace(":","");
        string = string.replace("|","");
        string = string.replace("\"","");
        string = string.replace("<","");
        string = string.replace(">","");
        string = string.replace("\t"," ");
        string = string.replace("\r","");
        string = string.replace("\n","");

        return string;
    }
    
    /**
     * Only <, > and line feeds are changed; & and quotes pass through as they are. Escaping the
     * angle brackets before inserting <br> keeps the new tags from being escaped, so "a<b\nc"
     * becomes "a&lt;b<br>c".
     */
    public static String convertToHtml(String string){
        // Escape <, > character from original String
        // ex. <test> --> &lt;test&gt;
        string = string.replaceAll("<","&lt;");
        string = string.replaceAll(">","&gt;");
        string = string.replaceAll("\n","<br>");  // HTML cannot recognize \n character, so I need to change \n to <br> tag

        return string;
    }
    

    /**    
     * This method clears all invalid characters (excluding _) so that a String can be used as a variable name. For example:
     *     "asdf#&$#5(*^taqrtp5" --> "asdf5taqrtp5"
     * a-z, A-Z and 0-9 are all valid identifier characters but the first one cannot be a number.
     * The underscore character is also valid, so even a variable with just underscores is acceptable. It is OK to just add a word or letter in front of the returned result if it starts with a number to prevent errors.
     */
    public static String generateAlphanumericRestrictedString(String string) {
            // Only ASCII letters, digits and underscore are kept, so accented letters such as "é"
            // are dropped too. The result can be empty or begin with a digit; nothing here adds a
            // prefix.
            StringBuilder sb = new StringBuilder();
            for (int i=0; i<string.length(); i++) {
                char c = string.charAt(i);
                if(('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') ||
                        ('0' <= c && c <= '9') || c == '_') {
                        sb.append(c);
                }
            }
            return sb.toString();
    }


    /**
     * This method clears all invalid characters except for those found in the exceptions String so that a String can be used as a variable name. For example:
     *     "asdf#&$#5(*^taqrtp5" -with- "$^" --> "asdf$5^taqrtp5"
     * a-z, A-Z and 0-9 are all valid identifier characters but the first one cannot be a number.
     * The underscore character is also valid, so even a variable with just underscores is acceptable. However, refrain from using it unless you are the one defining an exception string.
     */
    public static String generateAlphanumericRestrictedString(String string, String exceptions) {
        // Each character is looked up on its own in exceptions, so that string works as a set of
        // extra allowed characters, and its order and repeats do not matter. A null exceptions
        // throws on the first character.
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<string.length(); i++) {
            char c = string.charAt(i);
            if(exceptions.contains(""+c) || ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') ||
                    ('0' <= c && c <= '9') || c == '_') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Uppercases the first character and every character right after an underscore, lowercases the
     * rest, and only then replaces the underscores. For example, "LOG_EVENT" gives "LogEvent" with
     * "" and "Log Event" with " ". An empty input gives "".
     */
    public static String convertToCamelCase(String uppercaseName, String underscoreReplacement) {
        StringBuilder casedName = new StringBuilder();
        for(int i=0; i<uppercaseName.length(); i++) {
            if(i==0 || uppercaseName.charAt(i-1) == '_') {
                casedName.append(Character.toUpperCase(uppercaseName.charAt(i)));
            } else {
                casedName.append(Character.toLowerCase(uppercaseName.charAt(i)));
            }
        }
        return casedName.toString().replace("_", underscoreReplacement);
    }



    /**
     * Stops the root from being collapsed.
     */
    public static void refuseCollapseRoot(JTree jTree) {
        // A path count of 1 means the path holds only the root, so throwing the veto cancels just
        // that collapse. Deeper nodes collapse normally, and expansion is never vetoed.
        jTree.addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException {
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent tee) throws ExpandVetoException {
                if (tee.getPath().getPathCount() == 1) {
                    throw new ExpandVetoException(tee);
                }
            }
        });
    }


    /**
     * @return The thread that was started
     */
    public static Thread openExternalFile(File file, Consumer<Throwable> exceptionConsumer) {
        // Opening the file on a new thread keeps a slow launch from blocking the caller, for
        // example the Swing event thread. Any Throwable, including a platform without Desktop
        // support, goes to exceptionConsumer on that new thread, or is dropped when the consumer
        // is null.
        Thread thread = new Thread(()-> {
            try {
                Desktop.getDesktop().open(file);
            } catch (Throwable ex) {
                if(exceptionConsumer != null) {
                    exceptionConsumer.accept(ex);
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * The level, message and thrown values are attached in that order as the event's additional
     * objects.
     */
    public static ENodeModuleEvent newLogEvent(Object source, Level level, String message, Throwable thrown) {
        ENodeModuleEvent event = new ENodeModuleEvent(ENodeModuleEventType.LOG_EVENT, source);
        event.setAdditionalObjects(level, message, thrown);
        return event;
    }

    /**
     * Moves forward while the new object compares less than or equal to the current element, so it
     * stops at the first element it exceeds. That keeps the list in descending order and puts the
     * new item after its equals. For example, inserting 3 into [5, 3, 1] gives [5, 3, 3, 1]. With
     * a null comparator, newObject must be Comparable or the cast throws.
     */
    public static <T> void insertSorted(T newObject, ArrayList<T> list, Comparator<T> comparator){
        int index = 0;
        while (index < list.size() && ((comparator == null) ?
                ((Comparable)newObject).compareTo(list.get(index)) :
                comparator.compare(newObject, list.get(index))) <= 0)
            index++;
        list.add(index, newObject);
    }

    /**
     * By filling in null step you won't modify the existing step size.
     * @param step may be null
     * @return Method chain generated tooltip
     */
    public static ENodeToolTipGenerator setSpinnerModelValues(JSpinner jSpinner, Integer min, Integer max, Number step, boolean installTooltip, boolean setDefaultTextFormat) {
        // The model must be a SpinnerNumberModel or the cast throws, and min and max are unboxed
        // below, so null bounds throw. Setting the bounds leaves the current value alone; the two
        // checks after it clamp it. With a value of 50 and a range of 0 to 10, the value becomes
        // 10. Comparing by longValue truncates fractions first.
        SpinnerNumberModel model = (SpinnerNumberModel) jSpinner.getModel();

        model.setMinimum(min);
        model.setMaximum(max);
        if(model.getNumber().longValue() < min){
            model.setValue(min);
        }
        if(model.getNumber().longValue() > max){
            model.setValue(max);
        }
        if(step != null) {
            model.setStepSize(step);
        }
        ENodeToolTipGenerator tooltipGenerator = new ENodeToolTipGenerator().setRange(min, max);
        if(installTooltip)
            tooltipGenerator.install(jSpinner);
        if(setDefaultTextFormat)
            setSpinnerDefaultTextFormat(jSpinner);
        return tooltipGenerator;
    }


    /**
     * Pattern "0" shows plain digits without grouping separators, so 1234 appears as "1234", not
     * "1,234". A new editor means a new text field, so key listeners added to the old field no
     * longer apply. Editors that are not NumberEditors are left alone.
     */
    public static void setSpinnerDefaultTextFormat(JSpinner jSpinner) {
        final JComponent editor = jSpinner.getEditor();
        if(editor instanceof JSpinner.NumberEditor) {
            JSpinner.NumberEditor newEditor = new JSpinner.NumberEditor(jSpinner, "0");
            jSpinner.setEditor(newEditor);
        }
    }


    /**
     * PRECONDITION: This has to be sorted.<br><br>
     *
     * This can be used for single element moves or multi-element movements.
     * In order for the multi-option to work though, they must already be in
     * relative order.
     * @return The new indeces (the same as indecesToMove but with values
     *          modified to match the new indeces.
     */
    public static ArrayList<Integer> moveUpDown(ArrayList arrayList, ArrayList<Integer> indecesToMove, boolean moveUp) {
        // Scans from index 0 upward when moving up, or from the last index downward when moving
        // down, so the leading selected element moves first and frees the slot for the next. For
        // [a, b, c, d] moving [1, 2] up, the steps give [b, a, c, d] and then [b, c, a, d],
        // returning [0, 1]. An element stays put if its target is out of bounds or already held by
        // a selected element; [0, 1] moving up keeps both.
        ArrayList<Integer> newIndeces = new ArrayList<>(indecesToMove);
        int startIndex = (moveUp) ? 0 : arrayList.size()-1;
        // endIndex is the far end in the direction of travel: size-1 when moving up and 0 when
        // moving down. The loop stops one step past it, so an empty list runs no iterations either
        // way.
        int endIndex = arrayList.size()-1 - startIndex;
        int indexLoopDirection = (moveUp ? 1 : -1);
        int newIndexDirection = -indexLoopDirection;
        for(int loopVariable=startIndex; !(loopVariable == endIndex + indexLoopDirection); loopVariable += indexLoopDirection){
            if(indecesToMove.contains(loopVariable)){
                int newIndex = loopVariable + newIndexDirection;
                if(isInBounds(arrayList, newIndex)) {
                    if (!newIndeces.contains(newIndex)) {
                        Object temp = arrayList.get(newIndex);
                        arrayList.set(newIndex, arrayList.get(loopVariable));
                        arrayList.set(loopVariable, temp);

                        newIndeces.set(indecesToMove.indexOf(loopVariable), newIndex);
                    }
                }
            }
        }
        return newIndeces;
    }

    /**
     * True only for 0 <= index < size, so negative indices and size itself are both out of bounds.
     */
    public static boolean isInBounds(Collection collection, int index) {
        return (index >=0 && index < collection.size());
    }

    /**
     * JMenu is tested before JMenuItem because it is a subclass; in the other order, submenus
     * would be copied as flat items. Submenu children are cloned recursively into the new menu
     * before it is attached. Separators return null because addSeparator creates its own
     * component. Unknown component types are logged at CONFIG level, skipped and return null.
     */
    public static Component addMenuItemCloneTo(Component menuComponent, JComponent destinationMenu){
        if(menuComponent instanceof JMenu){
            JMenu copy = new JMenu();
            JMenu menuItem = (JMenu) menuComponent;
            for(int menuIndex=0; menuIndex<menuItem.getMenuComponentCount(); menuIndex++){
                addMenuItemCloneTo(menuItem.getMenuComponent(menuIndex), copy);
            }
            copy.setEnabled(menuItem.isEnabled());
            destinationMenu.add(copy);
            return copy;
        } else if(menuComponent instanceof JMenuItem){
            JMenuItem menuItem = (JMenuItem) menuComponent;
            JMenuItem copy = new JMenuItem(menuItem.getText());
            // The copy gets the same ActionListener instances, not new ones, so choosing either
            // item runs the same handlers. Only the text, these listeners and the enabled state
            // carry over.
            for(ActionListener menuActionListener: menuItem.getActionListeners()){
                // This may not work for key shortcuts
                copy.addActionListener(menuActionListener);
            }
            copy.setEnabled(menuItem.isEnabled());
            destinationMenu.add(copy);
            return copy;
        } else if(menuComponent instanceof JSeparator){
            if(destinationMenu instanceof JMenu)
                ((JMenu) destinationMenu).addSeparator();
            else if(destinationMenu instanceof JPopupMenu)
                ((JPopupMenu) destinationMenu).addSeparator();
            else
                Logger.getGlobal().config("Don't know how to add separator to "
                        + destinationMenu.getClass().toString());
            return null;
        } else if(menuComponent instanceof JLabel){
            JLabel label = (JLabel) menuComponent;
            JLabel copy = new JLabel(label.getText(), label.getIcon(), label.getHorizontalAlignment());
            copy.setEnabled(label.isEnabled());
            destinationMenu.add(copy);
            return copy;
        } else {
            Logger.getGlobal().config("Don't know how to add menu component "
                    + menuComponent.getClass().toString());
            return null;
        }
    }

    /**
     * Like closeWindow, the button posts a WINDOW_CLOSING event instead of disposing, so the
     * window's default close operation and window listeners decide the outcome, as with the title
     * bar's close button.
     */
    public static void addCloseOperation(AbstractButton button, final Window window) {
        button.addActionListener(ae -> closeWindow(window));
    }

    public static void closeWindow(final Window window) {
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Besides binding Escape, this re-centers the dialog over its owner, or on the screen when the
     * owner is null. WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog from whichever component
     * inside it has focus.
     */
    public static void addEscapeCloseOperation(JDialog dialog) {
        final ActionListener escListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        };

        dialog.setLocationRelativeTo(dialog.getOwner());
        // root pane
        dialog.getRootPane().registerKeyboardAction(escListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    /**
     * Each key is bound with no modifiers, so Ctrl or Shift combinations do not trigger it.
     * Passing no key codes registers nothing.
     */
    public static void addKeystrokeCloseOperation(JDialog dialog, int... keyCodes) {
        final ActionListener closeWindowAction = e -> closeWindow(dialog);
        for(int keyCode: keyCodes) {
            dialog.getRootPane().registerKeyboardAction(closeWindowAction, KeyStroke.getKeyStroke(keyCode, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }

    /**
     * Returns true without asking when the file does not exist. Closing the dialog returns
     * CLOSED_OPTION, which counts as a no.
     */
    private static boolean confirmOverwriteIfExists(Component componentToShowOver, File file, String overwriteMessage, String title) {
        boolean doSave;
        if (file.exists()) {
            int overwriteFile = JOptionPane.showConfirmDialog(componentToShowOver, overwriteMessage + "\n"
                    + file.toString(),
                    title, JOptionPane.YES_NO_OPTION);
            doSave = (overwriteFile == JOptionPane.YES_OPTION);
        } else {
            doSave = true;
        }
        return doSave;
    }
    
    
    /**
     * @param directory Usually the last used directory
     * @param fileSelectionMode Defaults to FILES_ONLY if null
     * @param confirmOverwrite Only matters if save is true.
     * @param extensions "xml", "png", etc... no period in front required
     */
    public static File selectFile(Component componentToShowOver, boolean save, File directory, Integer fileSelectionMode, boolean confirmOverwrite, String overwriteMessage, String overwriteTitle, String fileDescription, String... extensions) {
        // Builds the filter label. Description "Config" with extensions {"xml", "png"} gives
        // "Config (*.xml, *.png)"; the trailing ", " left by the loop is cut off before the
        // closing parenthesis is added.
        StringBuilder extensionsString = new StringBuilder();
        if(fileSelectionMode == null) {
            fileSelectionMode = JFileChooser.FILES_ONLY;
        }
        if (extensions.length > 0) {
            final String INITIAL = "(";
            final String END = ")";
            extensionsString.append(INITIAL);
            final String BETWEEN = ", ";
            for (String ext : extensions) {
                extensionsString.append("*.");
                extensionsString.append(ext);
                extensionsString.append(BETWEEN);
            }
            if (extensionsString.length() > INITIAL.length()) {
                extensionsString.delete(extensionsString.length() - BETWEEN.length(), extensionsString.length());
            }
            extensionsString.append(END);
        }

        JFileChooser fileChooser = new JFileChooser();
        FileNameExtensionFilter fileFilter = null;
        if (extensions.length > 0) {
            fileFilter = new FileNameExtensionFilter(
                fileDescription + " " + extensionsString.toString(), extensions);
            fileChooser.setFileFilter(fileFilter);
        }
        fileChooser.setFileSelectionMode(fileSelectionMode);
        // A null directory falls back to the chooser's default directory.
        fileChooser.setCurrentDirectory(directory);
        int selectionOption;
        if (save) {
            selectionOption = fileChooser.showSaveDialog(componentToShowOver);
        } else {
            selectionOption = fileChooser.showOpenDialog(componentToShowOver);
        }
        File returnValue = null;
        // Cancel or an error returns null, and so does a save where the user declines the
        // overwrite.
        if(selectionOption == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            if (save) {
                // A saved name the filter rejects gets the first extension appended, so "report"
                // with {"csv", "txt"} becomes "report.csv" while "report.txt" stays. The overwrite
                // check then runs on this final name.
                if (extensions.length > 0 && ! fileFilter.accept(file)) {
                    file = new File(file.toString() + "." + extensions[0]);
                }
                boolean doSave = ! confirmOverwrite || confirmOverwriteIfExists(componentToShowOver, file, overwriteMessage, overwriteTitle);
                if (doSave)
                    returnValue = file;
            } else {
                returnValue = file;
            }
        }
        return returnValue;
    }


    /**
     * Collects the data points of every module node found by getDescendants, including
     * baseTreeNode itself when inclusive is true and it is a module. Duplicates are not removed.
     */
    public static ArrayList<AENodeDataPoint> getDataPointsOfDescendants(ENodeTreeNode baseTreeNode, boolean inclusive) {
        ArrayList<AENodeDataPoint> dataPoints = new ArrayList<>();
        for(ENodeTreeNode descendantTreeNode: baseTreeNode.getDescendants(
                (ENodeTreeNode child) -> child.isModule(), inclusive)) {
            dataPoints.addAll(descendantTreeNode.getENodeModule().getDataPoints());
        }
        return dataPoints;
    }

    /**
     * inclusive is always true here, so treeNode itself is in the list when it is a module.
     */
    public static ArrayList<IENodeModule> getModuleDescendants(ENodeTreeNode treeNode) {
        ArrayList<IENodeModule> moduleList = new ArrayList<>();
        for(ENodeTreeNode descendantTreeNode: treeNode.getDescendants(
                (ENodeTreeNode child) -> child.isModule(), true)) {
            moduleList.add(descendantTreeNode.getENodeModule());
        }
        return moduleList;
    }

    /**
     * Selects nodes by their communication-port type, again including treeNode itself when it
     * matches.
     */
    public static ArrayList<IENodeCommunicationPort> getPortDescendants(ENodeTreeNode treeNode) {
        ArrayList<IENodeCommunicationPort> list = new ArrayList<>();
        for(ENodeTreeNode descendantTreeNode: treeNode.getDescendants(
                (ENodeTreeNode child) -> child.getENodeTreeNodeType() == ENodeTreeNodeType.TREENODE_COMMUNICATION_PORT, true)) {
            list.add(descendantTreeNode.getENodeCommunicationPort());
        }
        return list;
    }

    public static IENodeDeviceModule getDeviceAncestor(IENodeModule module) {
        return ENodeHelper.getDeviceAncestor(module.getTreeNode());
    }


    /**
     * The starting node counts if it is itself a device. The loop's only exit is finding a device
     * node, so callers must pass a node that has one above it.
     */
    public static IENodeDeviceModule getDeviceAncestor(ENodeTreeNode treeNode) {
        while(treeNode.getENodeTreeNodeType() != ENodeTreeNodeType.TREENODE_DEVICE)
            treeNode = treeNode.getParent();
        return (IENodeDeviceModule) treeNode.getENodeModule();
    }

    /**
     * @return the treenode that created the data point or null
     */
    public static ENodeTreeNode findTreeNodeOwner(AENodeDataPoint dataPoint, ENodeTreeNode rootTreeNode) {
        // Returns the first module node in preorder whose data point collection contains
        // dataPoint, tested with contains, or null when none matches.
        Enumeration children = rootTreeNode.preorderEnumeration();
        while(children.hasMoreElements()) {
            ENodeTreeNode child = (ENodeTreeNode) children.nextElement();
            if(child.isModule()) {
                Collection<AENodeDataPoint> dataPointsProducedByModule = child.getENodeModule().getDataPoints();
                if(dataPointsProducedByModule.contains(dataPoint)) {
                    return child;
                }
            }
        }
        return null;
    }


    /**
     * Null becomes the text "null" rather than a null reference. Both data point branches cast to
     * AENodeDataPoint and show the tag name with the owner module's concise tree location, while a
     * module shows its full location.
     */
    public static String stringForUser(Object object) {
        if(object == null)
            return String.valueOf((String) null);
        else if(object instanceof IENodeModule) {
            IENodeModule module = (IENodeModule) object;
            return module.getTreeNode().getTreeLocationStringFull();
        } else if(object instanceof ENodeModuleInformation) {
            ENodeModuleInformation moduleInfo = (ENodeModuleInformation) object;
            return "{" + moduleInfo.getMenuName() + "  v" + moduleInfo.getModuleVersion() + "}";
        } else if(object instanceof ENodeDataPoint) {
            AENodeDataPoint dataPoint = (AENodeDataPoint) object;
            return "Data Point: \"" + dataPoint.getTagName() + "\"   @ " +
                    dataPoint.getOwnerModule().getTreeNode().getTreeLocationStringConcise();
        } else if(object instanceof ENodeDataPointReference) {
            AENodeDataPoint dataPoint = (AENodeDataPoint) object;
            return "Data Point Reference: \"" + dataPoint.getTagName() + "\"   @ " +
                    dataPoint.getOwnerModule().getTreeNode().getTreeLocationStringConcise();
        } else {
            return object.toString();
        }
    }

    /**
     * Gives text such as "class java.lang.Integer: 5", which makes values that print the same but
     * differ in type easy to tell apart.
     */
    public static String stringWithClass(Object object) {
        if(object == null)
            return String.valueOf((String) null);
        else
            return object.getClass() + ": " + object.toString();
    }

    /**
     *  Currently has little responsibilities, other than being a different
     *  version of stringForUser in case we need that for logs right now.
     */
    public static String stringForLog(Object object) {
        // Unlike stringForUser, a module is shown with its menu name and version followed by its
        // full location, such as "{Name  v1} @" plus the path.
        if(object == null)
            return "null";
        else if(object instanceof IENodeModule) {
            IENodeModule module = (IENodeModule) object;
            return stringForLog(module.getENodeModuleInformation()) + " @" +
                    module.getTreeNode().getTreeLocationStringFull();
        } else if(object instanceof ENodeModuleInformation) {
            ENodeModuleInformation moduleInfo = (ENodeModuleInformation) object;
            return "{" + moduleInfo.getMenuName() + "  v" + moduleInfo.getModuleVersion() + "}";
        } else {
            return object.toString();
        }
    }

    /**
     * Unlike String.valueOf, a null input stays null instead of becoming the text "null".
     */
    public static String stringOrNull(Object object) {
        return object == null ? null : String.valueOf(object);
    }


    /**
     * @return A string with new lines for each value in the provided list
     * @param MAX_COUNT The max number of lines to show
     */
    public static String listToLines(Collection<?> list, int MAX_COUNT) {
        // Counts one line per item plus any newlines inside its text, and stops after the item
        // that reaches MAX_COUNT, so a multi-line last item can go past the limit. The first item
        // is always written, even when MAX_COUNT is 0. For example, five single-line items with
        // MAX_COUNT 3 give three lines plus the localized overflow message with remaining = 2.
        StringBuilder sb = new StringBuilder();
        int listIndex = 0;
        int lineCount = 0;
        for(Object listItem: list) {
            String stringForUser = stringForUser(listItem);
            sb.append(stringForUser);
            for(int index=0; index<stringForUser.length(); ++index) {
                if(stringForUser.charAt(index) == '\n')
                    ++lineCount;
            }
            sb.append('\n');
            ++lineCount;
            ++listIndex;
            if(lineCount >= MAX_COUNT) {
                break;
            }
        }

        if(listIndex < list.size()) {
            int remaining = list.size() - listIndex;
            sb.append(MessageFormat.format(ENodeLocaliser.getInterfaceBundle().
                    getString("listToLinesOverflow"), remaining));
        }

        return sb.toString();
    }


    /**
     * Each key release parses the field's text. With min 1 and max 100, "150" is replaced by
     * "100", "50" turns the field white, and "0" is left as typed; commitEdit runs in all three
     * cases. Empty or non-numeric text throws NumberFormatException and is ignored. The editor
     * must be a DefaultEditor, and this must run after any call that replaces the editor, such as
     * setSpinnerDefaultTextFormat, or the listener stays on the discarded field.
     */
    public static void JSpinnerKeyListener(JSpinner jSpinnerToAddKeyListener, Integer min, Integer max) throws IOException {
        int old_value = (Integer) jSpinnerToAddKeyListener.getValue();

        final JTextField jtf = ((JSpinner.DefaultEditor) jSpinnerToAddKeyListener.getEditor()).getTextField();
        jtf.addKeyListener(new KeyListener() {

                @Override
                public void keyPressed(KeyEvent e) {
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    int oldCaretPos = jtf.getCaretPosition();
                    try {
                        if (Integer.valueOf(jtf.getText()) >= min) {
                            if (Integer.valueOf(jtf.getText()) > max) {
                                jtf.setText(max.toString());
                            }
                            else{
                                jSpinnerToAddKeyListener.getEditor().getComponent(0).setBackground(Color.WHITE);
                            }
                        }
                        // Commit errors are ignored, so unparsable text stays in the field without
                        // changing the value. The caret is kept within text that max shortened.
                        jSpinnerToAddKeyListener.commitEdit();
                        jtf.setCaretPosition(Math.min(oldCaretPos, jtf.getDocument().getLength()));
                    } catch (ParseException | NumberFormatException ex) {
                    }
                }

                @Override
                public void keyTyped(KeyEvent e) {
                }

        });
    }

    /**
     * Same as JSpinnerKeyListener, except that a typed 0 is accepted even below min. The value is
     * set to 0 and the field turns white before the commit. Other values follow the same min and
     * max handling as the plain variant.
     */
    public static void JSpinnerKeyListenerWithZero(JSpinner jSpinnerToAddKeyListener, Integer min, Integer max) throws IOException {
        final JTextField jtf = ((JSpinner.DefaultEditor) jSpinnerToAddKeyListener.getEditor()).getTextField();
        jtf.addKeyListener(new KeyListener() {

                @Override
                public void keyPressed(KeyEvent e) {
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    int oldCaretPos = jtf.getCaretPosition();
                    try {
                        int old_value = (int) jSpinnerToAddKeyListener.getValue();
                        int new_value = Integer.valueOf(jtf.getText());
                        if(new_value == 0){
                            jSpinnerToAddKeyListener.setValue(0);
                            jSpinnerToAddKeyListener.getEditor().getComponent(0).setBackground(Color.WHITE);
                        } else if (Integer.valueOf(jtf.getText()) >= min) {
                            if (Integer.valueOf(jtf.getText()) > max) {
                                jtf.setText(max.toString());
                            }
                            else{
                                jSpinnerToAddKeyListener.getEditor().getComponent(0).setBackground(Color.WHITE);
                            }
                        }
                        jSpinnerToAddKeyListener.commitEdit();
                        jtf.setCaretPosition(Math.min(oldCaretPos, jtf.getDocument().getLength()));
                    } catch (ParseException | NumberFormatException ex) {
                    }
                }

                @Override
                public void keyTyped(KeyEvent e) {
                }

        });
    }

    /**
     * Differs from setSpinnerModelValues in that a current value of 0 is kept even below min, and
     * only one of the three branches runs. With a range of 5 to 10, a value of 0 stays 0, 3
     * becomes 5 and 12 becomes 10.
     */
    public static ENodeToolTipGenerator setSpinnerModelValuesWithZero(JSpinner jSpinner, Integer min, Integer max,
                                                                     Number step, boolean installTooltip, boolean setDefaultTextFormat) {
        SpinnerNumberModel model = (SpinnerNumberModel) jSpinner.getModel();

        model.setMinimum(min);
        model.setMaximum(max);

        if(model.getNumber().longValue() == 0){
            model.setValue(0);
        }
        else if(model.getNumber().longValue() < min){
            model.setValue(min);
        }
        else if(model.getNumber().longValue() > max){
            model.setValue(max);
        }
        if(step != null) {
            model.setStepSize(step);
        }
        ENodeToolTipGenerator tooltipGenerator = new ENodeToolTipGenerator().setRange(min, max, true);
        if(installTooltip)
            tooltipGenerator.install(jSpinner);
        if(setDefaultTextFormat)
            setSpinnerDefaultTextFormat(jSpinner);
        return tooltipGenerator;
    }

}
