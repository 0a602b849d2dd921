/*
 * Builds a device holding a protocol client and a protocol server, each with point rows, then
 * turns them into an Excel report. getMap gathers every row in the tree, genFileNameForSocket
 * fixes the output file from a folder and a suffix, and reportExcl writes it. A sheet is made for
 * a client and server protocol pair only where both sides hold the same point ID, with the
 * client's columns first and the server's after them. genFileName instead stamps the file name
 * with the current time.
 */
package enode.common.treenode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import enode.common.TestSupport.Device;
import enode.common.TestSupport.Module;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ENodeTreeMapTest {

    @TempDir
    Path directory;

    /** A row laid out as the report reads it: ID, interface, protocol, tag, then protocol fields. */
    private static ArrayList<String> row(String id, String protocol, String tag) {
        // The row has 13 entries: four leading columns, then fields 4 to 12, each written as
        // tag.field so that every cell can be traced back to its row.
        ArrayList<String> row = new ArrayList<>(Arrays.asList(id, "ETH1", protocol, tag));
        for (int field = 4; field < 13; field++) {
            row.add(tag + "." + field);
        }
        return row;
    }

    @Test
    void theReportHasASheetPerProtocolPairThatSharesPointIds() throws Exception {
        ENodeTreeNode root = new ENodeTreeNode("Project", null, ENodeTreeNodeType.TREENODE_ROOT);
        Device device = new Device("Gateway");
        Module client = new Module("Modbus (C)");
        Module server = new Module("Modbus (S)");
        // ID 7 is on both the Modbus client and the Modbus server; IDs 8 and 9 have no partner, so
        // no DNP3 sheet is made.
        client.pointRows.add(row("7", "Modbus (C)", "Pump"));
        client.pointRows.add(row("8", "DNP3 (C)", "Valve"));
        server.pointRows.add(row("7", "Modbus (S)", "PumpOut"));
        server.pointRows.add(row("9", "DNP3 (S)", "Level"));
        root.add(device.getTreeNode());
        device.getTreeNode().add(client.getTreeNode());
        device.getTreeNode().add(server.getTreeNode());

        ENodeTreeMap map = new ENodeTreeMap(root);
        map.getMap();
        // All four rows are gathered, whether or not they have a partner.
        assertEquals(4, map.points.size());
        map.genFileNameForSocket(directory.toFile(), "site");
        assertEquals(new File(directory.toFile(), "DetailDataPointReport_site.xls"), map.outputFile);
        // reportExcl writes to outputFile, so the file name must be set first.
        map.reportExcl();

        Workbook workbook = Workbook.getWorkbook(map.outputFile);
        assertEquals(Arrays.asList("Modbus (C)-Modbus (S)"), Arrays.asList(workbook.getSheetNames()));
        Sheet sheet = workbook.getSheet(0);
        // The sheet holds one header row and one row for the shared ID 7.
        assertEquals(2, sheet.getRows());
        assertEquals("MODBUS_INTERFACE(C)", sheet.getCell(0, 0).getContents());
        assertEquals("MODBUS_TAG(C)", sheet.getCell(2, 0).getContents());
        // The server side starts at column 9, after the client's columns.
        assertEquals("MODBUS_INTERFACE(S)", sheet.getCell(9, 0).getContents());
        assertEquals("Pump", sheet.getCell(2, 1).getContents());
        assertEquals("PumpOut.4", sheet.getCell(10, 1).getContents());
        workbook.close();
    }

    @Test
    void genFileNameStampsTheReportWithTheTime() {
        ENodeTreeMap map = new ENodeTreeMap(new ENodeTreeNode("Project", null, ENodeTreeNodeType.TREENODE_ROOT));
        map.genFileName(directory.toFile());
        assertEquals(directory.toFile(), map.outputFile.getParentFile());
        // The name carries the date as year-month-day and the time as hours, minutes and seconds
        // marked h, m and s.
        assertEquals(true, map.outputFile.getName().matches("DetailDataPointReport_\\d{4}-\\d\\d-\\d\\d_\\d\\dh\\d\\dm\\d\\ds\\.xls"));
    }
}
