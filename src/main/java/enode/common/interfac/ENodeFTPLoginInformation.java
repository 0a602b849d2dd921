package enode.common.interfac;

import enode.common.generic.XMLHelper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Central class for FTP or SFTP login information (username/password ....) for
 * FTP or SFTP access.
 */
public class ENodeFTPLoginInformation {

    private String username = "ftp";
    private String password = "ftp";
    private int port = 22;
    private String baseDirectory = "/";
    private boolean displayBaseDirectory = true;

    private final String TFTP = "TFTP";
    private final String FTP = "FTP";
    private final String SFTP = "SFTP";
    private String useProtocol = FTP;

    public final static String PROP_FTPBASEDIRECTORY = "baseDirectory";
    public final static String PROP_FTPUSERNAME = "username";
    public final static String PROP_FTPPASSWORD = "password";
    public final static String PROP_FTPPORT = "port";
    public final static String PROP_DISPLAYBASEDIRECTORY = "displayBaseDirectory";

    /* stored XML elements */

    public void saveToXMLElement(Document document, Element element) {
        XMLHelper.addTextElement(document, element, "useProtocol", "" + useProtocol);
        XMLHelper.addTextElement(document, element, "username", "" + username);
        XMLHelper.addTextElement(document, element, "password", "" + password);
        XMLHelper.addTextElement(document, element, "port", "" + port);
        XMLHelper.addTextElement(document, element, "baseDirectory", "" + baseDirectory);
        XMLHelper.addTextElement(document, element, "displayBaseDirectory", "" + displayBaseDirectory);
    }

    public void loadFromXMLElement(Element element) {
        String savedProtocol = XMLHelper.getTextElement(element, "useProtocol");
        if (savedProtocol != null) {
            useProtocol = savedProtocol;
        }
        username = XMLHelper.getTextElement(element, "username");
        password = XMLHelper.getTextElement(element, "password");
        port = Integer.valueOf(XMLHelper.getTextElement(element, "port"));
        baseDirectory = XMLHelper.getTextElement(element, "baseDirectory");
        try {
            displayBaseDirectory = Boolean.valueOf(Objects.requireNonNull(XMLHelper.getTextElement(element, "displayBaseDirectory")));
        } catch (Exception ex) {
            // a missing entry: no harm done, the default is kept
        }
    }

    /* standard stuff */

    public int getPort() {
        return this.port;
    }

    public boolean isFTPMode() {
        return useProtocol.equals(FTP);
    }

    public boolean isSFTPMode() {
        return useProtocol.equals(SFTP);
    }

    public void setUseProtocol(String protocol) {
        useProtocol = protocol;
    }

    public void setPort(int ftpPort) {
        int oldFtpPort = this.port;
        this.port = ftpPort;
        propertyChangeSupport.firePropertyChange(PROP_FTPPORT, oldFtpPort, ftpPort);
    }

    /**
     * Get the value of password
     *
     * @return the value of password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set the value of password
     *
     * @param ftpPassword new value of ftpPassword
     */
    public void setPassword(String ftpPassword) {
        String oldFtpPassword = this.password;
        this.password = ftpPassword;
        propertyChangeSupport.firePropertyChange(PROP_FTPPASSWORD, oldFtpPassword, ftpPassword);
    }

    /**
     * Get the value of username
     *
     * @return the value of username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Set the value of username
     *
     * @param username new value of username
     */
    public void setUsername(String username) {
        String oldFtpUsername = this.username;
        this.username = username;
        propertyChangeSupport.firePropertyChange(PROP_FTPUSERNAME, oldFtpUsername, username);
    }

    /**
     * Get the value of baseDirectory
     *
     * @return the value of baseDirectory
     */
    public String getBaseDirectory() {
        return baseDirectory;
    }

    /**
     * Set the value of baseDirectory
     *
     * @param baseDirectory new value of baseDirectory
     */
    public void setBaseDirectory(String baseDirectory) {
        String oldFtpConfigurationDirectory = this.baseDirectory;
        this.baseDirectory = baseDirectory;
        propertyChangeSupport.firePropertyChange(PROP_FTPBASEDIRECTORY, oldFtpConfigurationDirectory, baseDirectory);
    }

    /**
     * Get the value of displayBaseDirectory
     *
     * @return the value of displayBaseDirectory
     */
    public boolean isDisplayBaseDirectory() {
        return displayBaseDirectory;
    }

    /**
     * Set the value of displayBaseDirectory
     *
     * @param displayBaseDirectory new value of displayBaseDirectory
     */
    public void setDisplayBaseDirectory(boolean displayBaseDirectory) {
        boolean oldDisplayBaseDirectory = this.displayBaseDirectory;
        this.displayBaseDirectory = displayBaseDirectory;
        propertyChangeSupport.firePropertyChange(PROP_DISPLAYBASEDIRECTORY, oldDisplayBaseDirectory, displayBaseDirectory);
    }

    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
