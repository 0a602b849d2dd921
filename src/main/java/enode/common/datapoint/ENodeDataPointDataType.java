package enode.common.datapoint;

import enode.common.generic.ENodeLocaliser;

import java.util.ResourceBundle;

public enum ENodeDataPointDataType
{
	// Consider worrying about endian-ness, signed-ness. Probably going to sign
	// overkill. If the time comes, have data type enum for exchange chain, and also
	// for end point. Just be careful, this probably isn't the best idea as then
	// people specify end point point type, but the exchange chain can cause a
	// different point type to exist. How to design how mapping of different types
	// works over a chain. And how to make it obvious to user which type things will
	// appear as.
	// Also some value maps may not make sense on different types. Such as LSB and
	// MSB with an integer with more than one byte.
	SINGLE_BIT(1, false), DOUBLE_BIT(2, false), UNSIGNED_8(8, false), SIGNED_8(8, true), UNSIGNED_16(16, false), SIGNED_16(16, true), UNSIGNED_32(32,
			false), SIGNED_32(32, true), UNSIGNED_64(64, false), SIGNED_64(64, true), FLOAT_32(32, true) ;
	
	private final int nbits;
	private final boolean signed;
	private ENodeDataPointDataType(int nbits, boolean signed)
	{
		this.nbits = nbits;
		this.signed = signed;
	}
	
	@Override
	public String toString()
	{
		ResourceBundle resourceBundle = ENodeLocaliser.getInterfaceBundle();
				
		switch (this)
		{

		case SINGLE_BIT:
			return resourceBundle.getString("datatypeSINGLE BIT");
		case DOUBLE_BIT:
			return resourceBundle.getString("datatypeDOUBLE BIT");
		case UNSIGNED_8:
			return resourceBundle.getString("datatypeUNSIGNED 8");
		case SIGNED_8:
			return resourceBundle.getString("datatypeINTEGER 8");
		case UNSIGNED_16:
			return resourceBundle.getString("datatypeUNSIGNED 16");
		case SIGNED_16:
			return resourceBundle.getString("datatypeINTEGER 16");
		case UNSIGNED_32:
			return resourceBundle.getString("datatypeUNSIGNED 32");
		case SIGNED_32:
			return resourceBundle.getString("datatypeINTEGER 32");
		case UNSIGNED_64:
			return resourceBundle.getString("datatypeUNSIGNED 64");
		case SIGNED_64:
			return resourceBundle.getString("datatypeINTEGER 64");
		case FLOAT_32:
			return resourceBundle.getString("datatypeFLOAT 32");
			
		default:
			System.out.println("ENodeDataPointDataType toString() default :" + name());
			return name();
		}

	}
	
	public static String getTitle() 
	{
		return ENodeLocaliser.getInterfaceBundle().getString("DataType");
	}
	
	/**
	 * Integer types are the ones declared before FLOAT_32. New integer constants must go before
	 * it.
	 */
	public boolean isIntegerType()
	{
		return compareTo(FLOAT_32)<0;
	}
	
	/**
	 * Integer types give ordinal+1, e.g. SINGLE_BIT 1 and SIGNED_64 10. FLOAT_32 and later
	 * constants start at 13, so FLOAT_32 gives 13. Reordering constants changes these codes.
	 */
	public int getBinaryObjectClass()
	{
		if(compareTo(FLOAT_32)>=0)return 13+(this.ordinal()-FLOAT_32.ordinal());
		return this.ordinal()+1;
	}
	
	/**
	 * Returns null for an unmatched code such as 11 or 12.
	 */
	public static ENodeDataPointDataType fromBinary(int test)
	{
		for(ENodeDataPointDataType it: ENodeDataPointDataType.values())
		{
			if(it.getBinaryObjectClass()==test)return it;
		}
		return null;
	}
	
	public int getSizeInBits(){ return nbits ;}
	/**
	 * FLOAT_32 reports signed as true.
	 */
	public boolean isSigned(){ return signed ;}
}
