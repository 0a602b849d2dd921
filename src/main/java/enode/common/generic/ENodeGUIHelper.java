package enode.common.generic;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ENodeGUIHelper
{
    /**
     * The border takes top, left, bottom, right, so vertical goes first.
     */
    public static JPanel newGap(int horizontal, int vertical)
    {
        // The gap is an empty panel whose top and left border insets give the spacing
        JPanel jPanel = new JPanel();
        jPanel.setBorder(BorderFactory.createEmptyBorder(vertical, horizontal, 0, 0));
        return jPanel;
    }
}
