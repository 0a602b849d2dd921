/*
 * Decides where the application reads and writes its files. At class load, a static block checks
 * for a "users" file in the working directory and then in its parent. The first directory holding
 * that file becomes the base, and stand-alone mode is switched on. In stand-alone mode every local
 * file and directory sits directly under that base. Otherwise each getter uses a common
 * application-data directory or a per-user directory. Most directory getters create the directory
 * as a side effect. Device configuration paths are built from FTP base directories and from the
 * module tree.
 */
package enode.common.generic;

import enode.common.interfac.ENodeDeviceSettings;
import enode.common.interfac.IENodeModule;
import enode.constant.VerSCMInfo;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.function.Supplier;

public class ENode
{
    public static String VERSION = VerSCMInfo.VERSION;
    public static final String DATABASE_HASH_FILENAME = "DatabaseHash";
    public static final String PROJECT_HASH_FILENAME = "ProjectHash";
    public static final String PROJECT_FILE_EXTENSION = "EDP";
    public static final String ZIP_EXTENSION = "ZIP";
    private static final String userManagementFilename = "users";
    
    /**
     * Quoted letters are literal, so hours, minutes and seconds are followed by h, m and s and no
     * colons appear, which keeps the text usable in filenames.
     */
    public static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH'h'mm'm'ss's'");
    public static final SimpleDateFormat DATE_FORMAT_STANDARD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    private static final File executionDirectory;
    /**
     * Set once by the static block and not changed by any method shown here.
     */
    private static File executionBaseDirectory;
    
    /**
     * Public and not final; getLocalDirectory and getLocalFile read it on every call, so changing
     * it redirects later lookups.
     */
    public static boolean STAND_ALONE;
    
    static
    {
        executionDirectory = new File(".");
        // A filesystem root has no parent; it then stands in for its own parent.
        Path executionParentPath = executionDirectory.toPath().toAbsolutePath().normalize().getParent();
        File executionParentDirectory =  executionParentPath == null ? executionDirectory : executionParentPath.toFile();
        
        // The working directory is checked before its parent; when both hold a users file, the
        // working directory wins.
        if (new File(executionDirectory, userManagementFilename).isFile())
        {
            executionBaseDirectory = executionDirectory;
            STAND_ALONE = true;
        }
        else if (new File(executionParentDirectory, userManagementFilename).isFile())
        {
            executionBaseDirectory = executionParentDirectory;
            STAND_ALONE = true;
        }
        else
        {
            // With no users file in either place, the working directory is still recorded as the
            // base, but local files go to the supplier-given directories instead.
            executionBaseDirectory = executionDirectory;
            STAND_ALONE = false;
        }
    }

    public static void initialise()
    {
        System.out.println("Stand alone = " + STAND_ALONE);
    }

    public static File getAppCommonDirectory()
    {
        String commonBase = System.getenv("APPDATA");
        // When APPDATA is unset, the root of the working directory's absolute path is used
        // instead.
        if (commonBase == null)
        {
            commonBase = executionDirectory.toPath().toAbsolutePath().getRoot().toString();
            // Trailing separators are stripped but at least one character is kept, so a root of
            // "C:\" becomes "C:" and gives "C:/atop/eNodeDesigner", while a root of "/" stays as
            // it is.
            while (commonBase.length() > 1)
            {
                char c = commonBase.charAt(commonBase.length() - 1);
                if (c == '/' || c == '\\')
                {
                    commonBase = commonBase.substring(0, commonBase.length() - 1);
                }
                else
                {
                    break;
                }
            }
        }
        // Not created here; getLocalFile and getLocalDirectory create it when they use it.
        return new File(commonBase + "/atop/eNodeDesigner");
    }

    public static File getUserDirectory()
    {
        File file = new File(getUserHomeUnmodified().getPath() + "/atop/eNodeDesigner");
        // Runs on every call; a failure to create the directory is ignored and the File is
        // returned anyway.
        file.mkdirs();
        return file;
    }

    public static File getUserHomeUnmodified()
    {
        return new File(System.getProperty("user.home"));
    }

