/*
 * Identifies a module by a string equal to its module name, with equality and hashing based on
 * that string so IDs work as map keys. getSaveID and loadID convert an ID to and from its saved
 * form.
 */
package enode.common.interfac;

/**
 *
 * ID of a module, derived from its module name.
 *
 */
public class ENodeModuleID {
    
    private final String id;
    
    private final String moduleName;
   
    ENodeModuleID(String moduleName) {
        this.id = moduleName;
        this.moduleName = moduleName;
    }

    /**
     * @return the moduleName
     */
    public String getModuleName() {
        return this.moduleName;
    }

    @Override
    public boolean equals(Object other) {
        // The exact-class check means a subclass instance never equals an ENodeModuleID.
        if (other != null && other.getClass() == ENodeModuleID.class) {
            return this.id.equals(((ENodeModuleID) other).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public String getSaveID() {
        return id;
    }

    public static ENodeModuleID loadID(String saveID) {
        return new ENodeModuleID(saveID);
    }

    @Override
    public String toString() {
        return "<ModuleID id=" + this.id + ">";
    }
}
