/*
 * Edits a serial port with six combo boxes, one per line setting, each listing the values the port
 * allows. Seven spinners edit the timing values of the port's communication settings. Port events
 * either refill a box when an allowed list changes or move its selection when a value changes,
 * always through the show methods, so nothing is written back. The timings are addressed by an
 * index from 0 to 6 that timingKeys, getTiming and setTiming must list in the same order. The port
 * can replace its settings object, and the panel then moves its listener from the old object to
 * the new one and rereads every timing.
 */
package enode.common.comport.GUI;

import enode.common.comport.ENodeSerial;
import enode.common.comport.ENodeSerial.CommunicationType;
import enode.common.comport.ENodeSerial.FlowControl;
import enode.common.comport.ENodeSerial.Parity;
import enode.common.comport.ENodeSerialCommunicationSettings;

import java.beans.PropertyChangeListener;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

/**
 * Line settings of a serial port, each chosen from the port's list of allowed values, and the
 * timing values of its communication settings.
 */
public class ENodeSerialDefaultPanel extends AENodePortDefaultPanel {

    /**
     * The upper bound of each timing spinner; the lower bound is 0.
     */
    private static final int TIMING_MAXIMUM = 65535;

    private final ENodeSerial serial;
    private final JComboBox<CommunicationType> communicationTypeComboBox;
    private final JComboBox<Integer> baudRateComboBox;
    private final JComboBox<Integer> dataBitsComboBox;
    private final JComboBox<Integer> stopBitsComboBox;
    private final JComboBox<Parity> parityComboBox;
    private final JComboBox<FlowControl> flowControlComboBox;
    /**
     * Spinner i is the row of timingKeys[i] and shows getTiming(i).
     */
    private final JSpinner[] timingSpinners;
    /**
     * One stored listener instance, so it can later be removed from a replaced settings object.
     * Any change of the settings rereads all seven timings.
     */
    private final PropertyChangeListener settingsListener = evt -> showTimings();

