/*
 * Version and commit constants; getVersion returns the version text before its first hyphen,
 * dropping any suffix.
 */
package enode.constant;

public class VerSCMInfo {

    public static String VERSION = "1.31.000";
    public static String GITCOMMITID = "1a8db3b";

    public static String getVersion() {
        String[] verSplit = VERSION.split("-");
        return verSplit[0];
    }
}