    public static File getUserManualsDirectory()
    {
        File file = getLocalDirectory("UserManuals", () -> getAppCommonDirectory());
        file.mkdirs();
        return file;
    }

    public static File getExecutionBaseDirectory()
    {
        return executionBaseDirectory;
    }

    public static File getExecutionDirectory()
    {
        return executionDirectory;
    }
    
    public static File getResourceInstallationDirectory()
    {
        return new File(getExecutionBaseDirectory(), "resources");
    }
    
    public static File getUserManagementFile()
    {
        // In stand-alone mode this resolves to the same users file whose presence switched
        // stand-alone mode on.
        return getLocalFile(userManagementFilename, () -> getAppCommonDirectory());
    }
    
    public static File getSettingsFile()
    {
        return getLocalFile("EDPSettings.txt", () -> getAppCommonDirectory());
    }
    
    public static File getComputerUserSettingsFile()
    {
        return getLocalFile("UserValues.ini", () -> getUserDirectory());
    }
    
    public static File getDefaultModuleLibraryDirectory()
    {
        return getLocalDirectory("Library", () -> getAppCommonDirectory());
    }
    
    public static File getDefaultReportsTemplateDirectory()
    {
        return getLocalDirectory("ReportTemplates", () -> getAppCommonDirectory());
    }
    
    public static File getDefaultProjectDirectory()
    {
        return getLocalDirectory("Projects", () -> getUserDirectory());
    }
    
    public static File getDefaultLoggingDirectory()
    {
        return getLocalDirectory("Log", () -> getUserDirectory());
    }
    
    public static File getDefaultReportsDirectory()
    {
        return getLocalDirectory("Reports", () -> getUserDirectory());
    }
    
    /**
     * The supplier is only evaluated when not stand-alone, so in stand-alone mode the common or
     * user directory is never touched or created.
     */
    private static File getLocalDirectory(String filename, Supplier<File> directoryIfNotStandalone)
    {
        File file;
        if (STAND_ALONE)
            file = new File(executionBaseDirectory, filename);
        else
            file = new File(directoryIfNotStandalone.get(), filename);
        
        file.mkdirs();
        return file;
    }
    
    /**
     * Only the parent directory is created, and only when not stand-alone; the file itself is
     * never created here.
     */
    private static File getLocalFile(String filename, Supplier<File> directoryIfNotStandalone)
    {
        File file;
        if (STAND_ALONE)
            file = new File(executionBaseDirectory, filename);
        else
        {
            File directory = directoryIfNotStandalone.get();
            directory.mkdirs();
            file = new File(directory, filename);
        }
        
        return file;
    }
    
    
    public static File getLocalBaseConfigurationDirectory()
    {
        return getLocalDirectory("ConfigGeneration", () -> getUserDirectory());
    }

    public static String getRemoteDeviceConfigurationDirectory(ENodeDeviceSettings deviceSettings)
    {
        return deviceSettings.getFtpLoginInformation().getBaseDirectory() + "/Config";
    }

    
    public static File getLocalDeviceConfigurationDirectory(IENodeModule module, ENodeDeviceSettings deviceSettings)
    {
        IENodeModule deviceParent = ENodeHelper.getDeviceAncestor(module);
        String deviceModuleName = deviceParent.getTreeNode().getTreeLocationStringConcise(" ; ");
        deviceModuleName = ENodeHelper.generateValidFilenameString(deviceModuleName);
        // For device ID 3 and a cleaned module name "Site", this gives "CFE3 (Site)/Config" under
        // ConfigGeneration. Only ConfigGeneration is created; these subdirectories are not.
        String deviceDirectoryName = String.format("CFE%d (%s)/Config", deviceSettings.getDeviceID(), deviceModuleName);
        
        return new File(ENode.getLocalBaseConfigurationDirectory(), deviceDirectoryName);
    }

    public static String getRemoveDeviceProjectHistoryDirectory(ENodeDeviceSettings deviceSettings)
    {
        return deviceSettings.getFtpLoginInformation().getBaseDirectory() + "/ProjectHistory";
    }
}
