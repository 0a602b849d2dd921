/*
 * Loads the shared interface resource bundle once, when the class is initialised, and gives
 * per-package bundles through ENodeBundleLocator. Each bundle is layered as follows: keys from the
 * resource installation directory win, then keys from the packaged source, then keys from the
 * interface bundle. fireLocaleChanged sends "locale" events, and every locator clears its cached
 * bundle on each event, so its next getBundle reloads with the then-current default locale. The
 * class also shows the client/server choice dialogs. The setAutoClient value is a one-shot
 * override that the next askNewApplicationClientOrServer call uses and then resets.
 */
package enode.common.generic;

import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventHandler;
import enode.common.events.ENodeModuleEventType;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.IENodeModule;
import enode.common.treenode.ENodeTreeNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javax.swing.JOptionPane;

/*************************************************************************************
 * Locale translation of strings
 * 
 * @see IENodeModule
 *************************************************************************************/

public class ENodeLocaliser
{

  /*************************************************************************************
   * Keyword used for locale
   *************************************************************************************/

  public static String PROP_LOCALE = "locale";

  /*************************************************************************************
   * Interface resource bundle
   *************************************************************************************/

  private static final ResourceBundle interfaceBundle = getBundleWithBackupSource("ENodeInterfaceBundle", IENodeModule.class.getResource("resources/"));

  /*************************************************************************************
   * Get the top level interface bundle
   * 
   * @return ResourceBundle
   *************************************************************************************/

  public static ResourceBundle getInterfaceBundle()
  {
    return interfaceBundle;
  }

  /*************************************************************************************
   * Add a listener for locale changes
   * 
   * @param listener
   *          PropertyChangeListener
   *************************************************************************************/

  public static void addLocaleChangeListener(PropertyChangeListener listener)
  {
    // Listeners are registered under the PROP_LOCALE name, so they receive only events sent by
    // fireLocaleChanged.
    propertyChangeSupport.addPropertyChangeListener(PROP_LOCALE, listener);
  }

  /**
   * A value of -1 means the user is asked through a dialog. A value of 1 selects CLIENT without
   * asking, and any other value selects SERVER.
   */
  private static int autoClient = -1;

  /*************************************************************************************
   * Generic method for asking whether a device or port should be client or server
   *************************************************************************************/

