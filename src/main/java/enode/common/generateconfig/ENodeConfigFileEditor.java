package enode.common.generateconfig;

import enode.common.comport.ENodeEthernet;
import enode.common.interfac.ENodeDeviceSettings;
import enode.common.interfac.ENodeInformationADHApplication;
import enode.common.interfac.IENodeModule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to input information into the configuration files.
 */
public class ENodeConfigFileEditor {

    public static final String APPLICATION_ENABLED = "Application Enabled";
    public static final String NAME = "Name";
    public static final String DESCRIPTION = "Description";
    public static final String CFE_NO = "CFE No";
    public static final String IP_ADDRESS = "IP Address";
    public static final String CONSUMER_PORT = "Consumer Port";
    public static final String COMMAND_PORT = "Command Port";
    public static final String DATABASE_PORT = "Database Port";
    public static final String APP_CLASS = "App Class";
    public static final String APP_NUMBER = "App Number";
    public static final String CONFIG_MAJOR_VERSION = "Configuration Major Version";
    public static final String CONFIG_MINOR_VERSION = "Configuration Minor Version";
    public static final String APPLICATION_MAJOR_VERSION = "Application Major Version";
    public static final String APPLICATION_MINOR_VERSION = "Application Minor Version";
    public static final String CLOCK_SYNC_PRIORITY = "Clock Sync Priority";
    public static final String LED = "LED";

    public static final String PARAMETER_NAME_EQUALS = "ParameterName=";
    public static final String PARAMETER_VALUE_EQUALS = "ParameterValue=";
    /**
     * Output always ends lines with CRLF, whatever the input used, because readLine drops the
     * original line ends.
     */
    private static final String ENDLINE = "\r\n";
    private final BufferedReader inputReader;

    /**
     * Returns the default parameters that must be included with each of the
     * configuration files.
     *
     * @param eNodeModule Not used. Pass null
     * @param deviceInfo Device Information
     * @param appInfo Application Information
     * @return Parameters to include
     */
    public static Map<String, Object> getDefaultParameterMapADHApplication(IENodeModule eNodeModule, ENodeDeviceSettings deviceInfo, ENodeInformationADHApplication appInfo) {
        // eNodeModule is never read here.
        final Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put(APPLICATION_ENABLED, 1);
        parameterMap.put(NAME, appInfo.getName());
        parameterMap.put(DESCRIPTION, appInfo.getDescription());
        parameterMap.put(CFE_NO, deviceInfo.getDeviceID());
        // Empty string when the device has no ADH Ethernet channel.
        parameterMap.put(IP_ADDRESS, getConfigurationFilesIPAddress(deviceInfo));
        parameterMap.put(CONSUMER_PORT, appInfo.getConsumerPort());
        parameterMap.put(COMMAND_PORT, appInfo.getCommandPort());
        parameterMap.put(DATABASE_PORT, deviceInfo.getDatabasePort());
        parameterMap.put(APP_CLASS, appInfo.getApplicationClass());
        parameterMap.put(APP_NUMBER, appInfo.getApplicationIDBinary());
        return parameterMap;
    }

    public ENodeConfigFileEditor(InputStream inputStream) {
        // Uses the platform default charset, as does the writer in replaceSingleFile.
        this.inputReader = new BufferedReader(new InputStreamReader(inputStream));
    }

    /**
     * Writes all of the information within this file with the appropriate value
     * replaced.
     *
     * @param parameterMap A mapping of parameters to their value.
     * @param outputStream Output stream to place the data
     * @return Map of parameters not found in the data
     * @throws IOException If an error occurs
     */
    public Map<String, Object> replaceSingleFile(Map<String, Object> parameterMap, OutputStream outputStream) throws IOException {
        // A copy of the map; each parameter is removed once written, so what remains never matched
        // any name line.
        final Map<String, Object> unusedValues = new HashMap<>(parameterMap);

        // Closing the writer also closes the caller's output stream. The reader is consumed and
        // not reset, so a second call on the same editor writes nothing.
        try (final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outputStream))) {
            String line,
                    lastParameterName = null; //We need the previous line to determine that this line is the start of the parameter value.
            while ((line = this.inputReader.readLine()) != null) {
                if (line.isEmpty()) { //Empty line indicates there are multiple data inputs into one configuration file
                    // A value line is only replaced when it follows its own name line within the
                    // same block.
                    lastParameterName = null;
                } else if (line.startsWith(PARAMETER_NAME_EQUALS)) {
                    // The name is taken verbatim, trailing spaces included, so map keys must match
                    // exactly: "ParameterName=Name" gives "Name".
                    lastParameterName = line.substring(PARAMETER_NAME_EQUALS.length());
                } else if (line.startsWith(PARAMETER_VALUE_EQUALS)
                        && parameterMap.containsKey(lastParameterName)) {
                    //We need to modify this line, keeping the prefix up to and including '='.
                    line = line.substring(0, PARAMETER_VALUE_EQUALS.length());
                    // String concatenation formats the value: with Name mapped to "Pump 1",
                    // "ParameterValue=old" becomes "ParameterValue=Pump 1", an Integer 1 becomes
                    // "1", and null becomes "null".
                    line += parameterMap.get(lastParameterName);
                    // A parameter that appears in several blocks is replaced in each, and removing
                    // it after the first time does nothing.
                    unusedValues.remove(lastParameterName);
                }
                // All other lines, including values with no matching parameter, are copied
                // unchanged.
                out.write(line);
                out.write(ENDLINE);
            }
        }
        // Leftover parameters are reported on stderr and returned; they do not stop the write.
        if (!unusedValues.isEmpty()) {
            System.err.println(this.getClass() + ":  Unused values in map! " + unusedValues);
        }
        return unusedValues;
    }
    
    public static String getConfigurationFilesIPAddress(ENodeDeviceSettings deviceInfo) {
        final ENodeEthernet adhEthernetChannel = deviceInfo.getAdhEthernetChannel();
        return adhEthernetChannel == null ? "" : adhEthernetChannel.getIpAddress();
    }
}
