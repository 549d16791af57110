/*
 * Drives online reporting end to end and checks the outcome in several places. Rows the app
 * reports land in StandInServer.reportRows; assertions also read the app's static counters and
 * buffer, the saved "buffer" preference and on-screen labels. @Before resets the static
 * GNetWorldMainActivity state that would otherwise carry over between tests, and @After stops both
 * the activity and the server. GPS fixes are injected through the LocationManager shadow and menu
 * clicks through the activity shadow, so the app receives them through its normal listeners.
 */
package com.minevan.gnetreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.minevan.gnetreportdemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** Online reporting: rows reach the report server (the stand-in), failed reports are kept, the menu items, auto indoor. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * The exact toast text both menu items must show when reporting is off.
     */
    private static final String NOT_ENABLED = "Online reporting is not enabled. Please enable online reporting in Settings - Online reporting.";
    /** MCC, MNC, eNB and cell of the phone's serving cell (CI 0x1A2B3C) as the rows carry them. */
    private static final String KNOWN_CELL = "\t262\t01\t6699\t60\t";

    private GNetWorldMainActivity activity;
    /**
     * Elapsed-realtime stamp of the last injected fix; fix() raises it by 10 s on each call.
     */
    private long fixNanos;

    @Before
    public void reset() {
        GNetWorldMainActivity.measurementBuffer.clear();
        GNetWorldMainActivity.measuredCount = 0;
        GNetWorldMainActivity.reportRate = 1;
        GNetWorldMainActivity.eventsBuffered = false;
        GNetWorldMainActivity.indoorOnly = false;
        GNetWorldMainActivity.locationEnabled = true;
        GNetWorldMainActivity.pendingPoints.clear();
        StandInServer.reportRows.clear();
    }

    @After
    public void end() throws Exception {
        if (activity != null) AppHost.stop(activity);
        StandInServer.stop();
    }

    private static GNetWorldMainActivity start(Object... settings) throws Exception {
        // Every start turns the continuous data test off and samples every 300 ms; the caller's
        // key, value pairs are appended after these.
        List<Object> all = new ArrayList<>(Arrays.asList("datatest", false, "samplinginterval", "300"));
        all.addAll(Arrays.asList(settings));
        return AppHost.start(all.toArray());
    }

    private static boolean eventsReady() {
        return GNetWorldMainActivity.reportRate > 2; // logEvent records nothing before
    }

    @Test
    public void periodicReportSendsTheKnownCellsSamplesAndCountsThem() throws Exception {
        // 300 ms steps do not add up to exactly 15.0: the report must fire all the same.
        activity = start("report", true, "reportinginterval", "15");
        // measuredCount rises once a report has reached the server.
        assertTrue(AppHost.runUntil(60000, () -> GNetWorldMainActivity.measuredCount > 0));
        List<String> sent = new ArrayList<>(StandInServer.reportRows);
        // Every sent row must be counted exactly once, and no sent row may still sit in the
        // buffer.
        assertEquals(GNetWorldMainActivity.measuredCount, sent.size());
        assertTrue(sent.get(0).contains(KNOWN_CELL));
        // The report logs itself: at least one sent row carries both SENDING_REPORT and PERIODICAL
        // REPORTING.
        assertTrue(sent.stream().anyMatch(r -> r.contains("\tSENDING_REPORT\t") && r.contains("\tPERIODICAL REPORTING\t")));
        for (String row : sent) assertFalse(GNetWorldMainActivity.measurementBuffer.contains(row));
        // The label is updated separately from the counter, so the test waits for it rather than
        // reading it once.
        assertTrue(AppHost.runUntil(5000, () -> AppHost.text(activity, R.id.sentsamples).equals("Reported samples: " + sent.size())));
    }

    @Test
    public void rowsTheServerDidNotTakeAreKeptSavedAndSentOnTheNextFlush() throws Exception {
        activity = start("report", true, "usebuffering", true);
        // With the server down before events are ready, the report set off by the Diagnostics item
        // cannot be delivered.
        StandInServer.stop();
        assertTrue(AppHost.runUntil(20000, ReportingTest::eventsReady));
        shadowOf(activity).clickMenuItem(R.id.diagnostics);
        // the failed report has ended (a flush while it runs sends nothing) and left the rows saved
        assertTrue(AppHost.runUntil(20000, () -> activity.reportTask.getStatus() == AsyncTask.Status.FINISHED
                && !AppHost.prefs().getString("buffer", "").isEmpty()));
        // Saved rows are stored one per line in the "buffer" preference.
        List<String> saved = Arrays.asList(AppHost.prefs().getString("buffer", "").split("\n"));
        // No row reached the server, so nothing was counted.
        assertEquals(0, GNetWorldMainActivity.measuredCount);
        assertTrue(GNetWorldMainActivity.measurementBuffer.stream().anyMatch(r -> r.contains("\tDIAGNOSTICS\t")));
        assertFalse(saved.contains("")); // nothing was saved at the start: no empty row was queued

        // The second Diagnostics click flushes again, now to a running server. The "x" default
        // below means only an emptied key, not a missing one, ends the wait.
        StandInServer.start(80);
        shadowOf(activity).clickMenuItem(R.id.diagnostics);
        assertTrue(AppHost.runUntil(20000, () -> AppHost.prefs().getString("buffer", "x").isEmpty()));
        // Every row that had been saved must have arrived at the server.
        assertTrue(StandInServer.reportRows.containsAll(saved));
        assertTrue(GNetWorldMainActivity.measuredCount > 0);
    }

    @Test
    public void addMeasurementFromTheMenuSendsATestSampleWithTheComment() throws Exception {
        activity = start("report", true);
        assertTrue(AppHost.runUntil(20000, ReportingTest::eventsReady));
        shadowOf(activity).clickMenuItem(R.id.addmeasurement);
        // The dialog's view is the comment field; its text must appear as its own tab-delimited
        // cell in the TEST_SAMPLE row.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("stairs level 2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(20000, () -> StandInServer.reportRows.stream()
                .anyMatch(r -> r.contains("\tTEST_SAMPLE\t") && r.contains("\tstairs level 2\t") && r.contains(KNOWN_CELL))));
    }

    @Test
    public void withReportingOffAddMeasurementAndDiagnosticsOnlyTellSo() throws Exception {
        activity = start("report", false);
        for (int item : new int[] {R.id.addmeasurement, R.id.diagnostics}) {
            // Reset first so that the latest toast belongs to this click. idle() then runs the
            // posted work that shows it.
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(item);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(NOT_ENABLED, ShadowToast.getTextOfLatestToast());
        }
    }

    /** A GPS fix as the phone's location service hands it to the app's listeners. */
    private void fix(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(fixNanos += 10_000_000_000L); // past the listeners' minimum update intervals
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static boolean strictlyBetween(String row, double lat1, double lon1, double lat2, double lon2) {
        // Longitude is read from index 1 and latitude from index 2. Rows with missing or
        // non-numeric cells throw, and are counted as outside.
        String[] c = row.split("\t");
        try {
            double lon = Double.parseDouble(c[1]), lat = Double.parseDouble(c[2]);
            // Strict comparisons leave out rows at exactly the two real fixes, so only
            // interpolated positions count.
            return lat > lat1 && lat < lat2 && lon > lon1 && lon < lon2;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Test
    public void autoIndoorSendsTheSamplesBufferedWithoutGoodFixAtInterpolatedPositions() throws Exception {
        // A fix counts as good only when its accuracy is within 20; the "2" time threshold applies
        // as well.
        activity = start("report", true, "autoindoor", true, "thresholdaccuracy", "20", "thresholdtime", "2");
        fix(50.0, 14.0, 5);
        assertTrue(AppHost.runUntil(10000, () -> AppHost.text(activity, R.id.autoindoorinfo).equals("Auto indoor: GPS fix is good.")));
        fix(50.0, 14.0, 100); // indoors: accuracy worse than thresholdaccuracy
        // Samples taken during the bad-fix stretch collect in pendingPoints until a good fix
        // returns.
        assertTrue(AppHost.runUntil(20000, () -> GNetWorldMainActivity.pendingPoints.size() >= 3));
        // The good fix at a new position ends the stretch. Its buffered samples are then sent at
        // positions between the two fixes, strictly inside latitude 50.0 to 50.01 and longitude
        // 14.0 to 14.02.
        fix(50.01, 14.02, 5);
        assertTrue(AppHost.runUntil(20000, () -> StandInServer.reportRows.stream().anyMatch(r -> r.contains("\tAUTO INDOOR END REPORT\t"))));
        long between = StandInServer.reportRows.stream().filter(r -> strictlyBetween(r, 50.0, 14.0, 50.01, 14.02)).count();
        assertTrue("interpolated rows: " + between, between >= 2);
    }
}