  public static ENodeModuleClientServerType askNewApplicationClientOrServer(IENodeModule module, ENodeModuleEventHandler eNodeModuleEventHandler, String title)
  {
    ResourceBundle bundle = ENodeLocaliser.getInterfaceBundle();
    // This default message offers both choices. It is replaced below when the tree position allows
    // only one choice.
    String message = bundle.getString("NewApplicationClientOrServer");
    // With no title given, the menu name is computed relative to the parent tree node.
    if (title == null)
      title = module.getENodeModuleInformation().getMenuName(module.getTreeNode().getParent());
    // The array holds either one forced choice or both choices, with CLIENT first.
    ENodeModuleClientServerType options[] = getENodeModuleClientServerType(module.getTreeNode());
    if (options.length == 1 && options[0] == ENodeModuleClientServerType.CLIENT)
      message = bundle.getString("NewApplicationClient");
    if (options.length == 1 && options[0] == ENodeModuleClientServerType.SERVER)
      message = bundle.getString("NewApplicationServer");
    ENodeModuleClientServerType s = null;
    // The dialog preselects the first option and returns null if it is cancelled.
    if (autoClient == -1)
      s = (ENodeModuleClientServerType) JOptionPane.showInputDialog(ENodeHelper.getActiveFrame(), message, title, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
    else
      s = (autoClient == 1) ? ENodeModuleClientServerType.CLIENT : ENodeModuleClientServerType.SERVER;
    // A null result can only come from a cancelled dialog. In that case a DELETE_REQUEST is fired
    // for the module, if a handler was supplied.
    if (s == null && eNodeModuleEventHandler != null)
      eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.DELETE_REQUEST, module, false));
    // The reset makes a setAutoClient value apply to one call only.
    autoClient = -1;
    return s;
  }

  /*************************************************************************************
   * Work out which of client and server can be offered for a new device or port
   *************************************************************************************/

  private static ENodeModuleClientServerType[] getENodeModuleClientServerType(ENodeTreeNode treeNode)
  {
    // A parent (port) whose base name contains "COM" is treated as serial.
    boolean isSerial = treeNode.getParent().getBaseName().contains("COM");
    String baseName = treeNode.getBaseName();
    // The combined protocol name is narrowed by the port type. The trailing space stays part of
    // the name that is matched below.
    if (baseName.equals("IEC 60870-5-101 & 104"))
      if (isSerial)
        baseName = "IEC 60870-5-101 ";
      else
        baseName = "IEC 60870-5-104 ";
    // The grandparent is the device. Every protocol on every port of that device is scanned,
    // including protocols on this node's own port.
    ENodeTreeNode device = treeNode.getParent().getParent();

    for (ENodeTreeNode port : device.childrenList())
      for (ENodeTreeNode protocol : port.childrenList())
      {
        // If an existing "(C)" protocol of the same name is found, the new one may only be a
        // server. The first match in iteration order decides the result.
        if (protocol.getBaseName().equals(baseName + " (C)"))
        {
          // For a serial protocol, a "(C)" match on a COM port is skipped, so it does not force
          // SERVER.
          if (isSerial && port.getBaseName().contains("COM")) // serial master devices on other COM ports
            continue;
          return new ENodeModuleClientServerType[] { ENodeModuleClientServerType.SERVER };
        }
        // If an existing "(S)" protocol of the same name is found, the new one may only be a
        // client. For example, a port holding "X (S)" limits a new "X" to CLIENT.
        if (protocol.getBaseName().equals(baseName + " (S)"))
          return new ENodeModuleClientServerType[] { ENodeModuleClientServerType.CLIENT };
      }
    // When there is no match, both choices are offered, and CLIENT comes first so the dialog
    // preselects it.
    return new ENodeModuleClientServerType[] { ENodeModuleClientServerType.CLIENT, ENodeModuleClientServerType.SERVER };
  }

  /*************************************************************************************
   * Manually set the port to client(1) or server(0)
   * 
   * @param autoclient
   *          int
   *************************************************************************************/

  public static void setAutoClient(int autoclient)
  {
    autoClient = autoclient;
  }

  /*************************************************************************************
   * Generic method for asking to confirm a device or port as server
   *************************************************************************************/

  public static ENodeModuleClientServerType askNewApplicationServer(IENodeModule module, ENodeModuleEventHandler eNodeModuleEventHandler, String title)
  {
    ResourceBundle bundle = ENodeLocaliser.getInterfaceBundle();
    String message = bundle.getString("NewApplicationServer");
    if (title == null)
      title = module.getENodeModuleInformation().getMenuName();
    // Only SERVER is offered, so the dialog confirms or cancels. This path does not read or reset
    // autoClient.
    ENodeModuleClientServerType options[] = { ENodeModuleClientServerType.SERVER };
    ENodeModuleClientServerType s = (ENodeModuleClientServerType) JOptionPane.showInputDialog(ENodeHelper.getActiveFrame(), message, title, JOptionPane.QUESTION_MESSAGE,
        null, options, options[0]);
    // A cancel fires DELETE_REQUEST in the same way as askNewApplicationClientOrServer.
    if (s == null && eNodeModuleEventHandler != null)
      eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.DELETE_REQUEST, module, false));
    return s;
  }

  /*************************************************************************************
   * Whether changing a point removes it from a mapping - always true
   *************************************************************************************/

  public static boolean askChangingPointRemovesMapping()
  {
    return true;
  }

  /*************************************************************************************
   * Get a supplier that provides a boolean value whether to remove mapping of a point when changing the point data
   * 
   * @return Supplier&lt;Boolean&gt;
   *************************************************************************************/

  public static Supplier<Boolean> askChangingPointRemovesMappingSupplier()
  {
    // Each supplier instance asks once and then reuses its first answer. Separate calls to this
    // method create independent caches.
    return new Supplier<Boolean>()
    {
      private Boolean cache;

      @Override
      public Boolean get()
      {
        if (cache == null)
          cache = askChangingPointRemovesMapping();
        return cache;
      }
    };
  }

  /*************************************************************************************
   * Support for firePropertyChange
   *************************************************************************************/

  private static final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(new ENodeLocaliser());

  /*************************************************************************************
   * Fire property change event for the locale
   * 
   * @param oldValue
   *          Locale
   * @param newValue
   *          Locale
   *************************************************************************************/

  public static void fireLocaleChanged(Locale oldValue, Locale newValue)
  {
    System.out.println("Locale changed: " + oldValue + "  ---> " + newValue);
    // PropertyChangeSupport sends nothing when oldValue and newValue are non-null and equal.
    propertyChangeSupport.firePropertyChange(PROP_LOCALE, oldValue, newValue);
  }

  /**
   * This method runs while interfaceBundle is being initialised, before propertyChangeSupport is
   * assigned in textual order, so it must not use locale listeners.
   */
  private static ResourceBundle getBundleWithBackupSource(String bundleName, URL sourceURL)
  {
    File resourceInstallationDirectory = ENode.getResourceInstallationDirectory();
    try
    {
      // Creates the installation directory if it is absent. The boolean result is ignored.
      resourceInstallationDirectory.mkdirs();
      URL arraySourceURL[] = { sourceURL };
      ClassLoader loader = new URLClassLoader(arraySourceURL);
      // The locale is read at each call. interfaceBundle is loaded only once, so later locale
      // changes do not reload it.
      ResourceBundle sourceBundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);

      ResourceBundle fileBundle;
      try
      {
        URL fileURL[] = { resourceInstallationDirectory.toURI().toURL() };
        loader = new URLClassLoader(fileURL);
        fileBundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
      }
      catch (MissingResourceException ex)
      {
        // With no bundle in the installation directory, only the source bundle is used.
        fileBundle = null;
      }

      // Keys found in the installation-directory bundle override the source bundle. The source
      // bundle supplies any keys the file bundle lacks.
      return fileBundle == null ? sourceBundle : new ResourceBundleWithBackup(fileBundle, sourceBundle);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }

  private static ResourceBundle getBundleWithSourceAndInterfaceBackup(String bundleName, URL sourceResource)
  {
    // This adds a third lookup level, so keys missing from both the file and source bundles come
    // from the interface bundle.
    return new ResourceBundleWithBackup(getBundleWithBackupSource(bundleName, sourceResource), getInterfaceBundle());
  }

  /**
   * Subclasses supply the bundle name. Lookup is relative to the package directory of the concrete
   * subclass.
   */
  public static abstract class ENodeBundleLocator
  {
    protected final String bundleName;
    private URL sourceURL;
    private ResourceBundle bundle;

    protected ENodeBundleLocator(String bundleName)
    {
      this.bundleName = bundleName;
      // Each instance registers a listener that clears the cache on every locale event.
      ENodeLocaliser.addLocaleChangeListener(evt -> bundle = null);
    }

    protected URL getSourceURL()
    {
      if (sourceURL == null)
        sourceURL = getClass().getResource("");
      return sourceURL;
    }

    protected ResourceBundle getBundle()
    {
      // The bundle is loaded lazily and kept until a locale event clears it.
      if (bundle == null)
        bundle = ENodeLocaliser.getBundleWithSourceAndInterfaceBackup(bundleName, getSourceURL());
      return bundle;
    }
  }

  /*************************************************************************************
   * Private class for dealing with two level bundle lookup
   *************************************************************************************/

  private static class ResourceBundleWithBackup extends ResourceBundle
  {

    private final ResourceBundle mainBundle;
    private final ResourceBundle backupBundle;

    public ResourceBundleWithBackup(ResourceBundle mainBundle, ResourceBundle backupBundle)
    {
      this.mainBundle = mainBundle;
      this.backupBundle = backupBundle;
    }

    @Override
    protected Object handleGetObject(String key)
    {
      if (mainBundle.containsKey(key))
        return mainBundle.getObject(key);
      if (backupBundle.containsKey(key))
        return backupBundle.getObject(key);
      // When neither bundle has the key, this call raises MissingResourceException from the main
      // bundle.
      return mainBundle.getObject(key);
    }

    @Override
    public Enumeration<String> getKeys()
    {
      // Keys from the main bundle are returned first, then keys from the backup bundle. A key
      // present in both bundles is returned twice.
      return new Enumeration<String>()
      {

        ResourceBundle bundle;
        Enumeration<String> currentEnumeration;

        private void setupInstanceVariables()
        {
          // On first use, enumeration starts with the main bundle's keys.
          if (bundle == null)
          {
            bundle = mainBundle;
            currentEnumeration = bundle.getKeys();
          }
          // The switch to the backup bundle happens once, when the main bundle's keys run out.
          // After that, the enumeration stays on the backup bundle.
          if (bundle == mainBundle && !currentEnumeration.hasMoreElements())
          {
            bundle = backupBundle;
            currentEnumeration = bundle.getKeys();
          }
        }

        @Override
        public boolean hasMoreElements()
        {
          setupInstanceVariables();
          return currentEnumeration.hasMoreElements();
        }

        @Override
        public String nextElement()
        {
          setupInstanceVariables();
          return currentEnumeration.nextElement();
        }
      };
    }

  }

}
