/*
 * Drives the main activity under Robolectric on AppHost's phone and the local test servers. The
 * tests cover the start screen and menu, the settings round trip, refusing ads, the update offer,
 * the remote-config version block, the signature check and the crash report path. The activity
 * keeps its state in static fields and the servers collect received rows in static lists. So each
 * test resets them before it runs and ends the measuring loop afterwards, and tests that start
 * twice stop the first activity before the second start.
 */
package com.minevan.gnetreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.minevan.gnetreportdemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.StandInServer;

/** Issue 2: the main activity's start, its menu, settings, ads consent, gating checks and error report. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private GNetWorldMainActivity activity;

    @Before
    public void reset() {
        // Static fields outlive a test, so this reset keeps one test's buffered rows, counts and
        // flags out of the next test's assertions.
        GNetWorldMainActivity.measurementBuffer.clear();
        GNetWorldMainActivity.measuredCount = 0;
        // The ads test waits for reportRate to climb from this 1 to past 3.5.
        GNetWorldMainActivity.reportRate = 1;
        GNetWorldMainActivity.tamperDetected = false;
        // Starting from -1 lets the tamper test's check for a value above 150 show that the value
        // was set during that run.
        GNetWorldMainActivity.randomValue = -1;
        // With no server values, p1 is present only in tests that set it.
        FirebaseRemoteConfig.setServerValues(null);
        StandInServer.reportRows.clear();
        StandInServer.errorRows.clear();
        // "1" equals the app's own versionCode, so no update is offered unless a test raises it.
        StandInServer.latestVersionCode = "1";
    }

    @After
    public void stop() throws Exception {
        if (activity != null) AppHost.stop(activity);
    }

    private GNetWorldMainActivity start(Object... settings) throws Exception {
        activity = AppHost.start(settings);
        return activity;
    }

    @Test
    public void startShowsTitleStatesAndMenu() throws Exception {
        start("samplinginterval", "500");
        assertEquals("G-NetReport Demo v1.0", activity.getTitle().toString());
        assertEquals("Reporting: OFF", AppHost.text(activity, R.id.reportingstate));
        assertEquals("Test: OFF", AppHost.text(activity, R.id.datateststate));

        Menu menu = new RoboMenu(activity);
        // Both menu callbacks are called directly, as the framework would before showing the menu.
        // Visibility is read after the prepare step.
        assertTrue(activity.onCreateOptionsMenu(menu));
        activity.onPrepareOptionsMenu(menu);
        for (int id : new int[] {R.id.about1, R.id.settings, R.id.addmeasurement, R.id.privacypolicy, R.id.exit1, R.id.adspreferences,
                R.id.hideads, R.id.apppermissions, R.id.singletest, R.id.gnetlook, R.id.diagnostics}) {
            // The resource entry name is the failure message, so a missing item is named.
            assertNotNull(activity.getResources().getResourceEntryName(id), menu.findItem(id));
        }
        assertEquals("Run single test", menu.findItem(R.id.singletest).getTitle().toString());
        // Both ad items are visible right after a start.
        assertTrue(menu.findItem(R.id.adspreferences).isVisible());
        assertTrue(menu.findItem(R.id.hideads).isVisible());
    }

    @Test
    public void settingsItemOpensSettingsAndResumeAppliesAChangedSetting() throws Exception {
        start("samplinginterval", "500");
        // On these SDK levels the settings item opens SettingsActivity2. Building it from the
        // intent checks that its fragment loads the "report" preference.
        shadowOf(activity).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity2.class.getName(), intent.getComponent().getClassName());
        SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class, intent).setup().get();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(screen.findPreference("report"));

        // Writing the preference directly takes the place of a change on the settings screen.
        // Pausing and resuming makes the activity read the settings again in onResume.
        AppHost.prefs().edit().putBoolean("report", true).commit();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertTrue(GNetWorldMainActivity.reportActive);
        assertEquals("Reporting: ON", AppHost.text(activity, R.id.reportingstate));
    }

    /** Diagnostics reach the server while ads are allowed; once refused, flush only asks to allow them. */
    @Test
    public void refusingAdsStopsRecordingAndFlushShowsItsToast() throws Exception {
        start("report", true, "samplinginterval", "500", "timeinterval", "1000");
        // reportRate must pass 3.5 before diagnostics is chosen, and the resulting rows must reach
        // the server while ads are still allowed.
        assertTrue(AppHost.runUntil(20000, () -> GNetWorldMainActivity.reportRate > 3.5));
        shadowOf(activity).clickMenuItem(R.id.diagnostics);
        assertTrue(AppHost.runUntil(20000, () -> !StandInServer.reportRows.isEmpty()));

        shadowOf(activity).clickMenuItem(R.id.adspreferences);
        // The negative button refuses ads. The one-second run lets the refusal apply before
        // buffers, server rows and toasts are cleared, so the checks below see only what follows
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.run(1000);
        GNetWorldMainActivity.measurementBuffer.clear();
        StandInServer.reportRows.clear();
        ShadowToast.reset();

        shadowOf(activity).clickMenuItem(R.id.diagnostics);
        AppHost.run(2000);
        // After the refusal, diagnostics only shows the toast: nothing is buffered and nothing is
        // sent.
        assertTrue(ShadowToast.showedToast("Allow ads in [MENU - Ads preferences] to use online reporting."));
        assertTrue(GNetWorldMainActivity.measurementBuffer.isEmpty());
        assertTrue(StandInServer.reportRows.isEmpty());
    }

    /** The version page publishing a newer versionCode than the app's 1 offers the update; the same one does not. */
    @Test
    public void newerPublishedVersionOffersTheUpdate() throws Exception {
        start("samplinginterval", "500");
        // With matching versions, no dialog opens within two seconds. The first activity is
        // stopped before the second start so only one loop runs.
        AppHost.run(2000);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        AppHost.stop(activity);

        StandInServer.latestVersionCode = "2";
        start("samplinginterval", "500");
        // Waits up to 10 s for the version check to return and the dialog to open.
        assertTrue(AppHost.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void remoteConfigListingTheAppVersionSetsTamperDetected() throws Exception {
        start("samplinginterval", "500");
        AppHost.run(500);
        // With no p1 value, the flag is still false after half a second of running.
        assertFalse(GNetWorldMainActivity.tamperDetected);
        AppHost.stop(activity);

        // p1 lists blocked versions with their dots removed: "1.0" is listed as "10".
        FirebaseRemoteConfig.setServerValues(Collections.singletonMap("p1", "99/10"));
        start("samplinginterval", "500");
        // The flag is set once the remote config is fetched, and randomValue is then above 150.
        assertTrue(AppHost.runUntil(10000, () -> GNetWorldMainActivity.tamperDetected));
        assertTrue(GNetWorldMainActivity.randomValue > 150);
    }

    @Test
    public void unexpectedSignatureKillsTheProcess() throws Exception {
        start("samplinginterval", "500");
        // Not debuggable, so the kill is verifySignature's, not killIfDebuggable's.
        assertFalse(GNetWorldMainActivity.isDebuggable(activity));
        // ShadowProcess only records killProcess, so the test keeps running and can check that the
        // current pid was the target.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** An uncaught exception opens ErrorActivity with its trace, whose Send button posts it to the error server. */
    @Test
    public void uncaughtExceptionIsReportedThroughErrorActivity() throws Exception {
        start("samplinginterval", "500");
        // The activity installs the default handler when it starts; calling that handler on the
        // test thread acts as a crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("t2 failure"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());

        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        // The trace text begins with the exception's toString: the class name, then the message.
        assertTrue(error.errorView.getText().toString().startsWith("java.lang.IllegalStateException: t2 failure"));
        ((ViewGroup) error.errorView.getParent().getParent()).getChildAt(0).performClick();
        // Clicking the layout's first child, the Send button, starts the upload. The test then
        // waits for the trace's first line to appear among the rows the error server received.
        assertTrue(AppHost.runUntil(20000, () -> StandInServer.errorRows.contains("java.lang.IllegalStateException: t2 failure")));
    }
}
