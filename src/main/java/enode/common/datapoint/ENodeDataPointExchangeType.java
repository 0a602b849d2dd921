/*
 * Kinds of exchange a point can have. DATA is the only data kind and every other constant counts
 * as a command, which getObjectOutputBinary encodes as 0 or 1. The two toString methods give
 * localised labels and fall back to the constant name for PROTCOL_NODE.
 */
package enode.common.datapoint;

import enode.common.generic.ENodeLocaliser;

import java.util.ResourceBundle;

public enum ENodeDataPointExchangeType
{
	/**
	 * Declaration order is the sort order used by AENodeDataPoint.DefaultComparator, so DATA
	 * points sort first.
	 */
	DATA, COMMAND_SINGLE_STAGE, COMMAND_MULTI_STAGE,PROTCOL_NODE;
	
	public boolean isData()
	{
		return this == DATA;
	}
	
	public boolean isCommand()
	{
		return this != DATA;
	}
	
	public int getObjectOutputBinary()
	{
		return this.isData()?0:1;
	}
	
	@Override
	public String toString()
	{
		ResourceBundle resourceBundle = ENodeLocaliser.getInterfaceBundle();
	
		switch (this)
		{
		case DATA:
			return resourceBundle.getString("exchangetypeDATA");
		case COMMAND_SINGLE_STAGE:
			return resourceBundle.getString("exchangetypeCOMMAND (SINGLE STAGE)");
		case COMMAND_MULTI_STAGE:
			return resourceBundle.getString("exchangetypeCOMMAND (MULTI STAGE)");
		
		default:
			return name();
		}
	}
	
	public String toStringDirectOperateStyle()
	{
		ResourceBundle resourceBundle = ENodeLocaliser.getInterfaceBundle();
	
		switch (this)
		{
		case DATA:
			return resourceBundle.getString("exchData");
		case COMMAND_SINGLE_STAGE:
			return resourceBundle.getString("DirectOperate");
		case COMMAND_MULTI_STAGE:
			return resourceBundle.getString("SelectBeforeOperate");
		
		default:
			// PROTCOL_NODE reaches toString here, which in turn returns name().
			return toString();
		}
	}
	
	public static String getTitle() 
	{
		return ENodeLocaliser.getInterfaceBundle().getString("ExchangeType"); 
	}

}
