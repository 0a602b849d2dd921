/*
 * Builds an .xls workbook that lines up client-side and server-side data points sharing an ID.
 * getMap collects every module's point rows into the shared points list, and genFileName or
 * genFileNameForSocket picks outputFile. reportExcl then walks points, pairs each client row with
 * every server row of equal ID, and writes each pair as one row of a sheet chosen by the two
 * protocol strings. Each row is a list of strings read through the index constants, whose meaning
 * depends on the protocol string at index 2. Per-protocol header and cell writers fill cells left
 * to right and return how many they wrote, and sheetAutoFitColumns sizes the columns before the
 * workbook is written.
 */
package enode.common.treenode;

import enode.common.generic.ENode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;

import jxl.Cell;
import jxl.CellView;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Holds one report job: the tree it reads from, the rows it gathers and the file it writes. The
 * calls must run in order on one instance. getMap fills points, a genFileName method sets
 * outputFile, and only then does reportExcl read both. On a fresh instance reportExcl finds points
 * empty and outputFile still null.
 */
public class ENodeTreeMap 
{
	/**
	 * Each inner list is one data point row, indexed by the constants below. Modules append to it
	 * through getAllPoints in getMap, and reportExcl only reads it. Nothing in this class clears
	 * it, so rows from an earlier getMap call stay in place when getMap runs again.
	 */
	public ArrayList<ArrayList<String>> points;
	/**
	 * Root whose module descendants supply the rows. The constructor sets it and only getMap reads
	 * it.
	 */
	public ENodeTreeNode treeNode;
	
	//ID為此列資料代表物件的ID
	//Interface為此物件所屬的Interface的名稱
	//Protocol為此物件所在Protocol，C代表Client(Master)，S代表Server(Slave)
	public static final int PROTCOL_ID = 0;
	/**
	 * ID and protocol are the only indices reportExcl reads from every row: ID pairs client and
	 * server rows, and the protocol string picks the branch. The four PROTCOL_* values equal the
	 * first four indices of every per-protocol layout below, so a row of any protocol can be
	 * tested through them. No cell writer reads index 0 or 2, so the pairing ID and the protocol
	 * string never appear as cells in the report; only the sheet name shows the protocol pair.
	 */
	public static final int PROTCOL_INTERFACE = 1;
	public static final int PROTCOL_PROTOCOL = 2;
	public static final int PROTCOL_TAGNAME = 3;
	
	/**
	 * Layout of a Modbus row. The client writer reads IED, tag, function, data type, address,
	 * range, poll time and swap/invert. The server writer reads function, data type, address,
	 * range, exclusive mode, map offset and swap/invert. Both read up to index 12, so a Modbus row
	 * needs 13 entries or a writer throws IndexOutOfBoundsException.
	 */
	public static final int MODBUS_ID = 0;
	public static final int MODBUS_INTERFACE = 1;
	public static final int MODBUS_PROTOCOL = 2;
	public static final int MODBUS_TAGNAME = 3;
	public static final int MODBUS_FUNCTION = 4;
	public static final int MODBUS_DATATYPE = 5;
	public static final int MODBUS_ADDRESS = 6;
	public static final int MODBUS_RANGE = 7;
	public static final int MODBUS_IED = 8;
	public static final int MODBUS_POLLTIME = 9;
	public static final int MODBUS_EXCLUSIVEMODE = 10;
	public static final int MODBUS_MAPOFFSET = 11;
	public static final int MODBUS_DATASWAPINVERT = 12;
	
	/**
	 * Layout shared by IEC 60870-5-101 and -104 rows: writeI101C, writeI104C, writeI101S and
	 * writeI104S all read through these indices, so a 104 row must keep the 101 order. Operation
	 * mode at index 12 is the highest read, so such rows need 13 entries.
	 */
	public static final int I101_ID = 0;
	public static final int I101_INTERFACE = 1;
	public static final int I101_PROTOCOL = 2;
	public static final int I101_TAGNAME = 3;
	public static final int I101_DATATYPE = 4;
	public static final int I101_INFORMATIONOBJECTADDRESS = 5;
	public static final int I101_RANGE = 6;
	public static final int I101_TIMESTAMPTYPE = 7;
	/**
	 * Only the server writers read this index, and they place it in the column headed GROUP(S).
	 */
	public static final int I101_CAUSEOFTRANSMISSION = 8;
	public static final int I101_IED = 9;
	public static final int I101_CYCLICTRANSTIME = 10;
	public static final int I101_SBOTIMEOUT = 11;
	public static final int I101_OPERATIONMODE = 12;
	
	/**
	 * Layout of a DNP3 row. The client writer reads up to the IED at 10. The server writer also
	 * reads class, analog input deadband and SBO timeout, up to index 12, so a server row needs 13
	 * entries.
	 */
	public static final int DNP3_ID = 0;
	public static final int DNP3_INTERFACE = 1;
	public static final int DNP3_PROTOCOL = 2;
	public static final int DNP3_TAGNAME = 3;
	public static final int DNP3_GROUP = 4;
	public static final int DNP3_DATATYPE = 5;
	public static final int DNP3_ADDRESS = 6;
	public static final int DNP3_RANGE = 7;
	public static final int DNP3_CLASS = 8;
	public static final int DNP3_CMDTYPE = 9;
	public static final int DNP3_IED = 10;
	public static final int DNP3_ANALOGINPUTDEADBAND = 11;
	public static final int DNP3_SBOTIMEOUT = 12;
	
	/**
	 * Protocol strings as they must appear at PROTCOL_PROTOCOL. reportExcl compares them with
	 * equals, so case and every space must match exactly. A row whose string differs by one
	 * character is left out of every sheet without any message.
	 */
	public static final String McString = "Modbus (C)";
	/**
	 * Holds two spaces before the bracket, unlike the 103 and 61850 strings, and rows must carry
	 * the same spacing to match. The Abbre forms are used only to build sheet names.
	 */
	public static final String I104cString = "IEC 60870-5-104  (C)";
	public static final String I104cStringAbbre = "104 (C)";
	public static final String I101cString = "IEC 60870-5-101  (C)";
	public static final String I101cStringAbbre = "101 (C)";
	public static final String MsString = "Modbus (S)";
	public static final String I104sString = "IEC 60870-5-104  (S)";
	public static final String I104sStringAbbre = "104 (S)";
	public static final String I101sString = "IEC 60870-5-101  (S)";
	/**
	 * Also holds two spaces, and they carry into every sheet name built from it, such as Modbus
	 * (C)-101  (S).
	 */
	public static final String I101sStringAbbre = "101  (S)";
	public static final String serverString = "(S)";
	/**
	 * reportExcl treats a row as a client row when its protocol string contains this text
	 * anywhere, tested with indexOf. The server side is chosen only by the exact strings.
	 */
	public static final String clientString = "(C)";
	
	/**
	 * DNP3 has no short form, so its full strings go into sheet names on both sides, as the Modbus
	 * ones do.
	 */
	public static final String dnp3cString = "DNP3 (C)";
	public static final String dnp3sString = "DNP3 (S)";
	
	/**
	 * Layout of an IEC 60870-5-103 row. Both writers read function type, type ID, information
	 * number, data object and class. The client also reads the IED at 9 and the server the cyclic
	 * transmission time at 10, so a server row needs 11 entries.
	 */
	public static final int I103_ID = 0;
	public static final int I103_INTERFACE = 1;
	public static final int I103_PROTOCOL = 2;
	public static final int I103_TAGNAME = 3;
	public static final int I103_FUNCTIONTYPE = 4;
	public static final int I103_TYPEID = 5;
	public static final int I103_INFORMATIONNUMBER = 6;
	public static final int I103_DATAOBJECT = 7;
	public static final int I103_CLASS = 8;
	public static final int I103_IED = 9;
	public static final int I103_CYCLICTRANSTIME = 10;
	
	/**
	 * Unlike the 101 and 104 strings, these hold a single space before the bracket, and rows must
	 * match that exactly.
	 */
	public static final String I103cString = "IEC 60870-5-103 (C)";
	public static final String I103cStringAbbre = "103 (C)";
	public static final String I103sString = "IEC 60870-5-103 (S)";
	public static final String I103sStringAbbre = "103 (S)";
	
	/**
	 * Layout of an IEC 61850 row. The client writer reads the tag at 3 and the server writer the
	 * path at 4. Both read data type, exchange type and FC, so index 9 is the highest read and a
	 * row needs 10 entries.
	 */
	public static final int IEC61850_ID = 0;
	public static final int IEC61850_INTERFACE = 1;
	public static final int IEC61850_PROTOCOL = 2;
	public static final int IEC61850_TAGNAME = 3;
	public static final int IEC61850_PATH = 4;
	public static final int IEC61850_DATATYPE = 5;
	public static final int IEC61850_EXCHANGETYPE = 6;
	public static final int IEC61850_FUNCTIONTYPE = 7;
	public static final int IEC61850_CDC = 8;
	public static final int IEC61850_FC = 9;
	public static final int IEC61850_IED = 10;