    public ENodeSerialDefaultPanel(ENodeSerial serial) {
        this.serial = serial;
        // newComboBox fills each box before its listener is attached, so building the panel does
        // not call the setters.
        communicationTypeComboBox = newComboBox(serial.getAvailableCommunicationTypes(), serial.getCommunicationType(), serial::setCommunicationType);
        baudRateComboBox = newComboBox(serial.getAvailableBaudRates(), serial.getBaudRate(), serial::setBaudRate);
        dataBitsComboBox = newComboBox(serial.getAvailableDataBits(), serial.getDataBits(), serial::setDataBits);
        stopBitsComboBox = newComboBox(serial.getAvailableStopBits(), serial.getStopBits(), serial::setStopBits);
        parityComboBox = newComboBox(serial.getAvailableParities(), serial.getParity(), serial::setParity);
        flowControlComboBox = newComboBox(serial.getAvailableFlowControl(), serial.getFlowControl(), serial::setFlowControl);
        addRow("label COMMUNICATION TYPE", communicationTypeComboBox);
        addRow("label BAUD RATE", baudRateComboBox);
        addRow("label DATA BITS", dataBitsComboBox);
        addRow("label STOP BITS", stopBitsComboBox);
        addRow("label PARITY", parityComboBox);
        addRow("label FLOW CONTROL", flowControlComboBox);

        String[] timingKeys = {"label PRE TRANSMISSION DELAY", "label POST TRANSMISSION DELAY", "label INTER CHARACTER DELAY",
            "label MESSAGE TIMEOUT", "label MESSAGE RETRIES", "label CHARACTER TIMEOUT", "label CHARACTER RETRIES"};
        timingSpinners = new JSpinner[timingKeys.length];
        for (int i = 0; i < timingKeys.length; i++) {
            // The loop variable changes each pass, so the lambda captures this per-pass copy
            // instead.
            final int timing = i;
            // For example, i = 3 starts at getMessageTimeout, and an edit of that spinner calls
            // setMessageTimeout.
            timingSpinners[i] = newSpinner(getTiming(timing), 0, TIMING_MAXIMUM, value -> setTiming(timing, value));
            addRow(timingKeys[i], timingSpinners[i]);
        }
        addFiller();

        // The panel listens to the current settings object, which PROP_SERIALCOMMUNICATIONSETTINGS
        // below swaps for the new one.
        serial.getSerialCommunicationSettings().addPropertyChangeListener(settingsListener);
        serial.addPropertyChangeListener(evt -> {
            switch (evt.getPropertyName()) {
                case ENodeSerial.PROP_AVAILABLECOMMUNICATIONTYPES:
                    showItems(communicationTypeComboBox, serial.getAvailableCommunicationTypes(), serial.getCommunicationType());
                    break;
                case ENodeSerial.PROP_COMMUNICATIONTYPE:
                    showSelected(communicationTypeComboBox, serial.getCommunicationType());
                    break;
                case ENodeSerial.PROP_AVAILABLEBAUDRATES:
                    showItems(baudRateComboBox, serial.getAvailableBaudRates(), serial.getBaudRate());
                    break;
                case ENodeSerial.PROP_BAUDRATE:
                    showSelected(baudRateComboBox, serial.getBaudRate());
                    break;
                case ENodeSerial.PROP_AVAILABLEDATABITS:
                    showItems(dataBitsComboBox, serial.getAvailableDataBits(), serial.getDataBits());
                    break;
                case ENodeSerial.PROP_DATABITS:
                    showSelected(dataBitsComboBox, serial.getDataBits());
                    break;
                case ENodeSerial.PROP_AVAILABLESTOPBITS:
                    showItems(stopBitsComboBox, serial.getAvailableStopBits(), serial.getStopBits());
                    break;
                case ENodeSerial.PROP_STOPBITS:
                    showSelected(stopBitsComboBox, serial.getStopBits());
                    break;
                case ENodeSerial.PROP_AVAILABLEPARITIES:
                    showItems(parityComboBox, serial.getAvailableParities(), serial.getParity());
                    break;
                case ENodeSerial.PROP_PARITY:
                    showSelected(parityComboBox, serial.getParity());
                    break;
                case ENodeSerial.PROP_AVAILABLEFLOWCONTROL:
                    showItems(flowControlComboBox, serial.getAvailableFlowControl(), serial.getFlowControl());
                    break;
                case ENodeSerial.PROP_FLOWCONTROL:
                    showSelected(flowControlComboBox, serial.getFlowControl());
                    break;
                case ENodeSerial.PROP_SERIALCOMMUNICATIONSETTINGS:
                    ((ENodeSerialCommunicationSettings) evt.getOldValue()).removePropertyChangeListener(settingsListener);
                    serial.getSerialCommunicationSettings().addPropertyChangeListener(settingsListener);
                    // The new object may hold different timings, so all spinners are reread at
                    // once.
                    showTimings();
                    break;
                default:
                    break;
            }
        });
    }

    private void showTimings() {
        for (int i = 0; i < timingSpinners.length; i++) {
            // Each value is set inside showFromPort, so showing the settings does not write them
            // back.
            showValue(timingSpinners[i], getTiming(i));
        }
    }

    /**
     * The timing values in the order of their rows.
     */
    private int getTiming(int timing) {
        // The settings are fetched on every call rather than stored, so reads reach the object the
        // port holds now. An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        ENodeSerialCommunicationSettings settings = serial.getSerialCommunicationSettings();
        IntSupplier[] getters = {settings::getPreTransmissionDelay, settings::getPostTransmissionDelay, settings::getInterCharacterDelay,
            settings::getMessageTimeout, settings::getMessageRetries, settings::getCharacterTimeout, settings::getCharacterRetries};
        return getters[timing].getAsInt();
    }

    private void setTiming(int timing, int value) {
        ENodeSerialCommunicationSettings settings = serial.getSerialCommunicationSettings();
        // The setters follow the same order as the getters in getTiming, so index 3 writes the
        // message timeout that index 3 reads.
        IntConsumer[] setters = {settings::setPreTransmissionDelay, settings::setPostTransmissionDelay, settings::setInterCharacterDelay,
            settings::setMessageTimeout, settings::setMessageRetries, settings::setCharacterTimeout, settings::setCharacterRetries};
        setters[timing].accept(value);
    }
}
