/*
 * Checks the cell-info columns of the tab-separated sample rows the app builds, against AppHost's
 * serving-cell constants. Each test starts the app with reporting on and waits for a PERIODICAL
 * SAMPLE row in either GNetWorldMainActivity.measurementBuffer or StandInServer.reportRows. Result
 * rows are then written directly with sequencer.appendResultLine after the measuring loop has
 * stopped. Their cell columns are compared with the event row's.
 */
package com.minevan.gnetreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The sample rows (issue 4): the cell-info columns of each row builder, for AppHost's serving cell. Columns are 1-based. */
@RunWith(RobolectricTestRunner.class)
public class ReportRowTest {

    /**
     * Positions are 1-based, so every lookup subtracts one: EVENT 39 is array index 38.
     */
    private static final int LEVEL = 4, MCC = 6, MNC = 7, LAC = 10, EVENT = 39, BAND = 53, CHANNEL = 56;

    private GNetWorldMainActivity activity;

    @Before
    public void start() throws Exception {
        // Both lists are static and outlive a test, so rows left over from an earlier test would
        // otherwise satisfy row() at once.
        GNetWorldMainActivity.measurementBuffer.clear();
        StandInServer.reportRows.clear();
        // Settings go in as key, value pairs. A sample added on each 500 ms pass makes an event
        // row appear within a few passes.
        activity = AppHost.start("report", true, "addmeasurementeachsample", true, "samplinginterval", "500");
    }

    @After
    public void stop() throws Exception {
        AppHost.stop(activity);
    }

    /** The first row, in the buffer or already sent, whose event column is this name. */
    private static String[] row(String event) {
        // Rows already sent are searched before the ones still buffered.
        List<String> rows = new ArrayList<>(StandInServer.reportRows);
        rows.addAll(GNetWorldMainActivity.measurementBuffer);
        for (String row : rows) {
            // The -1 limit keeps trailing empty cells, so the array length does not depend on
            // which cells at the end are blank. The length check skips rows too short to have an
            // event column.
            String[] columns = row.split("\t", -1);
            if (columns.length > EVENT && columns[EVENT - 1].equals(event)) return columns;
        }
        return null;
    }

    private static String[] eventRow() throws InterruptedException {
        // With reporting on, each pass logs this event through sendEvent.
        assertTrue(AppHost.runUntil(30000, () -> row("PERIODICAL SAMPLE") != null));
        // The lambda's result is not kept, so the row is looked up again once it is known to
        // exist.
        return row("PERIODICAL SAMPLE");
    }

    @Test
    public void eventRowCarriesTheServingCellInItsColumns() throws Exception {
        String[] row = eventRow();
        // The level column carries the RSRP and the LAC column the TAC. The band is expected as
        // "L3" for AppHost.EARFCN.
        assertEquals(String.valueOf(AppHost.RSRP), row[LEVEL - 1]);
        assertEquals(AppHost.MCC, row[MCC - 1]);
        assertEquals(AppHost.MNC, row[MNC - 1]);
        assertEquals(String.valueOf(AppHost.TAC), row[LAC - 1]);
        assertEquals("L3", row[BAND - 1]);
        assertEquals(String.valueOf(AppHost.EARFCN), row[CHANNEL - 1]);
    }

    @Test
    public void testResultRowHasTheEventRowsCellColumns() throws Exception {
        String[] event = eventRow();
        // With the measuring loop ended, no refresh runs while the result row reads the cell.
        AppHost.stop(activity);
        // This writes a PING TEST result row straight away without running any ping, so only the
        // row builder is exercised.
        GNetWorldMainActivity.sequencer.appendResultLine("PING TEST");
        String[] result = row("PING TEST");
        assertNotNull(result);
        // Equal lengths mean both builders emit the same column count. Each listed column is then
        // compared by position, for example BAND at index 52.
        assertEquals(event.length, result.length);
        for (int column : new int[] {LEVEL, 5, MCC, MNC, 8, 9, LAC, 11, 12, 13, 14, 15, 17, 52, BAND, CHANNEL, 57, 60, 61}) {
            assertEquals("column " + column, event[column - 1], result[column - 1]);
        }
    }

    @Test
    public void secondSimResultRowCarriesTheSecondSimsConnection() throws Exception {
        eventRow();
        AppHost.stop(activity);
        // With multi-SIM on, data on SIM 2 and a second CellSignalReport in place, the result row
        // is expected to take its connection columns (indexes 42 and 43) from the second SIM, not
        // from the primary's WIFI.
        GNetWorldMainActivity.multiSimEnabled = true;
        GNetWorldMainActivity.dataSim = 2;
        GNetWorldMainActivity.secondaryCells = new CellSignalReport(activity, 2, "", "API17");
        GNetWorldMainActivity.primaryCells.connectionType = "WIFI";
        GNetWorldMainActivity.secondaryCells.connectionType = "M";
        GNetWorldMainActivity.secondaryCells.subscriberIdText = AppHost.OPERATOR;
        GNetWorldMainActivity.sequencer.appendResultLine("PING TEST");
        String[] result = row("PING TEST");
        assertEquals("M", result[42]);
        assertEquals(AppHost.OPERATOR, result[43]);
    }
}
