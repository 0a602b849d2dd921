/*
 * Shows a CAN port's baud rate in a combo box over the port's allowed rates, and choosing one
 * calls setBaudRate. The port's own change events are shown through the base class's show methods,
 * so they are not written back into the port.
 */
package enode.common.comport.GUI;

import enode.common.comport.ENodeCANPort;

import javax.swing.JComboBox;

/**
 * The baud rate of a CAN port, chosen from the port's allowed list.
 */
public class ENodeCANPortDefaultPanel extends AENodePortDefaultPanel {

    public ENodeCANPortDefaultPanel(ENodeCANPort canPort) {
        JComboBox<Integer> baudRateComboBox = newComboBox(canPort.getAvailableBaudRates(), canPort.getBaudRate(), canPort::setBaudRate);
        addRow("label BAUD RATE", baudRateComboBox);
        addFiller();

        // A change of the allowed rates refills the box and reselects the current rate, a change
        // of the rate only moves the selection, and other properties are ignored.
        canPort.addPropertyChangeListener(evt -> {
            switch (evt.getPropertyName()) {
                case ENodeCANPort.PROP_AVAILABLEBAUDRATES:
                    showItems(baudRateComboBox, canPort.getAvailableBaudRates(), canPort.getBaudRate());
                    break;
                case ENodeCANPort.PROP_BAUDRATE:
                    showSelected(baudRateComboBox, canPort.getBaudRate());
                    break;
                default:
                    break;
            }
        });
    }
}
