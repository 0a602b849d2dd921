/*
 * Draws each ENodeTreeNode of a JTree as a new JLabel showing its text, a scaled icon, a tooltip
 * and a colour from an optional per-node map. The icon gets a warning overlay when the node's
 * message handler reports a warning. Callers register target nodes for bold or italic, and a node
 * is styled when it lies on the path from the root to any registered target. defaultBold makes
 * every node bold, and selection shows as an opaque light-blue background.
 */
package enode.common.treenode;

import enode.common.icons.IconHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class ENodeTreeNodeRenderer implements TreeCellRenderer {
  private final boolean defaultBold;
  /**
   * Holds full root-to-target paths; addBoldPathTo and addItalicPathTo skip a path already in the
   * list.
   */
  private final ArrayList<TreePath> boldPathTo;
  private final ArrayList<TreePath> italicPathTo;
  private Map<ENodeTreeNode, Color> labelColours;

  public ENodeTreeNodeRenderer(boolean defaultBold) {
    this.defaultBold = defaultBold;
    boldPathTo = new ArrayList<>();
    italicPathTo = new ArrayList<>();
  }

  public Map<ENodeTreeNode, Color> getLabelColours() {
    return labelColours;
  }
  public void setLabelColours(Map<ENodeTreeNode, Color> labelColours) {
    this.labelColours = labelColours;
  }

  public void clearItalicPaths() { italicPathTo.clear(); }
  public void clearBoldPaths() {
    boldPathTo.clear();
  }

  public void clearPathStyles() {
    clearBoldPaths();
    clearItalicPaths();
  }

  public void setBoldPathTo(ENodeTreeNode treeNode) {
    // Replaces any earlier bold targets, so after this call only this node's path is bold.
    boldPathTo.clear();
    addBoldPathTo(treeNode);
  }
  public void addBoldPathTo(ENodeTreeNode treeNode) {
    TreePath treePath = new TreePath(treeNode.getPath());
    if (!(boldPathTo.contains(treePath))) {
      boldPathTo.add(treePath);
    }
  }

  public void addItalicPathTo(ENodeTreeNode treeNode) {
    TreePath treePath = new TreePath(treeNode.getPath());
    if (!(italicPathTo.contains(treePath))) {
      italicPathTo.add(treePath);
    }
  }

  private boolean isInPath(ENodeTreeNode treeNode, ArrayList<TreePath> pathsTo) {
    // True if the node lies on one of the stored paths.
    TreePath treePath = new TreePath(treeNode.getPath());
    for (TreePath arrayPath : pathsTo) {
      // isDescendant is true when arrayPath equals treePath or extends it, so the target and all
      // its ancestors match. With stored root/A/B, node A (root/A) matches, but B's child
      // (root/A/B/C) does not.
      if (treePath.isDescendant(arrayPath)) { return true; }
    }

    return false;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    JLabel label = new JLabel();

    if (value instanceof ENodeTreeNode) {
      ENodeTreeNode treeNode = (ENodeTreeNode) value;
      // Hidden nodes still take a row, but it is drawn as an empty label.
      if (!treeNode.isVisible()) { return new JLabel(""); }

      Image icon = treeNode.getIcon();
      icon = icon == null ? null : icon.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
      if (treeNode.getENodeUserMessageHandler().hasWarning()) {
        icon = IconHandler.overlayWarning(icon);
        if (treeNode.getIcon() == null) {
          // There was no image then resize image.
          int size = (new JLabel("JLabel")).getPreferredSize().height;
          // Without an original icon, the overlay would lack the 20-pixel scaling, so it is sized
          // to the height of a plain label's text instead.
          icon = icon.getScaledInstance(size, size, Image.SCALE_SMOOTH);
        }
      }
      Color colour = labelColours == null ? null : labelColours.get(treeNode);
      // Nodes missing from the map, or all nodes when no map is set, are drawn in black.
      colour = colour == null ? Color.BLACK : colour;

      label.setIcon(icon == null ? null : new ImageIcon(icon));
      label.setText(treeNode.getText());
      label.setToolTipText(treeNode.getENodeUserMessageHandler().generateToolTip());
      label.setForeground(colour);

      boolean bold = defaultBold || isInPath(treeNode, boldPathTo);
      boolean italic = isInPath(treeNode, italicPathTo);
      int style = label.getFont().getStyle();

      // The bold and italic bits are set or cleared explicitly, so the label font's default style
      // never leaks through.
      if (bold) style = style | Font.BOLD;
      else style = style & ~Font.BOLD;

      if (italic) style = style | Font.ITALIC;
      else style = style & ~Font.ITALIC;

      label.setFont(label.getFont().deriveFont(style));
      label.setBackground(new Color(210, 210, 255));
      // The background only paints when the label is opaque, so the light blue shows only on
      // selected rows.
      label.setOpaque(selected);

      return label;
    } else {
      label.setIcon(null);
      label.setText("" + value);
      throw new RuntimeException("Not an ENodeTreeNode: " + value);
    }
  }
}
