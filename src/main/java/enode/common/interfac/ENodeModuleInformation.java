/*
 * Describes one module to the module manager through its ID, version, icon, menu name and allowed
 * parents; the module is either a device or an ADH application, each possibly hidden. The device
 * constructors fill processorTypes and leave the two parent lists null, while the ADH constructors
 * do the reverse, so callers must check the module kind before using those lists. The static
 * factories forward straight to the matching constructors. Ordering uses the menu name and then
 * the version, whereas equality and hashing use the module ID and version.
 */
package enode.common.interfac;

import enode.common.comport.IENodeCommunicationPort;
import enode.common.generic.ModuleBitEnum;
import enode.common.treenode.ENodeTreeNode;
import enode.constant.VerSCMInfo;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Function;

/**
 * This class is used to provide information about some module to the module
 * manager. It can either be about a device or an ADH application.
 *
 */
public class ENodeModuleInformation implements Comparable<ENodeModuleInformation> {

    private final int moduleVersion;
    private final Image moduleIcon;
    private final ENodeModuleType moduleType;
    private final ENodeModuleID moduleID;
    /**
     * Changed only through setHasUnsavedChanges; when true, toString adds a '*' after the name.
     */
    private boolean hasUnsavedChanges;
    private String menuName;
    /**
     * Optional; when set, getMenuName(ENodeTreeNode) asks it for a name that depends on the parent
     * tree node.
     */
    private Function<ENodeTreeNode, String> menuNameSupplier;
    private final ArrayList<String> processorTypes;
    private final ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents;
    private final ArrayList<String> validDeviceProcessorTypeParents;
    private final boolean canRunOnDevice;
    private boolean canActAsTimeSync;

    /**
     * Public and mutable; the constructors without a command port argument set it to 0.
     */
    public int commandPort;
    /**
     * Defaults to BIT_MAX; nothing in this class changes it.
     */
    public ModuleBitEnum moduleBitOffset = ModuleBitEnum.BIT_MAX;

    public boolean singleSelectFlag = false;

    public static final int moduleVersionnumber = 270;
    public static final int SCMVersionNumber = 2105;
    public static String SVNRevision = "$Revision: 695 $";
    /**
     * Takes the text after the colon in SVNRevision and strips dollar signs and spaces, e.g.
     * "$Revision: 695 $" gives " 695 $" and then "695". It is computed once at class
     * initialisation, so a later change to SVNRevision does not update it.
     */
    public static String SVNVersionNumber = SVNRevision.split(":")[1].replace("$", "").replace(" ", "");
    public static String GitCommitID = VerSCMInfo.GITCOMMITID;
    

    public String serverTagName;
    public String serverDataType;

    public ENodeModuleInformation(String moduleName, int version, Image icon,
            ArrayList<String> processorTypes) {
        moduleVersion = version;
        moduleIcon = icon;
        hasUnsavedChanges = false;
        moduleType = ENodeModuleType.DEVICE;
        moduleID = new ENodeModuleID(moduleName);
        this.processorTypes = processorTypes;

        // The menu name starts as the module name but can later differ through setMenuName, while
        // the module ID stays fixed.
        this.menuName = moduleName;
        // Device modules have no port or processor-type parents, so getValidPortTypeParents and
        // getValidDeviceProcessorTypeParents return null for them.
        this.validPortTypeParents = null;
        this.validDeviceProcessorTypeParents = null;
        this.canRunOnDevice = false;
        this.canActAsTimeSync = false;

        commandPort = 0;
    }

    public ENodeModuleInformation(Boolean isDeviceHide, String moduleName, int version,
            Image icon,
            ArrayList<String> processorTypes) {
        moduleVersion = version;
        moduleIcon = icon;
        hasUnsavedChanges = false;
        // isDeviceHide is a boxed Boolean and is unboxed here, so it must not be null.
        if (isDeviceHide) {
            // A DEVICE_HIDE module reports false from isDevice, which matches only DEVICE.
            moduleType = ENodeModuleType.DEVICE_HIDE;
        } else {
            moduleType = ENodeModuleType.DEVICE;
        }

        moduleID = new ENodeModuleID(moduleName);
        this.processorTypes = processorTypes;

        this.menuName = moduleName;
        this.validPortTypeParents = null;
        this.validDeviceProcessorTypeParents = null;
        this.canRunOnDevice = false;
        this.canActAsTimeSync = false;

        commandPort = 0;
    }

