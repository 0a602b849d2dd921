package enode.common.comport.GUI;

import enode.common.comport.ENodeProfibus;
import enode.common.treenode.ENodeTreeNode;

import javax.swing.JTextField;

/**
 * A Profibus port has no setting beside its name, so this shows the name.
 */
public class ENodeProfibusDefaultPanel extends AENodePortDefaultPanel {

    public ENodeProfibusDefaultPanel(ENodeProfibus profibus) {
        JTextField nameField = newTextField(new JTextField(), profibus.getName(), profibus::setBaseName);
        addRow("label NAME", nameField);
        addFiller();

        // The port fires no events of its own; its tree node tells of each change of the name.
        profibus.getTreeNode().addPropertyChangeListener(evt -> {
            if (ENodeTreeNode.PROP_TEXT.equals(evt.getPropertyName())) {
                showText(nameField, profibus.getName());
            }
        });
    }
}
