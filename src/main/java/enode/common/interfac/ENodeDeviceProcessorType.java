/*
 * Lists the supported device processor types and exposes their constant names as strings.
 */
package enode.common.interfac;

import java.util.ArrayList;

public enum ENodeDeviceProcessorType {
	TQMA28,
	
	X86,
	
	BECKSC1X3
	;
	
	
	/**
	 * Names follow declaration order.
	 */
	public static ArrayList<String> getAllNames() {
		ArrayList<String> names = new ArrayList<String>();
		
		for(ENodeDeviceProcessorType procType : values())
			names.add(procType.getName());
		
		return names;
	}
	
	public String getName() {
		return name();
	}
	
}