    public ENodeModuleInformation(String moduleName, int version, Image icon,
            ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents,
            boolean canRunOnDevice,
            ArrayList<String> validDeviceProcessorTypeParents, boolean canActAsTimeSync) {
        moduleVersion = version;
        moduleIcon = icon;
        hasUnsavedChanges = false;
        moduleType = ENodeModuleType.ADH_APPLICATION;
        moduleID = new ENodeModuleID(moduleName);

        this.validPortTypeParents = validPortTypeParents;
        this.canRunOnDevice = canRunOnDevice;
        this.validDeviceProcessorTypeParents = validDeviceProcessorTypeParents;
        this.canActAsTimeSync = canActAsTimeSync;

        this.menuName = moduleName;
        // ADH modules have no processor types, so getENodeDeviceProcessorTypes returns null for
        // them.
        this.processorTypes = null;

        commandPort = 0;
    }

    /**
     * Create an instance of ENodeModuleInformation for use with a device
     *
     * @param moduleName The name of the device for menus.
     * @param version The device version number.
     * @param icon An instance of image used as the device symbol
     * @param processorTypes the processor types this device is associated
     * with.
     * @return An instance of ENodeModuleInformation suitable to be used with a
     * device module
     */
    public static ENodeModuleInformation newDeviceInformation(String moduleName,
            int version, Image icon,
            ArrayList<String> processorTypes) {
        return new ENodeModuleInformation(moduleName, version, icon, processorTypes);
    }

    public static ENodeModuleInformation newDeviceInformation(Boolean isDeviceHide, String moduleName,
            int version, Image icon,
            ArrayList<String> processorTypes) {
        return new ENodeModuleInformation(isDeviceHide, moduleName, version, icon, processorTypes);
    }

    /**
     * Create an instance of ENodeModuleInformation for use with an ADH
     * application
     *
     * @param moduleName The name of the ADH application for menus and logic.
     * @param version The module version number.
     * @param icon An instance of image used as the module symbol.
     * @param validPortTypeParents the port types (derivatives of
     * IENodeCommunicationPort) this application can be connected to.
     * @param canRunOnDevice whether this can also be added to a device.
     * @param validDeviceProcessorTypeParents the device processor types this
     * application can be added to.
     * @param canActAsTimeSync Whether this application is able to act as a
     * network time sync.
     * @return An instance of ENodeModuleInformation which is suitable to use
     * with an ADH application.
     */
    public static ENodeModuleInformation newADHApplicationInformation(String moduleName,
            int version, Image icon, ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents,
            boolean canRunOnDevice, ArrayList<String> validDeviceProcessorTypeParents, boolean canActAsTimeSync) {
        return new ENodeModuleInformation(moduleName, version, icon, validPortTypeParents, canRunOnDevice, validDeviceProcessorTypeParents, canActAsTimeSync);
    }

    public ENodeModuleInformation(String moduleName, int version, Image icon,
            ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents,
            boolean canRunOnDevice, ArrayList<String> validDeviceProcessorTypeParents,
            boolean canActAsTimeSync, int commandPort) {
        moduleVersion = version;
        moduleIcon = icon;
        hasUnsavedChanges = false;
        moduleType = ENodeModuleType.ADH_APPLICATION;
        moduleID = new ENodeModuleID(moduleName);

        this.validPortTypeParents = validPortTypeParents;
        this.canRunOnDevice = canRunOnDevice;
        this.validDeviceProcessorTypeParents = validDeviceProcessorTypeParents;
        this.canActAsTimeSync = canActAsTimeSync;

        this.menuName = moduleName;
        this.processorTypes = null;

        // Same as the seven-argument ADH constructor, except that the command port comes from the
        // caller instead of being 0.
        this.commandPort = commandPort;
    }

    public ENodeModuleInformation(boolean isADHHide, String moduleName, int version, Image icon,
            ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents,
            boolean canRunOnDevice, ArrayList<String> validDeviceProcessorTypeParents,
            boolean canActAsTimeSync, int commandPort) {
        moduleVersion = version;
        moduleIcon = icon;
        hasUnsavedChanges = false;

        if (isADHHide) {
            // An ADH_HIDE module reports false from isADHApplication, which matches only
            // ADH_APPLICATION.
            moduleType = ENodeModuleType.ADH_HIDE;
        } else {
            moduleType = ENodeModuleType.ADH_APPLICATION;
        }
        moduleID = new ENodeModuleID(moduleName);

        this.validPortTypeParents = validPortTypeParents;
        this.canRunOnDevice = canRunOnDevice;
        this.validDeviceProcessorTypeParents = validDeviceProcessorTypeParents;
        this.canActAsTimeSync = canActAsTimeSync;

        this.menuName = moduleName;
        this.processorTypes = null;

        this.commandPort = commandPort;
    }

