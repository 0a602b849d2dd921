/*
 * Renders tree nodes as JLabels that show the node text, a type icon, and a warning icon with the
 * warning text as tooltip. Fonts follow paths set on the renderer: nodes on the bold path are
 * bold, nodes on an italic path are italic, and a node on both gets both. clearPathStyles returns
 * every node to plain. Values that are not ENodeTreeNode are refused.
 */
package enode.common.treenode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.usermessage.ENodeUserMessage;

import java.awt.Font;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ENodeTreeNodeRendererTest {

    private final ENodeTreeNode root = new ENodeTreeNode("Project", null, ENodeTreeNodeType.TREENODE_ROOT);
    private final ENodeTreeNode plant = new ENodeTreeNode("Plant", null, ENodeTreeNodeType.TREENODE_GROUP);
    private final ENodeTreeNode other = new ENodeTreeNode("Other", null, ENodeTreeNodeType.TREENODE_OTHER);
    /**
     * With false, a node on no styled path is drawn plain; the last style test shows that with
     * true the same node comes out bold.
     */
    private final ENodeTreeNodeRenderer renderer = new ENodeTreeNodeRenderer(false);

    ENodeTreeNodeRendererTest() {
        root.add(plant);
        root.add(other);
    }

    private JLabel render(ENodeTreeNode node) {
        // The tree argument is null, so the result depends only on the node and the renderer's own
        // state.
        return (JLabel) renderer.getTreeCellRendererComponent(null, node, false, false, true, 0, false);
    }

    @Test
    void labelsShowTextIconAndWarning() {
        JLabel label = render(plant);
        assertEquals("Plant", label.getText());
        assertNotNull(label.getIcon());
        // The group node has a type icon, but the other-type node has none until it carries a
        // warning.
        assertNull(render(other).getIcon());

        other.getENodeUserMessageHandler().putMessage(this, new ENodeUserMessage("Check me", true));
        JLabel warned = render(other);
        assertNotNull(warned.getIcon());
        assertEquals("Check me", warned.getToolTipText());

        other.setVisible(false);
        // A node marked invisible renders with empty text.
        assertEquals("", render(other).getText());
    }

    @Test
    void nodesOnABoldOrItalicPathAreDrawnSo() {
        renderer.setBoldPathTo(plant);
        renderer.addItalicPathTo(root);
        // The root lies on the bold path down to plant and is also the italic path's target, so
        // both styles combine; other lies on neither path.
        assertEquals(Font.BOLD | Font.ITALIC, render(root).getFont().getStyle());
        assertEquals(Font.BOLD, render(plant).getFont().getStyle());
        assertEquals(Font.PLAIN, render(other).getFont().getStyle());
        renderer.clearPathStyles();
        assertEquals(Font.PLAIN, render(plant).getFont().getStyle());
        assertTrue(new ENodeTreeNodeRenderer(true).getTreeCellRendererComponent(null, other, false, false, true, 0, false).getFont().isBold());
    }

    @Test
    void anythingButATreeNodeIsRefused() {
        // A plain string instead of a tree node makes the renderer throw.
        assertThrows(RuntimeException.class, () -> renderer.getTreeCellRendererComponent(null, "text", false, false, true, 0, false));
    }
}
