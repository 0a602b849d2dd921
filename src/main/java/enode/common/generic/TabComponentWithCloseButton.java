package enode.common.generic;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tab component showing the title and icon that the tabbed pane holds for its tab, and a small
 * close button that calls the given listener.
 */
public class TabComponentWithCloseButton extends JPanel
{
    public TabComponentWithCloseButton(final JTabbedPane tabbedPane, ActionListener closeListener)
    {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);

        // The label reads the title and icon of the tab carrying this component each time it is
        // laid out or painted, so setTitleAt and setIconAt show after a revalidate.
        JLabel label = new JLabel()
        {
            @Override
            public String getText()
            {
                int index = tabbedPane.indexOfTabComponent(TabComponentWithCloseButton.this);
                return index < 0 ? null : tabbedPane.getTitleAt(index);
            }

            @Override
            public Icon getIcon()
            {
                int index = tabbedPane.indexOfTabComponent(TabComponentWithCloseButton.this);
                return index < 0 ? null : tabbedPane.getIconAt(index);
            }
        };
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(label);

        JButton closeButton = new JButton("x");
        closeButton.setMargin(new Insets(0, 2, 0, 2));
        closeButton.setFocusable(false);
        closeButton.addActionListener(closeListener);
        add(closeButton);
    }
}