    public static ENodeModuleInformation newADHApplicationInformation(String moduleName,
            int version, Image icon, ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents,
            boolean canRunOnDevice, ArrayList<String> validDeviceProcessorTypeParents,
            boolean canActAsTimeSync, int commandPort) {
        return new ENodeModuleInformation(moduleName, version, icon, validPortTypeParents, canRunOnDevice, validDeviceProcessorTypeParents, canActAsTimeSync, commandPort);
    }

    public static ENodeModuleInformation newADHApplicationInformation(boolean isADHHide, String moduleName,
            int version, Image icon, ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents,
            boolean canRunOnDevice, ArrayList<String> validDeviceProcessorTypeParents,
            boolean canActAsTimeSync, int commandPort) {
        return new ENodeModuleInformation(isADHHide, moduleName, version, icon, validPortTypeParents, canRunOnDevice, validDeviceProcessorTypeParents, canActAsTimeSync, commandPort);
    }

    public ArrayList<String> getENodeDeviceProcessorTypes() {
        // Returns the list reference passed to the constructor, so changes made through it by any
        // holder are visible here.
        return processorTypes;
    }

    public ArrayList<Class<? extends IENodeCommunicationPort>> getValidPortTypeParents() {
        return validPortTypeParents;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuName(ENodeTreeNode parentTreeNode) {
        if (menuNameSupplier != null) {
            try {
                // If the supplier throws, the stack trace is printed to standard error and the
                // fixed menu name is used instead; a null result from the supplier is returned as
                // null.
                return this.menuNameSupplier.apply(parentTreeNode);
            } catch (Exception ex) {
                System.err.println("PRINT STACK TRACE");
                ex.printStackTrace();
            }
        }
        return getMenuName();
    }

    public void setMenuNameSupplier(Function<ENodeTreeNode, String> menuNameSupplier) {
        this.menuNameSupplier = menuNameSupplier;
    }

    public boolean getCanRunOnDevice() {
        return canRunOnDevice;
    }

    public ArrayList<String> getValidDeviceProcessorTypeParents() {
        return validDeviceProcessorTypeParents;
    }

    public ENodeModuleID getModuleID() {
        return moduleID;
    }

    public void setHasUnsavedChanges(boolean hasUnsavedChanges) {
        this.hasUnsavedChanges = hasUnsavedChanges;
    }

    public int getModuleVersion() {
        return moduleVersion;
    }

    public Image getModuleIcon() {
        return moduleIcon;
    }

    public Boolean getHasUnsavedChanges() {
        // Boxes the primitive field, so the result is never null.
        return hasUnsavedChanges;
    }

    public boolean isCanActAsTimeSync() {
        return canActAsTimeSync;
    }

    public void setCanActAsTimeSync(boolean canActAsTimeSync) {
        this.canActAsTimeSync = canActAsTimeSync;
    }

    public boolean isDevice() {
        return moduleType == ENodeModuleType.DEVICE;

    }

    public boolean isADHApplication() {
        return moduleType == ENodeModuleType.ADH_APPLICATION;
    }

    @Override
    public String toString() {
        // Example: a hidden device named X at version 3 with unsaved changes prints
        // <ENodeModuleInformation: (DEVICE_HIDE)  X* v3>.
        return "<ENodeModuleInformation: (" + moduleType + ")  " + getModuleID().getModuleName() + (hasUnsavedChanges ? "*" : "") + " v" + moduleVersion + ">";
    }

    @Override
    public int compareTo(ENodeModuleInformation other) {
        // first, try to compare via name
        int val = getMenuName().compareTo(other.getMenuName());
        // Names are compared case-sensitively with String.compareTo, so a renamed module moves in
        // sorted order. Equal names fall through to the version difference, e.g. versions 3 and 5
        // give -2.
        if (val != 0) {
            return val;
        }
        // next, try to compare via version
        return moduleVersion - other.moduleVersion;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // With version 1 the hash becomes 67*7+1 = 470, then 67*470 = 31490 plus the module ID
        // hash.
        hash = 67 * hash + this.moduleVersion;
        hash = 67 * hash + Objects.hashCode(this.moduleID);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ENodeModuleInformation other = (ENodeModuleInformation) obj;
        // Menu name, icon and module type take no part in equality, so two instances with the same
        // ID and version are equal even when their menu names differ.
        if (this.moduleVersion != other.moduleVersion) {
            return false;
        }
        if (!Objects.equals(this.moduleID, other.moduleID)) {
            return false;
        }
        return true;
    }

    public boolean sameModuleID(ENodeModuleInformation other) {
        // Compares IDs only, so different versions of the same module match here although equals
        // would reject them.
        return this.getModuleID().equals(other.getModuleID());
    }

    public void setCommandPort(int commandPort) {
        // Same effect as assigning the public commandPort field directly.
        this.commandPort = commandPort;
    }
}
