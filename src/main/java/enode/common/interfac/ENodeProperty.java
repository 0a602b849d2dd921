/*
 * Holds one constant flag, private_property, set to true.
 */
package enode.common.interfac;

public class ENodeProperty {

    public static final boolean private_property = true;
}
