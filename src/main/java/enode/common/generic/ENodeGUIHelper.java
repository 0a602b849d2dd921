package enode.common.generic;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ENodeGUIHelper
{
    /**
     * The border takes top, left, bottom, right, so vertical goes first.
     */
    public static JPanel newGap(int horizontal, int vertical)
    {
        // The gap is an empty panel whose top and left border insets give the spacing
        Border createEmptyBorder = BorderFactory.createEmptyBorder(vertical, horizontal, 0, 0);
        JPanel jPanel = new JPanel();
        jPanel.setBorder(createEmptyBorder);
        return jPanel;
    }
}
