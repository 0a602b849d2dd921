/*
 * Byte order choices, where toString gives the display text and XCARE shows as an asterisk.
 */
package enode.common.datapoint;

public enum ENodeByteOrder
{
	XCARE(1), MSB(1), LSB(2) ;

	private final int value ;
	private ENodeByteOrder(int value)
	{
		this.value = value;
	}
	
	@Override
	public String toString()
	{
		
		switch(this)
		{
		case XCARE:
			return "*";
		case MSB:
			return "MSB";
		case LSB :
			return "LSB";
		default:
			return name();
		}
		
	}
	

}