	/**
	 * reportExcl matches these with equals. The Abbre forms appear in sheet names, as in 61850
	 * (C)-Modbus (S).
	 */
	public static final String IEC61850cString = "IEC 61850 (C)";
	public static final String IEC61850cStringAbbre = "61850 (C)";
	public static final String IEC61850sString = "IEC 61850 (S)";
	public static final String IEC61850sStringAbbre = "61850 (S)";
	
	/**
	 * The file reportExcl writes, set by genFileName or genFileNameForSocket. Each call of those
	 * replaces it, and reportExcl writes whatever path it holds at that moment.
	 */
	public File outputFile;
	
	/**
	 * Starts with an empty points list, and no rows exist until getMap runs.
	 */
	public ENodeTreeMap(ENodeTreeNode treeNode)
	{
		this.treeNode = treeNode;
		points = new ArrayList<ArrayList<String>>();
	}
	
	/**
	 * All header writers share one contract: write their labels into one row starting at column,
	 * one cell per label, and return how many cells they wrote. Callers start at 0, so the count
	 * doubles as the next free column. Here it is 9, so the server header that follows starts at
	 * column 9.
	 */
	int writeModbusCHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		// Counts the cells written rather than the final column. If addCell throws partway, the
		// return is the number placed so far, and the next block starts right after them.
		int useColumn = 0;
		try 
		{
			// column++ passes the current column and then moves on, so each label lands one cell
			// to the right of the previous one without a separate index.
			Label templabel = new Label(column++,row,"MODBUS_INTERFACE(C)",cellFormat);
			sheet.addCell(templabel);
			// Rises with column, so after the ninth label the method returns 9.
			useColumn++;		
			
			templabel = new Label(column++,row,"MODBUS_IED(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_TAG(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_FUNCTION(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODUBS_DATATYPE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_STARTADDRESS(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			// In data rows writeModbusC puts MODBUS_RANGE under COUNT and MODBUS_ADDRESS under
			// STARTADDRESS. Labels and row fields are matched only by their order in the two
			// methods, so reordering one without the other shifts values under the wrong heading.
			templabel = new Label(column++,row,"MODBUS_COUNT(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_POLLTIME(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_DATASWAP/INVERT(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
		} catch (WriteException e) 
		{
			// The exception is only printed. The cells already added stay in the sheet, and the
			// method still returns normally with the partial count.
			e.printStackTrace();
		}	
		
		return useColumn;
	}
	
	/**
	 * Eight labels in the same order writeI104C fills them, so the 104 client block takes columns
	 * 0 to 7.
	 */
	int writeI104CHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"I104_INTERFACE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,"I104_IED(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_TAG(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_DATATYPE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_STARTIOA(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_COUNT(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_TIMESTAMP(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_OPERATIONMODE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}	
		
		return useColumn;
	}	
	
	/**
	 * The same eight labels as the 104 client header, with the 101 prefix, matching writeI101C
	 * cell for cell.
	 */
	int writeI101CHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"I101_INTERFACE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,"I101_IED(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_TAG(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_DATATYPE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_STARTIOA(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_COUNT(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_TIMESTAMP(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_OPERATIONMODE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}		
		return useColumn;
	}		
	
	/**
	 * Unlike the client block, the server block has no IED, tag or poll time columns and adds
	 * exclusive mode and map offset. After the nine-label Modbus client header, these eight labels
	 * take columns 9 to 16.
	 */
	int writeModbusSHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"MODBUS_INTERFACE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,"MODBUS_FUNCTION(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODUBS_DATATYPE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_STARTADDRESS(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_COUNT(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_EXCLUSIVEMODE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_MAPOFFSET(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"MODBUS_DATASWAP/INVERT(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}	
		
		return useColumn;
	}
	
	/**
	 * Nine labels. Compared with the 104 client header, it drops IED and tag and adds GROUP,
	 * CYCLICTRANSTIME and SBOTIMEOUT.
	 */
	int writeI104SHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"I104_INTERFACE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,"I104_DATATYPE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_STARTIOA(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_COUNT(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_TIMESTAMP(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			// writeI104S puts I101_CAUSEOFTRANSMISSION in this column, as the sixth cell of its
			// block.
			templabel = new Label(column++,row,"I104_GROUP(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_CYCLICTRANSTIME(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I104_OPERATIONMODE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
			templabel = new Label(column++,row,"I104_SBOTIMEOUT(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}	
	
	/**
	 * Mirrors writeI104SHeader label for label with the 101 prefix, and writeI101S fills the nine
	 * cells in the same order.
	 */
	int writeI101SHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"I101_INTERFACE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,"I101_DATATYPE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_STARTIOA(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_COUNT(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_TIMESTAMP(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_GROUP(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_CYCLICTRANSTIME(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I101_OPERATIONMODE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
			templabel = new Label(column++,row,"I101_SBOTIMEOUT(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}		
		
		return useColumn;
	}	
	
	/**
	 * Data writers follow the header contract but take their text from node through the index
	 * constants. The order of get calls must match the order of labels in writeModbusCHeader, or
	 * values land under the wrong heading. A row shorter than 13 entries throws
	 * IndexOutOfBoundsException. It is not caught here and leaves reportExcl.
	 */
	int writeModbusC(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			// Index 1. The IED from index 8 comes next, so the written order does not follow index
			// order.
			Label templabel = new Label(column++,row,node.get(MODBUS_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,node.get(MODBUS_IED),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_TAGNAME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_FUNCTION),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_DATATYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			// MODBUS_ADDRESS and the MODBUS_RANGE cell below it go under the STARTADDRESS and
			// COUNT headings.
			templabel = new Label(column++,row,node.get(MODBUS_ADDRESS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_RANGE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_POLLTIME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_DATASWAPINVERT),cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}		
		
		return useColumn;
	}		
	
	/**
	 * Reads the 104 client row through the I101_* indices, so interface, IED, tag, data type,
	 * address, range, time stamp type and operation mode must sit where a 101 row keeps them. The
	 * IED comes from index 9 even though it is the second cell written.
	 */
	int writeI104C(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(I101_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_IED),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_TAGNAME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_DATATYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_INFORMATIONOBJECTADDRESS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_RANGE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_TIMESTAMPTYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_OPERATIONMODE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}		
	
	/**
	 * Identical in order and indices to writeI104C; only the header placed above it differs.
	 */
	int writeI101C(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(I101_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_IED),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_TAGNAME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_DATATYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_INFORMATIONOBJECTADDRESS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_RANGE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_TIMESTAMPTYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_OPERATIONMODE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
		}
		catch (WriteException e)
		{		
			e.printStackTrace();
		}
	
		return useColumn;
	}		
	
	/**
	 * Fills the eight Modbus server columns from indices 1, 4, 5, 6, 7, 10, 11 and 12 in that
	 * order. Exclusive mode at 10 and map offset at 11 fill the columns that the client block uses
	 * for IED and tag.
	 */
	int writeModbusS(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(MODBUS_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,node.get(MODBUS_FUNCTION),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_DATATYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_ADDRESS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_RANGE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_EXCLUSIVEMODE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_MAPOFFSET),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(MODBUS_DATASWAPINVERT),cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}
	
	/**
	 * Nine cells matching writeI104SHeader by position. SBOTIMEOUT at 11 is written after
	 * OPERATIONMODE at 12, so here too the written order does not follow index order.
	 */
	int writeI104S(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(I101_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_DATATYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_INFORMATIONOBJECTADDRESS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_RANGE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_TIMESTAMPTYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_CAUSEOFTRANSMISSION),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_CYCLICTRANSTIME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_OPERATIONMODE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
			templabel = new Label(column++,row,node.get(I101_SBOTIMEOUT),cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}
	
	/**
	 * The same nine indices in the same order as writeI104S.
	 */
	int writeI101S(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(I101_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_DATATYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_INFORMATIONOBJECTADDRESS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_RANGE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_TIMESTAMPTYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_CAUSEOFTRANSMISSION),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_CYCLICTRANSTIME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I101_OPERATIONMODE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
			templabel = new Label(column++,row,node.get(I101_SBOTIMEOUT),cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}	
	
	/**
	 * Eight labels. In data rows writeDnp3C fills COUNT with DNP3_RANGE and STARTADDRESS with
	 * DNP3_ADDRESS.
	 */
	int writeDnp3CHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"DNP3_INTERFACE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,"DNP3_IED(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"DNP3_TAG(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"DNP3_GROUP(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"DNP3_DATATYPE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"DNP3_STARTADDRESS(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"DNP3_COUNT(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			// In data rows writeDnp3C fills this eighth cell from DNP3_CMDTYPE.
			templabel = new Label(column++,row,"DNP3_OPERATIONMODE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;		
	}

	/**
	 * Reads the interface, the IED at 10, then indices 3 to 7 and the command type at 9. Class at
	 * 8 is left to writeDnp3S. A client row therefore needs at least 11 entries.
	 */
	int writeDnp3C(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(DNP3_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_IED),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_TAGNAME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_GROUP),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_DATATYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_ADDRESS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_RANGE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_CMDTYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;		
	}

	
	/**
	 * Seven labels, the narrowest server block apart from IEC 61850, which has five. After a DNP3
	 * client header of eight, the block spans columns 8 to 14.
	 */
	int writeDnp3SHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"DNP3_INTERFACE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		

			templabel = new Label(column++,row,"DNP3_GROUP(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"DNP3_COUNT(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
			templabel = new Label(column++,row,"DNP3_CLASS(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
			templabel = new Label(column++,row,"DNP3_OPERATIONMODE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
			templabel = new Label(column++,row,"DNP3_ANALOGINPUTDEADBAND(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
			templabel = new Label(column++,row,"DNP3_SBOTIMEOUT(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;				
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}
	
	/**
	 * Cells pair with writeDnp3SHeader by position: interface, group, range under COUNT, class,
	 * command type under OPERATIONMODE, deadband and SBO timeout. Index 12 is the highest read, so
	 * a server row needs 13 entries.
	 */
	int writeDnp3S(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(DNP3_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_GROUP),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_RANGE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_CLASS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_CMDTYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_ANALOGINPUTDEADBAND),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(DNP3_SBOTIMEOUT),cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}
	
	/**
	 * Eight labels. A 103 client block has no data type or address columns; it uses function type,
	 * type ID, information number and data object instead.
	 */
	int writeI103CHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"I103_INTERFACE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,"I103_IED(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_TAGNAME(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_FUNCTIONTYPE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_TYPEID(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_INFORMATIONNUMBER(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_DATAOBJECT(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_CLASS(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;		
	}
	
	/**
	 * Writes eight cells in the order of writeI103CHeader, reading the IED from index 9 and the
	 * class from 8.
	 */
	int writeI103C(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(I103_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,node.get(I103_IED),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_TAGNAME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_FUNCTIONTYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_TYPEID),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_INFORMATIONNUMBER),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_DATAOBJECT),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_CLASS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;			
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;		
	}
	
	/**
	 * Drops the IED label but keeps the tag, unlike the other server headers, and adds the cyclic
	 * transmission time last.
	 */
	int writeI103SHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"I103_INTERFACE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;

			templabel = new Label(column++,row,"I103_TAGNAME(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
			templabel = new Label(column++,row,"I103_FUNCTIONTYPE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_TYPEID(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_INFORMATIONNUMBER(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_DATAOBJECT(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_CLASS(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"I103_CYCLICTRANSTIME(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}
	
	/**
	 * The same fields as writeI103C apart from the IED, with I103_CYCLICTRANSTIME at 10 as the
	 * last cell, so a server row needs 11 entries.
	 */
	int writeI103S(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(I103_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_TAGNAME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
		
			templabel = new Label(column++,row,node.get(I103_FUNCTIONTYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_TYPEID),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_INFORMATIONNUMBER),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_DATAOBJECT),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(I103_CLASS),cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
			templabel = new Label(column++,row,node.get(I103_CYCLICTRANSTIME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;	
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;		
	}

	/**
	 * Five labels. SCLDATATYPE heads the cell that writeIEC61850C reads from IEC61850_DATATYPE.
	 */
	int writeIEC61850CHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"IEC61850_INTERFACE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,"IEC61850_TAG(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;

			templabel = new Label(column++,row,"IEC61850_SCLDATATYPE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"IEC61850_EXCHANGETYPE(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"IEC61850_FC(C)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}
	
	/**
	 * Reads indices 1, 3, 5, 6 and 9 in that order, one cell per header label.
	 */
	int writeIEC61850C(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(IEC61850_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(IEC61850_TAGNAME),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(IEC61850_DATATYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(IEC61850_EXCHANGETYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(IEC61850_FC),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;		
	}
	
	/**
	 * The same five columns as the client header, with PATH(S) in place of the tag.
	 */
	int writeIEC61850SHeader(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,"IEC61850_INTERFACE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;		
			
			templabel = new Label(column++,row,"IEC61850_PATH(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;

			templabel = new Label(column++,row,"IEC61850_SCLDATATYPE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"IEC61850_EXCHANGETYPE(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,"IEC61850_FC(S)",cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;
	}
	
	/**
	 * Puts IEC61850_PATH, index 4, in the second cell, where the client writer puts the tag from
	 * index 3.
	 */
	int writeIEC61850S(int column, int row, WritableSheet sheet, WritableCellFormat cellFormat, ArrayList<String> node)
	{
		int useColumn = 0;
		try 
		{
			Label templabel = new Label(column++,row,node.get(IEC61850_INTERFACE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(IEC61850_PATH),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(IEC61850_DATATYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(IEC61850_EXCHANGETYPE),cellFormat);
			sheet.addCell(templabel);
			useColumn++;
			
			templabel = new Label(column++,row,node.get(IEC61850_FC),cellFormat);
			sheet.addCell(templabel);
			useColumn++;

		} catch (WriteException e) 
		{
			e.printStackTrace();
		}
		
		return useColumn;		
	}	
	
	/**
	 * Writes the report to outputFile. Call genFileName or genFileNameForSocket first to set the
	 * file, and getMap first to fill points. A pair of protocols with no shared ID gets no sheet
	 * at all. An IOException, such as a file that cannot be created, leaves the method as an
	 * UncheckedIOException; a WriteException is only printed. IndexOutOfBoundsException from a
	 * short row is not caught and leaves the method.
	 */
	public void reportExcl()
	{
		// Position handed to createSheet, so sheets appear in the order their first pair is met in
		// points, not in the order of the branches below.
		int sheetNumber = 0;
		
		// One slot per client-server protocol pair, 36 in all. A slot stays null until its pair is
		// first met, and the sizing pass after the loop skips null slots.
		WritableSheet modbusModbusSheet = null;
		WritableSheet modbusI101Sheet = null;
		WritableSheet modbusI104Sheet = null;
		WritableSheet modbusDnp3Sheet = null;
		WritableSheet modbusI103Sheet = null;
		WritableSheet modbusIEC61850Sheet = null;
		
		WritableSheet i101ModbusSheet = null;
		WritableSheet i101I101Sheet = null;
		WritableSheet i101I104Sheet = null;
		WritableSheet i101Dnp3Sheet = null;
		WritableSheet i101I103Sheet = null;
		WritableSheet i101IEC61850Sheet = null;
		
		WritableSheet i104ModbusSheet = null;
		WritableSheet i104I101Sheet = null;
		WritableSheet i104I104Sheet = null;
		WritableSheet i104Dnp3Sheet = null;
		WritableSheet i104I103Sheet = null;
		WritableSheet i104IEC61850Sheet = null;
		
		WritableSheet dnp3ModbusSheet = null;
		WritableSheet dnp3I101Sheet = null;
		WritableSheet dnp3I104Sheet = null;
		WritableSheet dnp3Dnp3Sheet = null;
		WritableSheet dnp3I103Sheet = null;
		WritableSheet dnp3IEC61850Sheet = null;
		
		WritableSheet i103ModbusSheet = null;
		WritableSheet i103I101Sheet = null;
		WritableSheet i103I104Sheet = null;
		WritableSheet i103Dnp3Sheet = null;
		WritableSheet i103I103Sheet = null;
		WritableSheet i103IEC61850Sheet = null;
		
		WritableSheet iec61850ModbusSheet = null;
		WritableSheet iec61850I101Sheet = null;
		WritableSheet iec61850I104Sheet = null;
		WritableSheet iec61850Dnp3Sheet = null;
		WritableSheet iec61850I103Sheet = null;
		WritableSheet iec61850IEC61850Sheet = null;
		
		// Next free row of each sheet. Zero means the sheet does not exist yet. The first match
		// creates it and writes the header at row 0 and the pair at row 1, leaving the counter at
		// 2.
		int modbusModbusRow = 0;
		int modbusI101Row = 0;
		int modbusI104Row = 0;
		int modbusDnp3Row = 0;
		int modbusI103Row = 0;
		int modbusIEC61850Row = 0;
		
		int i101ModbusRow = 0;
		int i101I101Row = 0;
		int i101I104Row = 0;
		int i101Dnp3Row = 0;
		int i101I103Row = 0;
		int i101IEC61850Row = 0;
		
		int i104ModbusRow = 0;
		int i104I101Row = 0;
		int i104I104Row = 0;
		int i104Dnp3Row = 0;
		int i104I103Row = 0;
		int i104IEC61850Row = 0;
		
		int dnp3ModbusRow = 0;
		int dnp3I101Row = 0;
		int dnp3I104Row = 0;
		int dnp3Dnp3Row = 0;
		int dnp3I103Row = 0;
		int dnp3IEC61850Row = 0;
		
		int i103ModbusRow = 0;
		int i103I101Row = 0;
		int i103I104Row = 0;
		int i103Dnp3Row = 0;
		int i103I103Row = 0;
		int i103IEC61850Row = 0;

		int iec61850ModbusRow = 0;
		int iec61850I101Row = 0;
		int iec61850I104Row = 0;
		int iec61850Dnp3Row = 0;
		int iec61850I103Row = 0;
		int iec61850IEC61850Row = 0;	
		
		try 
		{
			// Created before any row is read, so a bad outputFile fails at once with an
			// IOException and no row is processed.
			WritableWorkbook workbook =  Workbook.createWorkbook(outputFile);
			
			// Every cell in the report shares this one font and format, so header and data cells
			// look alike, and changing the font here changes the whole report.
			WritableFont chFont11w = new WritableFont(WritableFont.createFont("Noto Sans CJK TC Medium"), 11);
			WritableCellFormat cellFormat = new WritableCellFormat();
			cellFormat.setFont(chFont11w);
			
			// Pair every client point with the server points sharing its ID; one sheet per protocol pair
			for(ArrayList<String> nodeC : points)
			{
				// Skips rows whose protocol string lacks (C). A Modbus (S) row never starts a
				// pair, but it can still be matched as nodeS below. A row with a null protocol
				// throws NullPointerException here.
				if(!(nodeC.get(PROTCOL_PROTOCOL).indexOf(clientString) != -1))
				{
					continue;
				}
				
				// Walks the whole list again, including client rows and nodeC itself. Those fail
				// every server-string test below and add nothing.
				for(ArrayList<String> nodeS : points)
				{
					// Pairs by exact ID text, so every client row meets every server row with that
					// ID. With 2 Modbus client rows and 3 Modbus server rows all holding ID 7, the
					// Modbus sheet gets 6 data rows, the first client row's three before the
					// second's. A null client ID throws NullPointerException; a null server ID
					// just fails to match.
					if(nodeC.get(PROTCOL_ID).equals(nodeS.get(PROTCOL_ID)))
					{
						 // Each client string has its own branch with six server cases. A client
						 // row whose string contains (C) but matches none of the six client
						 // strings writes nothing, and the same holds for a server string outside
						 // the six cases.
						 if(nodeC.get(PROTCOL_PROTOCOL).equals(McString))
						 {
							 if(nodeS.get(PROTCOL_PROTOCOL).equals(MsString))
							 {
								// First pair for this sheet, so the sheet is created and gets its
								// header row before this pair is written.
								if(modbusModbusRow == 0)
								{
									modbusModbusSheet =  workbook.createSheet(McString+"-"+MsString, sheetNumber);
									sheetNumber++;
									
									int column = 0;
									// The chained counts set the layout: the client header returns
									// 9, so the server header starts at column 9 and adds 8 more
									// labels. The final value is not kept, because column is reset
									// for the data row.
									column = writeModbusCHeader(column,modbusModbusRow,modbusModbusSheet,cellFormat);
									column = writeModbusSHeader(column,modbusModbusRow,modbusModbusSheet,cellFormat);
									// The header takes row 0, so the counter moves to 1 before the
									// first data row.
									modbusModbusRow++;
								
									column = 0;
									// The client writer also returns 9, so the server cells start
									// at column 9 under their headers. That alignment holds only
									// while each data writer writes exactly as many cells as its
									// header writer writes labels.
									column = writeModbusC(column,modbusModbusRow,modbusModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,modbusModbusRow,modbusModbusSheet,cellFormat,nodeS);
									modbusModbusRow++;
								}
								else
								{
									// Later pairs reuse the sheet created above and take the next
									// row, and the header is not written again.
									int column = 0;
									column = writeModbusC(column,modbusModbusRow,modbusModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,modbusModbusRow,modbusModbusSheet,cellFormat,nodeS);
									modbusModbusRow++;
								}									
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I104sString))
							 {
								// Same pattern as the Modbus-Modbus case with the 104 server
								// writers. Every case below repeats it with its own sheet slot and
								// row counter, so adding a protocol means a new slot, counter,
								// case and sizing check.
								if(modbusI104Row == 0)
								{
									// The server side of the sheet name uses the short label.
									// Modbus and DNP3 servers keep their full strings.
									modbusI104Sheet =  workbook.createSheet(McString+"-"+I104sStringAbbre, sheetNumber);
									sheetNumber++;
									
									int column = 0;
									// A Modbus client with a 104 server gives 9 + 9 = 18 columns.
									column = writeModbusCHeader(column,modbusI104Row,modbusI104Sheet,cellFormat);
									column = writeI104SHeader(column,modbusI104Row,modbusI104Sheet,cellFormat);
									modbusI104Row++;
								
									column = 0;
									column = writeModbusC(column,modbusI104Row,modbusI104Sheet,cellFormat,nodeC);
									column = writeI104S(column,modbusI104Row,modbusI104Sheet,cellFormat,nodeS);
									modbusI104Row++;
								}
								else
								{
									int column = 0;
									column = writeModbusC(column,modbusI104Row,modbusI104Sheet,cellFormat,nodeC);
									column = writeI104S(column,modbusI104Row,modbusI104Sheet,cellFormat,nodeS);
									modbusI104Row++;
								}	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I101sString))
							 {
								if(modbusI101Row == 0)
								{
									modbusI101Sheet =  workbook.createSheet(McString+"-"+I101sStringAbbre, sheetNumber);
									sheetNumber++;
									
									int column = 0;
									column = writeModbusCHeader(column,modbusI101Row,modbusI101Sheet,cellFormat);
									column = writeI101SHeader(column,modbusI101Row,modbusI101Sheet,cellFormat);
									modbusI101Row++;
								
									column = 0;
									column = writeModbusC(column,modbusI101Row,modbusI101Sheet,cellFormat,nodeC);
									column = writeI101S(column,modbusI101Row,modbusI101Sheet,cellFormat,nodeS);
									modbusI101Row++;
								}
								else
								{
									int column = 0;
									column = writeModbusC(column,modbusI101Row,modbusI101Sheet,cellFormat,nodeC);
									column = writeI101S(column,modbusI101Row,modbusI101Sheet,cellFormat,nodeS);
									modbusI101Row++;
								}	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(dnp3sString))
							 {
								if(modbusDnp3Row == 0)
								{
									// Full names on both sides give the sheet name Modbus (C)-DNP3
									// (S).
									modbusDnp3Sheet =  workbook.createSheet(McString+"-"+dnp3sString, sheetNumber);
									sheetNumber++;
									
									int column = 0;
									column = writeModbusCHeader(column,modbusDnp3Row,modbusDnp3Sheet,cellFormat);
									column = writeDnp3SHeader(column,modbusDnp3Row,modbusDnp3Sheet,cellFormat);
									modbusDnp3Row++;
								
									column = 0;
									column = writeModbusC(column,modbusDnp3Row,modbusDnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,modbusDnp3Row,modbusDnp3Sheet,cellFormat,nodeS);
									modbusDnp3Row++;
								}
								else
								{
									int column = 0;
									column = writeModbusC(column,modbusDnp3Row,modbusDnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,modbusDnp3Row,modbusDnp3Sheet,cellFormat,nodeS);
									modbusDnp3Row++;
								}	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I103sString))
							 {
								if(modbusI103Row == 0)
								{
									modbusI103Sheet =  workbook.createSheet(McString+"-"+I103sStringAbbre, sheetNumber);
									sheetNumber++;
									
									int column = 0;
									column = writeModbusCHeader(column,modbusI103Row,modbusI103Sheet,cellFormat);
									column = writeI103SHeader(column,modbusI103Row,modbusI103Sheet,cellFormat);
									modbusI103Row++;
								
									column = 0;
									column = writeModbusC(column,modbusI103Row,modbusI103Sheet,cellFormat,nodeC);
									column = writeI103S(column,modbusI103Row,modbusI103Sheet,cellFormat,nodeS);
									modbusI103Row++;
								}
								else
								{
									int column = 0;
									column = writeModbusC(column,modbusI103Row,modbusI103Sheet,cellFormat,nodeC);
									column = writeI103S(column,modbusI103Row,modbusI103Sheet,cellFormat,nodeS);
									modbusI103Row++;
								}	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(IEC61850sString))
							 {
								if(modbusIEC61850Row == 0)
								{
									modbusIEC61850Sheet =  workbook.createSheet(McString+"-"+IEC61850sStringAbbre, sheetNumber);
									sheetNumber++;
									
									int column = 0;
									column = writeModbusCHeader(column,modbusIEC61850Row,modbusIEC61850Sheet,cellFormat);
									column = writeIEC61850SHeader(column,modbusIEC61850Row,modbusIEC61850Sheet,cellFormat);
									modbusIEC61850Row++;
									
									column = 0;
									column = writeModbusC(column,modbusIEC61850Row,modbusIEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,modbusIEC61850Row,modbusIEC61850Sheet,cellFormat,nodeS);
									modbusIEC61850Row++;
								}
								else
								{
									int column = 0;
									column = writeModbusC(column,modbusIEC61850Row,modbusIEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,modbusIEC61850Row,modbusIEC61850Sheet,cellFormat,nodeS);
									modbusIEC61850Row++;
								}	 
							 }
						 }
						 else if(nodeC.get(PROTCOL_PROTOCOL).equals(I104cString))
						 {
							 // 104 client rows go through writeI104C, which reads them with the
							 // I101_* indices.
							 if(nodeS.get(PROTCOL_PROTOCOL).equals(MsString))
							 {
								 if(i104ModbusRow == 0)
								 {
									 // The client side of the name is abbreviated too, which gives
									 // 104 (C)-Modbus (S).
									 i104ModbusSheet =  workbook.createSheet(I104cStringAbbre+"-"+MsString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI104CHeader(column,i104ModbusRow,i104ModbusSheet,cellFormat);
									column = writeModbusSHeader(column,i104ModbusRow,i104ModbusSheet,cellFormat);
									i104ModbusRow++;
								
									column = 0;
									column = writeI104C(column,i104ModbusRow,i104ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,i104ModbusRow,i104ModbusSheet,cellFormat,nodeS);
									i104ModbusRow++;
								 }
								 else
								 {
									int column = 0;
									column = writeI104C(column,i104ModbusRow,i104ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,i104ModbusRow,i104ModbusSheet,cellFormat,nodeS);
									i104ModbusRow++;
								 }	 
							 }								
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I104sString))
							 {
								 if(i104I104Row == 0)
								 {
									 // Both sides are abbreviated, which gives 104 (C)-104 (S),
									 // with 8 + 9 = 17 columns.
									 i104I104Sheet =  workbook.createSheet(I104cStringAbbre+"-"+I104sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI104CHeader(column,i104I104Row,i104I104Sheet,cellFormat);
									column = writeI104SHeader(column,i104I104Row,i104I104Sheet,cellFormat);
									i104I104Row++;
								
									column = 0;
									column = writeI104C(column,i104I104Row,i104I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,i104I104Row,i104I104Sheet,cellFormat,nodeS);
									i104I104Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI104C(column,i104I104Row,i104I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,i104I104Row,i104I104Sheet,cellFormat,nodeS);
									i104I104Row++;
								 }	 
							 }		
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I101sString))
							 {
								 if(i104I101Row == 0)
								 {
									 i104I101Sheet =  workbook.createSheet(I104cStringAbbre+"-"+I101sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI104CHeader(column,i104I101Row,i104I101Sheet,cellFormat);
									column = writeI101SHeader(column,i104I101Row,i104I101Sheet,cellFormat);
									i104I101Row++;
								
									column = 0;
									column = writeI104C(column,i104I101Row,i104I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,i104I101Row,i104I101Sheet,cellFormat,nodeS);
									i104I101Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI104C(column,i104I101Row,i104I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,i104I101Row,i104I101Sheet,cellFormat,nodeS);
									i104I101Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(dnp3sString))
							 {
								 if(i104Dnp3Row == 0)
								 {
									 i104Dnp3Sheet =  workbook.createSheet(I104cStringAbbre+"-"+dnp3sString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI104CHeader(column,i104Dnp3Row,i104Dnp3Sheet,cellFormat);
									column = writeDnp3SHeader(column,i104Dnp3Row,i104Dnp3Sheet,cellFormat);
									i104Dnp3Row++;
								
									column = 0;
									column = writeI104C(column,i104Dnp3Row,i104Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,i104Dnp3Row,i104Dnp3Sheet,cellFormat,nodeS);
									i104Dnp3Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI104C(column,i104Dnp3Row,i104Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,i104Dnp3Row,i104Dnp3Sheet,cellFormat,nodeS);
									i104Dnp3Row++;
								 }	 
							 }	
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I103sString))
							 {
								 if(i104I103Row == 0)
								 {
									 i104I103Sheet =  workbook.createSheet(I104cStringAbbre+"-"+I103sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI104CHeader(column,i104I103Row,i104I103Sheet,cellFormat);
									column = writeI103SHeader(column,i104I103Row,i104I103Sheet,cellFormat);
									i104I103Row++;
								
									column = 0;
									column = writeI104C(column,i104I103Row,i104I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,i104I103Row,i104I103Sheet,cellFormat,nodeS);
									i104I103Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI104C(column,i104I103Row,i104I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,i104I103Row,i104I103Sheet,cellFormat,nodeS);
									i104I103Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(IEC61850sString))
							 {
								 if(i104IEC61850Row == 0)
								 {
									 i104IEC61850Sheet =  workbook.createSheet(I104cStringAbbre+"-"+IEC61850sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI104CHeader(column,i104IEC61850Row,i104IEC61850Sheet,cellFormat);
									column = writeIEC61850SHeader(column,i104IEC61850Row,i104IEC61850Sheet,cellFormat);
									i104IEC61850Row++;
									
									column = 0;
									column = writeI104C(column,i104IEC61850Row,i104IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,i104IEC61850Row,i104IEC61850Sheet,cellFormat,nodeS);
									i104IEC61850Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI104C(column,i104IEC61850Row,i104IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,i104IEC61850Row,i104IEC61850Sheet,cellFormat,nodeS);
									i104IEC61850Row++;
								 }	 
							 }
						 }
						 else if(nodeC.get(PROTCOL_PROTOCOL).equals(I101cString))
						 {
							 // The 101 client branch; its six cases mirror the 104 branch, using
							 // the 101 header and writers.
							 if(nodeS.get(PROTCOL_PROTOCOL).equals(MsString))
							 {
								 if(i101ModbusRow == 0)
								 {
									 i101ModbusSheet =  workbook.createSheet(I101cStringAbbre+"-"+MsString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI101CHeader(column,i101ModbusRow,i101ModbusSheet,cellFormat);
									column = writeModbusSHeader(column,i101ModbusRow,i101ModbusSheet,cellFormat);
									i101ModbusRow++;
								
									column = 0;
									column = writeI101C(column,i101ModbusRow,i101ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,i101ModbusRow,i101ModbusSheet,cellFormat,nodeS);
									i101ModbusRow++;
								 }
								 else
								 {
									int column = 0;
									column = writeI101C(column,i101ModbusRow,i101ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,i101ModbusRow,i101ModbusSheet,cellFormat,nodeS);
									i101ModbusRow++;
								 }	 
							 }								
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I104sString))
							 {
								 if(i101I104Row == 0)
								 {
									 i101I104Sheet =  workbook.createSheet(I101cStringAbbre+"-"+I104sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI101CHeader(column,i101I104Row,i101I104Sheet,cellFormat);
									column = writeI104SHeader(column,i101I104Row,i101I104Sheet,cellFormat);
									i101I104Row++;
								
									column = 0;
									column = writeI101C(column,i101I104Row,i101I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,i101I104Row,i101I104Sheet,cellFormat,nodeS);
									i101I104Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI101C(column,i101I104Row,i101I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,i101I104Row,i101I104Sheet,cellFormat,nodeS);
									i101I104Row++;
								 }	 
							 }		
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I101sString))
							 {
								 if(i101I101Row == 0)
								 {
									 i101I101Sheet =  workbook.createSheet(I101cStringAbbre+"-"+I101sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI101CHeader(column,i101I101Row,i101I101Sheet,cellFormat);
									column = writeI101SHeader(column,i101I101Row,i101I101Sheet,cellFormat);
									i101I101Row++;
								
									column = 0;
									column = writeI101C(column,i101I101Row,i101I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,i101I101Row,i101I101Sheet,cellFormat,nodeS);
									i101I101Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI101C(column,i101I101Row,i101I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,i101I101Row,i101I101Sheet,cellFormat,nodeS);
									i101I101Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(dnp3sString))
							 {
								 if(i101Dnp3Row == 0)
								 {
									 i101Dnp3Sheet =  workbook.createSheet(I101cStringAbbre+"-"+dnp3sString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI101CHeader(column,i101Dnp3Row,i101Dnp3Sheet,cellFormat);
									column = writeDnp3SHeader(column,i101Dnp3Row,i101Dnp3Sheet,cellFormat);
									i101Dnp3Row++;
								
									column = 0;
									column = writeI101C(column,i101Dnp3Row,i101Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,i101Dnp3Row,i101Dnp3Sheet,cellFormat,nodeS);
									i101Dnp3Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI101C(column,i101Dnp3Row,i101Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,i101Dnp3Row,i101Dnp3Sheet,cellFormat,nodeS);
									i101Dnp3Row++;
								 }	 
							 }	
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I103sString))
							 {
								 if(i101I103Row == 0)
								 {
									 i101I103Sheet =  workbook.createSheet(I101cStringAbbre+"-"+I103sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI101CHeader(column,i101I103Row,i101I103Sheet,cellFormat);
									column = writeI103SHeader(column,i101I103Row,i101I103Sheet,cellFormat);
									i101I103Row++;
								
									column = 0;
									column = writeI101C(column,i101I103Row,i101I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,i101I103Row,i101I103Sheet,cellFormat,nodeS);
									i101I103Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI101C(column,i101I103Row,i101I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,i101I103Row,i101I103Sheet,cellFormat,nodeS);
									i101I103Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(IEC61850sString))
							 {
								 if(i101IEC61850Row == 0)
								 {
									 i101IEC61850Sheet =  workbook.createSheet(I101cStringAbbre+"-"+IEC61850sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI101CHeader(column,i101IEC61850Row,i101IEC61850Sheet,cellFormat);
									column = writeIEC61850SHeader(column,i101IEC61850Row,i101IEC61850Sheet,cellFormat);
									i101IEC61850Row++;
									
									column = 0;
									column = writeI101C(column,i101IEC61850Row,i101IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,i101IEC61850Row,i101IEC61850Sheet,cellFormat,nodeS);
									i101IEC61850Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI101C(column,i101IEC61850Row,i101IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,i101IEC61850Row,i101IEC61850Sheet,cellFormat,nodeS);
									i101IEC61850Row++;
								 }	 
							 }
						 }
						 else if(nodeC.get(PROTCOL_PROTOCOL).equals(dnp3cString))
						 {
							 // The DNP3 client branch. Sheet names start with the full
							 // dnp3cString, since DNP3 has no short form.
							 if(nodeS.get(PROTCOL_PROTOCOL).equals(MsString))
							 {
								 if(dnp3ModbusRow == 0)
								 {
									 dnp3ModbusSheet =  workbook.createSheet(dnp3cString+"-"+MsString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeDnp3CHeader(column,dnp3ModbusRow,dnp3ModbusSheet,cellFormat);
									column = writeModbusSHeader(column,dnp3ModbusRow,dnp3ModbusSheet,cellFormat);
									dnp3ModbusRow++;
								
									column = 0;
									column = writeDnp3C(column,dnp3ModbusRow,dnp3ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,dnp3ModbusRow,dnp3ModbusSheet,cellFormat,nodeS);
									dnp3ModbusRow++;
								 }
								 else
								 {
									int column = 0;
									column = writeDnp3C(column,dnp3ModbusRow,dnp3ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,dnp3ModbusRow,dnp3ModbusSheet,cellFormat,nodeS);
									dnp3ModbusRow++;
								 }	 
							 }								
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I104sString))
							 {
								 if(dnp3I104Row == 0)
								 {
									 dnp3I104Sheet =  workbook.createSheet(dnp3cString+"-"+I104sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeDnp3CHeader(column,dnp3I104Row,dnp3I104Sheet,cellFormat);
									column = writeI104SHeader(column,dnp3I104Row,dnp3I104Sheet,cellFormat);
									dnp3I104Row++;
								
									column = 0;
									column = writeDnp3C(column,dnp3I104Row,dnp3I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,dnp3I104Row,dnp3I104Sheet,cellFormat,nodeS);
									dnp3I104Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeDnp3C(column,dnp3I104Row,dnp3I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,dnp3I104Row,dnp3I104Sheet,cellFormat,nodeS);
									dnp3I104Row++;
								 }	 
							 }		
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I101sString))
							 {
								 if(dnp3I101Row == 0)
								 {
									 dnp3I101Sheet =  workbook.createSheet(dnp3cString+"-"+I101sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeDnp3CHeader(column,dnp3I101Row,dnp3I101Sheet,cellFormat);
									column = writeI101SHeader(column,dnp3I101Row,dnp3I101Sheet,cellFormat);
									dnp3I101Row++;
								
									column = 0;
									column = writeDnp3C(column,dnp3I101Row,dnp3I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,dnp3I101Row,dnp3I101Sheet,cellFormat,nodeS);
									dnp3I101Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeDnp3C(column,dnp3I101Row,dnp3I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,dnp3I101Row,dnp3I101Sheet,cellFormat,nodeS);
									dnp3I101Row++;
								 }	 
							 }	
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(dnp3sString))
							 {
								 if(dnp3Dnp3Row == 0)
								 {
									 dnp3Dnp3Sheet =  workbook.createSheet(dnp3cString+"-"+dnp3sString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeDnp3CHeader(column,dnp3Dnp3Row,dnp3Dnp3Sheet,cellFormat);
									column = writeDnp3SHeader(column,dnp3Dnp3Row,dnp3Dnp3Sheet,cellFormat);
									dnp3Dnp3Row++;
								
									column = 0;
									column = writeDnp3C(column,dnp3Dnp3Row,dnp3Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,dnp3Dnp3Row,dnp3Dnp3Sheet,cellFormat,nodeS);
									dnp3Dnp3Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeDnp3C(column,dnp3Dnp3Row,dnp3Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,dnp3Dnp3Row,dnp3Dnp3Sheet,cellFormat,nodeS);
									dnp3Dnp3Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I103sString))
							 {
								 if(dnp3I103Row == 0)
								 {
									 dnp3I103Sheet =  workbook.createSheet(dnp3cString+"-"+I103sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeDnp3CHeader(column,dnp3I103Row,dnp3I103Sheet,cellFormat);
									column = writeI103SHeader(column,dnp3I103Row,dnp3I103Sheet,cellFormat);
									dnp3I103Row++;
								
									column = 0;
									column = writeDnp3C(column,dnp3I103Row,dnp3I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,dnp3I103Row,dnp3I103Sheet,cellFormat,nodeS);
									dnp3I103Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeDnp3C(column,dnp3I103Row,dnp3I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,dnp3I103Row,dnp3I103Sheet,cellFormat,nodeS);
									dnp3I103Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(IEC61850sString))
							 {
								 if(dnp3IEC61850Row == 0)
								 {
									 dnp3IEC61850Sheet =  workbook.createSheet(dnp3cString+"-"+IEC61850sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeDnp3CHeader(column,dnp3IEC61850Row,dnp3IEC61850Sheet,cellFormat);
									column = writeIEC61850SHeader(column,dnp3IEC61850Row,dnp3IEC61850Sheet,cellFormat);
									dnp3IEC61850Row++;
									
									column = 0;
									column = writeDnp3C(column,dnp3IEC61850Row,dnp3IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,dnp3IEC61850Row,dnp3IEC61850Sheet,cellFormat,nodeS);
									dnp3IEC61850Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeDnp3C(column,dnp3IEC61850Row,dnp3IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,dnp3IEC61850Row,dnp3IEC61850Sheet,cellFormat,nodeS);
									dnp3IEC61850Row++;
								 }	 
							 }
						 }
						 else if(nodeC.get(PROTCOL_PROTOCOL).equals(I103cString))
						 {
							 // The 103 client branch. writeI103CHeader and writeI103C give an
							 // eight-column client block, the same width as the 101 and 104 client
							 // blocks.
							 if(nodeS.get(PROTCOL_PROTOCOL).equals(MsString))
							 {
								 if(i103ModbusRow == 0)
								 {
									 i103ModbusSheet =  workbook.createSheet(I103cStringAbbre+"-"+MsString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI103CHeader(column,i103ModbusRow,i103ModbusSheet,cellFormat);
									column = writeModbusSHeader(column,i103ModbusRow,i103ModbusSheet,cellFormat);
									i103ModbusRow++;
								
									column = 0;
									column = writeI103C(column,i103ModbusRow,i103ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,i103ModbusRow,i103ModbusSheet,cellFormat,nodeS);
									i103ModbusRow++;
								 }
								 else
								 {
									int column = 0;
									column = writeI103C(column,i103ModbusRow,i103ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,i103ModbusRow,i103ModbusSheet,cellFormat,nodeS);
									i103ModbusRow++;
								 }	 
							 }								
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I104sString))
							 {
								 if(i103I104Row == 0)
								 {
									 i103I104Sheet =  workbook.createSheet(I103cStringAbbre+"-"+I104sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI103CHeader(column,i103I104Row,i103I104Sheet,cellFormat);
									column = writeI104SHeader(column,i103I104Row,i103I104Sheet,cellFormat);
									i103I104Row++;
								
									column = 0;
									column = writeI103C(column,i103I104Row,i103I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,i103I104Row,i103I104Sheet,cellFormat,nodeS);
									i103I104Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI103C(column,i103I104Row,i103I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,i103I104Row,i103I104Sheet,cellFormat,nodeS);
									i103I104Row++;
								 }	 
							 }		
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I101sString))
							 {
								 if(i103I101Row == 0)
								 {
									 i103I101Sheet =  workbook.createSheet(I103cStringAbbre+"-"+I101sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI103CHeader(column,i103I101Row,i103I101Sheet,cellFormat);
									column = writeI101SHeader(column,i103I101Row,i103I101Sheet,cellFormat);
									i103I101Row++;
								
									column = 0;
									column = writeI103C(column,i103I101Row,i103I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,i103I101Row,i103I101Sheet,cellFormat,nodeS);
									i103I101Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI103C(column,i103I101Row,i103I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,i103I101Row,i103I101Sheet,cellFormat,nodeS);
									i103I101Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(dnp3sString))
							 {
								 if(i103Dnp3Row == 0)
								 {
									 i103Dnp3Sheet =  workbook.createSheet(I103cStringAbbre+"-"+dnp3sString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI103CHeader(column,i103Dnp3Row,i103Dnp3Sheet,cellFormat);
									column = writeDnp3SHeader(column,i103Dnp3Row,i103Dnp3Sheet,cellFormat);
									i103Dnp3Row++;
								
									column = 0;
									column = writeI103C(column,i103Dnp3Row,i103Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,i103Dnp3Row,i103Dnp3Sheet,cellFormat,nodeS);
									i103Dnp3Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI103C(column,i103Dnp3Row,i103Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,i103Dnp3Row,i103Dnp3Sheet,cellFormat,nodeS);
									i103Dnp3Row++;
								 }	 
							 }	
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I103sString))
							 {
								 if(i103I103Row == 0)
								 {
									 // In 103 (C)-103 (S) both blocks carry a tag column, so each
									 // row shows a tag twice, in columns 2 and 9.
									 i103I103Sheet =  workbook.createSheet(I103cStringAbbre+"-"+I103sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI103CHeader(column,i103I103Row,i103I103Sheet,cellFormat);
									column = writeI103SHeader(column,i103I103Row,i103I103Sheet,cellFormat);
									i103I103Row++;
								
									column = 0;
									column = writeI103C(column,i103I103Row,i103I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,i103I103Row,i103I103Sheet,cellFormat,nodeS);
									i103I103Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI103C(column,i103I103Row,i103I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,i103I103Row,i103I103Sheet,cellFormat,nodeS);
									i103I103Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(IEC61850sString))
							 {
								 if(i103IEC61850Row == 0)
								 {
									 i103IEC61850Sheet =  workbook.createSheet(I103cStringAbbre+"-"+IEC61850sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeI103CHeader(column,i103IEC61850Row,i103IEC61850Sheet,cellFormat);
									column = writeIEC61850SHeader(column,i103IEC61850Row,i103IEC61850Sheet,cellFormat);
									i103IEC61850Row++;
									
									column = 0;
									column = writeI103C(column,i103IEC61850Row,i103IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,i103IEC61850Row,i103IEC61850Sheet,cellFormat,nodeS);
									i103IEC61850Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeI103C(column,i103IEC61850Row,i103IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,i103IEC61850Row,i103IEC61850Sheet,cellFormat,nodeS);
									i103IEC61850Row++;
								 }	 
							 }
							 
						 }
						 else if(nodeC.get(PROTCOL_PROTOCOL).equals(IEC61850cString))
						 {
							 // The IEC 61850 client branch, whose client block is the narrowest at
							 // five columns; with a DNP3 server block the sheet has 12 columns in
							 // all.
							 if(nodeS.get(PROTCOL_PROTOCOL).equals(MsString))
							 {
								 if(iec61850ModbusRow == 0)
								 {
									 iec61850ModbusSheet =  workbook.createSheet(IEC61850cStringAbbre+"-"+MsString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeIEC61850CHeader(column,iec61850ModbusRow,iec61850ModbusSheet,cellFormat);
									column = writeModbusSHeader(column,iec61850ModbusRow,iec61850ModbusSheet,cellFormat);
									iec61850ModbusRow++;
								
									column = 0;
									column = writeIEC61850C(column,iec61850ModbusRow,iec61850ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,iec61850ModbusRow,iec61850ModbusSheet,cellFormat,nodeS);
									iec61850ModbusRow++;
								 }
								 else
								 {
									int column = 0;
									column = writeIEC61850C(column,iec61850ModbusRow,iec61850ModbusSheet,cellFormat,nodeC);
									column = writeModbusS(column,iec61850ModbusRow,iec61850ModbusSheet,cellFormat,nodeS);
									iec61850ModbusRow++;
								 }	 
							 }								
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I104sString))
							 {
								 if(iec61850I104Row == 0)
								 {
									 iec61850I104Sheet =  workbook.createSheet(IEC61850cStringAbbre+"-"+I104sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeIEC61850CHeader(column,iec61850I104Row,iec61850I104Sheet,cellFormat);
									column = writeI104SHeader(column,iec61850I104Row,iec61850I104Sheet,cellFormat);
									iec61850I104Row++;
								
									column = 0;
									column = writeIEC61850C(column,iec61850I104Row,iec61850I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,iec61850I104Row,iec61850I104Sheet,cellFormat,nodeS);
									iec61850I104Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeIEC61850C(column,iec61850I104Row,iec61850I104Sheet,cellFormat,nodeC);
									column = writeI104S(column,iec61850I104Row,iec61850I104Sheet,cellFormat,nodeS);
									iec61850I104Row++;
								 }	 
							 }		
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I101sString))
							 {
								 if(iec61850I101Row == 0)
								 {
									 iec61850I101Sheet =  workbook.createSheet(IEC61850cStringAbbre+"-"+I101sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeIEC61850CHeader(column,iec61850I101Row,iec61850I101Sheet,cellFormat);
									column = writeI101SHeader(column,iec61850I101Row,iec61850I101Sheet,cellFormat);
									iec61850I101Row++;
								
									column = 0;
									column = writeIEC61850C(column,iec61850I101Row,iec61850I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,iec61850I101Row,iec61850I101Sheet,cellFormat,nodeS);
									iec61850I101Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeIEC61850C(column,iec61850I101Row,iec61850I101Sheet,cellFormat,nodeC);
									column = writeI101S(column,iec61850I101Row,iec61850I101Sheet,cellFormat,nodeS);
									iec61850I101Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(dnp3sString))
							 {
								 if(iec61850Dnp3Row == 0)
								 {
									 iec61850Dnp3Sheet =  workbook.createSheet(IEC61850cStringAbbre+"-"+dnp3sString, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeIEC61850CHeader(column,iec61850Dnp3Row,iec61850Dnp3Sheet,cellFormat);
									column = writeDnp3SHeader(column,iec61850Dnp3Row,iec61850Dnp3Sheet,cellFormat);
									iec61850Dnp3Row++;
								
									column = 0;
									column = writeIEC61850C(column,iec61850Dnp3Row,iec61850Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,iec61850Dnp3Row,iec61850Dnp3Sheet,cellFormat,nodeS);
									iec61850Dnp3Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeIEC61850C(column,iec61850Dnp3Row,iec61850Dnp3Sheet,cellFormat,nodeC);
									column = writeDnp3S(column,iec61850Dnp3Row,iec61850Dnp3Sheet,cellFormat,nodeS);
									iec61850Dnp3Row++;
								 }	 
							 }	
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(I103sString))
							 {
								 if(iec61850I103Row == 0)
								 {
									 iec61850I103Sheet =  workbook.createSheet(IEC61850cStringAbbre+"-"+I103sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeIEC61850CHeader(column,iec61850I103Row,iec61850I103Sheet,cellFormat);
									column = writeI103SHeader(column,iec61850I103Row,iec61850I103Sheet,cellFormat);
									iec61850I103Row++;
								
									column = 0;
									column = writeIEC61850C(column,iec61850I103Row,iec61850I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,iec61850I103Row,iec61850I103Sheet,cellFormat,nodeS);
									iec61850I103Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeIEC61850C(column,iec61850I103Row,iec61850I103Sheet,cellFormat,nodeC);
									column = writeI103S(column,iec61850I103Row,iec61850I103Sheet,cellFormat,nodeS);
									iec61850I103Row++;
								 }	 
							 }
							 else if(nodeS.get(PROTCOL_PROTOCOL).equals(IEC61850sString))
							 {
								 if(iec61850IEC61850Row == 0)
								 {
									 // Ten columns in all: the client block fills 0 to 4 and the
									 // server block 5 to 9, so the client tag sits in column 1 and
									 // the server path in column 6.
									 iec61850IEC61850Sheet =  workbook.createSheet(IEC61850cStringAbbre+"-"+IEC61850sStringAbbre, sheetNumber);
									 sheetNumber++;
									 
									int column = 0;
									column = writeIEC61850CHeader(column,iec61850IEC61850Row,iec61850IEC61850Sheet,cellFormat);
									column = writeIEC61850SHeader(column,iec61850IEC61850Row,iec61850IEC61850Sheet,cellFormat);
									iec61850IEC61850Row++;
									
									column = 0;
									column = writeIEC61850C(column,iec61850IEC61850Row,iec61850IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,iec61850IEC61850Row,iec61850IEC61850Sheet,cellFormat,nodeS);
									iec61850IEC61850Row++;
								 }
								 else
								 {
									int column = 0;
									column = writeIEC61850C(column,iec61850IEC61850Row,iec61850IEC61850Sheet,cellFormat,nodeC);
									column = writeIEC61850S(column,iec61850IEC61850Row,iec61850IEC61850Sheet,cellFormat,nodeS);
									iec61850IEC61850Row++;
								 }	 
							 }
							 
						 }
					}
				}
			}
			
	    	// Sizing runs only after every pair is written, because sheetAutoFitColumns measures
	    	// the cells present at that time. Only sheets that were created are sized.
	    	if(modbusModbusSheet != null)
	    	{
	    		sheetAutoFitColumns(modbusModbusSheet);
	    	}
	    	if(modbusI101Sheet != null)
	    	{
	    		sheetAutoFitColumns(modbusI101Sheet);
	    	}
	    	if(modbusI104Sheet != null)
	    	{
	    		sheetAutoFitColumns(modbusI104Sheet);
	    	}
	    	if(modbusDnp3Sheet != null)
	    	{
	    		sheetAutoFitColumns(modbusDnp3Sheet);
	    	}
	    	if(modbusI103Sheet != null)
	    	{
	    		sheetAutoFitColumns(modbusI103Sheet);
	    	}
	    	if(modbusIEC61850Sheet != null)
	    	{
	    		sheetAutoFitColumns(modbusIEC61850Sheet);
	    	}
	    	
	    	if(i101ModbusSheet != null)
	    	{
		    	sheetAutoFitColumns(i101ModbusSheet);
	    	}
	    	if(i101I101Sheet != null)
	    	{
		    	sheetAutoFitColumns(i101I101Sheet);
	    	}
	    	if(i101I104Sheet != null)
	    	{
	    		sheetAutoFitColumns(i101I104Sheet);
	    	}
	    	if(i101Dnp3Sheet != null)
	    	{
	    		sheetAutoFitColumns(i101Dnp3Sheet);
	    	}
	    	if(i101I103Sheet != null)
	    	{
	    		sheetAutoFitColumns(i101I103Sheet);
	    	}
	    	if(i101IEC61850Sheet != null)
	    	{
	    		sheetAutoFitColumns(i101IEC61850Sheet);
	    	}

	    	if(i104ModbusSheet != null)
	    	{
		    	sheetAutoFitColumns(i104ModbusSheet);
	    	}
	    	if(i104I101Sheet != null)
	    	{
		    	sheetAutoFitColumns(i104I101Sheet);
	    	}
	    	if(i104I104Sheet != null)
	    	{
	    		sheetAutoFitColumns(i104I104Sheet);
	    	}
	    	if(i104Dnp3Sheet != null)
	    	{
	    		sheetAutoFitColumns(i104Dnp3Sheet);
	    	}
	    	if(i104I103Sheet != null)
	    	{
	    		sheetAutoFitColumns(i104I103Sheet);
	    	}
	    	if(i104IEC61850Sheet != null)
	    	{
	    		sheetAutoFitColumns(i104IEC61850Sheet);
	    	} 

	    	if(dnp3ModbusSheet != null)
	    	{
	    		sheetAutoFitColumns(dnp3ModbusSheet);
	    	}
	    	if(dnp3I101Sheet != null)
	    	{
	    		sheetAutoFitColumns(dnp3I101Sheet);
	    	}
	    	if(dnp3I104Sheet != null)
	    	{
	    		sheetAutoFitColumns(dnp3I104Sheet);
	    	}
	    	if(dnp3Dnp3Sheet != null)
	    	{
	    		sheetAutoFitColumns(dnp3Dnp3Sheet);
	    	}
	    	if(dnp3I103Sheet != null)
	    	{
	    		sheetAutoFitColumns(dnp3I103Sheet);
	    	}
	    	if(dnp3IEC61850Sheet != null)
	    	{
	    		sheetAutoFitColumns(dnp3IEC61850Sheet);
	    	} 	    	
	    	
	    	if(i103ModbusSheet != null)
	    	{
	    		sheetAutoFitColumns(i103ModbusSheet);
	    	}
	    	if(i103I101Sheet != null)
	    	{
	    		sheetAutoFitColumns(i103I101Sheet);
	    	}
	    	if(i103I104Sheet != null)
	    	{
	    		sheetAutoFitColumns(i103I104Sheet);
	    	}
	    	if(i103Dnp3Sheet != null)
	    	{
	    		sheetAutoFitColumns(i103Dnp3Sheet);
	    	}
	    	if(i103I103Sheet != null)
	    	{
	    		sheetAutoFitColumns(i103I103Sheet);
	    	}
	    	if(i103IEC61850Sheet != null)
	    	{
	    		sheetAutoFitColumns(i103IEC61850Sheet);
	    	} 
	    	
	    	if(iec61850ModbusSheet != null)
	    	{
	    		sheetAutoFitColumns(iec61850ModbusSheet);
	    	}
	    	if(iec61850I101Sheet != null)
	    	{
	    		sheetAutoFitColumns(iec61850I101Sheet);
	    	}
	    	if(iec61850I104Sheet != null)
	    	{
	    		sheetAutoFitColumns(iec61850I104Sheet);
	    	}
	    	if(iec61850Dnp3Sheet != null)
	    	{
	    		sheetAutoFitColumns(iec61850Dnp3Sheet);
	    	}
	    	if(iec61850I103Sheet != null)
	    	{
	    		sheetAutoFitColumns(iec61850I103Sheet);
	    	}
	    	if(iec61850IEC61850Sheet != null)
	    	{
	    		sheetAutoFitColumns(iec61850IEC61850Sheet);
	    	}
	    	
			
			// The report is saved only when these lines are reached. write puts every sheet into
			// outputFile, and close releases the file.
			workbook.write();
			workbook.close();	
			
		} catch (IOException e) 
		{
			// A failure to create or write the file reaches the caller. Any sheets already built
			// are lost.
			throw new UncheckedIOException(e);
		} catch (WriteException e) 
		{
			// The exception is only printed, and the method returns normally as if the report had
			// been written.
			e.printStackTrace();
		}
	}
	
	/**
	 * Names the file after the current time as formatted by ENode.FILE_DATE_FORMAT, so the name
	 * changes only when the formatted time does.
	 */
	public void genFileName(File fileOutputDirectory)
	{
		// Gives names such as DetailDataPointReport_ followed by the formatted time and .xls,
		// which is the format of the jxl workbook that reportExcl writes.
		String name = String.format("DetailDataPointReport_%s.xls",ENode.FILE_DATE_FORMAT.format(new Date()));
		outputFile = new File(fileOutputDirectory, name);
	}
	
	/**
	 * Uses the caller's fileName in place of the time, so the same fileName always gives the same
	 * outputFile path.
	 */
	public void genFileNameForSocket(File fileOutputDirectory, String fileName)
	{
		// fileName goes in unchanged between the fixed prefix and the .xls suffix.
		String name = String.format("DetailDataPointReport_%s.xls",fileName);
		outputFile = new File(fileOutputDirectory, name);
	}
	
	/**
	 * Collects rows from every module descendant of treeNode by handing each module the shared
	 * points list. It never clears points first, so a second call adds to whatever the first left
	 * there.
	 */
	public void getMap()
	{
		// Visits only descendants for which isModule returns true; other nodes contribute no rows.
		for(ENodeTreeNode descendantTreeNode : treeNode.getDescendants(child -> child.isModule(), true))
		{
			// For each module, logs its base name, module name and node type to standard output
			// before gathering its rows.
			System.out.println(descendantTreeNode.getBaseName() + " " + descendantTreeNode.getENodeModule().getENodeModuleInformation().getModuleID().getModuleName() + " " +descendantTreeNode.getENodeTreeNodeType().name());
			// The module appends its own rows. For reportExcl to read them, their layout must
			// follow the index constants of their protocol.
			descendantTreeNode.getENodeModule().getAllPoints(points);
		}
	}
	
	/**
	 * Sets each column's width from the text already in its cells, so it must run after all rows
	 * of the sheet are written.
	 */
	private void sheetAutoFitColumns(WritableSheet sheet)
	{
		// getColumns gives the number of columns in use, up to 17 for a Modbus-Modbus sheet.
		for (int i = 0; i < sheet.getColumns(); i++)
		{
	        Cell[] cells = sheet.getColumn(i);
	        // Stays -1 for a column where no cell has text.
	        int longestStrLen = -1;

	        if (cells.length == 0)
	            continue;

	        for (int j = 0; j < cells.length; j++)
	        {
	            // The test uses the raw length but stores the trimmed one, so the result is the
	            // trimmed length of the last cell whose raw length beat the stored figure. In a
	            // column headed MODBUS_FUNCTION(C) whose values are shorter, that is 18.
	            if (cells[j].getContents().length() > longestStrLen)
	            {
	                String str = cells[j].getContents();
	                
	                // Empty cells never set the length.
	                if (str == null || str.isEmpty())
	                    continue;
	                longestStrLen = str.trim().length();
	            }
	        }

	        // A column with only empty cells keeps its default width.
	        if (longestStrLen == -1)
	            continue;
	        
	        // Caps the character count at 255, so the widest column gets 255 * 380 + 100 = 97000.
	        if (longestStrLen > 255)
	            longestStrLen = 255;
	        
	        CellView cv = sheet.getColumnView(i);
	        // Width grows by 380 units per character plus a margin of 100. The 25-character header
	        // MODBUS_DATASWAP/INVERT(C) gives 25 * 380 + 100 = 9600.
	        cv.setSize(longestStrLen * 380 + 100);
	        // The changed size takes effect only once the view is stored back for column i.
	        sheet.setColumnView(i, cv);
	    }
	}
}
