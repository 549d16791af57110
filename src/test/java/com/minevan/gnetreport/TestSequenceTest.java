/*
 * Runs the app's single test sequence in its data, voice-call and SMS forms. Each test checks the
 * rows it logs, the counters on screen and that the test switches itself off. start turns
 * reporting on with a one-hour report interval, so rows stay in measurementBuffer where rows()
 * counts them by event name; it then waits until events are recorded. One test goes through the
 * menu and its confirm dialog; the others set sequencer.testActive and call startSingleTest
 * directly. The phone side is played through the TelephonyManager shadow and by firing the SMS
 * sent and delivery PendingIntents.
 */
package com.minevan.gnetreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.minevan.gnetreportdemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The data, voice-call and SMS test sequences, each started as a single test the way the menu starts it,
 * against the stand-in server, the real ping to 127.0.0.1 and the phone and SMS shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSequenceTest {

    private GNetWorldMainActivity activity;

    @Before
    public void reset() {
        GNetWorldMainActivity.measurementBuffer.clear();
        // The server's byte counters are static, so they are zeroed to make the transfer checks
        // count only this test's traffic.
        StandInServer.bytesSent.set(0);
        StandInServer.bytesReceived.set(0);
    }

    @After
    public void end() throws Exception {
        if (activity != null) AppHost.stop(activity);
    }

    /** Starts the app with reporting on and no continuous test, these settings added, and waits until events are recorded. */
    private GNetWorldMainActivity start(Object... settings) throws Exception {
        // Later pairs in settings add to or follow these defaults.
        List<Object> all = new ArrayList<>(Arrays.asList("datatest", false, "report", true, "samplinginterval", "500",
                "reportinginterval", "3600", "pause_data", "0", "pause_test", "1"));
        all.addAll(Arrays.asList(settings));
        activity = AppHost.start(all.toArray());
        // The same readiness check as in ReportingTest: events logged before this would not be
        // recorded.
        assertTrue(AppHost.runUntil(10000, () -> GNetWorldMainActivity.reportRate > 2));
        return activity;
    }

    private static long rows(String name) {
        // Matching with tabs on both sides keeps a name from also counting longer event names that
        // contain it.
        return GNetWorldMainActivity.measurementBuffer.stream().filter(r -> r.contains("\t" + name + "\t")).count();
    }

    private void assertTestOff() throws InterruptedException {
        // dataTestOn is cleared when the sequence ends. The label and the sequencer flag must then
        // agree with it.
        assertTrue(AppHost.runUntil(60000, () -> !GNetWorldMainActivity.dataTestOn));
        assertEquals("Test: OFF", AppHost.text(activity, R.id.datateststate));
        assertFalse(GNetWorldMainActivity.sequencer.testActive);
    }

    @Test
    public void singleTestFromTheMenuPingsUploadsDownloadsAndSwitchesOff() throws Exception {
        start("pingurl", "127.0.0.1", "ultesturl", "http://127.0.0.1/upload", "dltesturl", "http://127.0.0.1/download",
                "datatestultime", "1", "datatestdltime", "1", "pause_data", ""); // an emptied pause keeps its default
        shadowOf(activity).clickMenuItem(R.id.singletest);
        // Confirming the dialog starts the test. run(0) lets the work this posts reach the screen
        // before the label is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(0);
        assertEquals("Test: SINGLE", AppHost.text(activity, R.id.datateststate));
        assertTrue(GNetWorldMainActivity.sequencer.testActive);

        assertTestOff();
        assertEquals(1, rows("PING TEST"));
        assertEquals(1, rows("UL TEST"));
        assertEquals(1, rows("DL TEST"));
        assertTrue(AppHost.text(activity, R.id.pingavg).matches("\\d+ ms"));
        assertEquals("0%", AppHost.text(activity, R.id.pingloss));
        // Both counters above zero show that the upload and the download exchanged data with the
        // server.
        assertTrue(StandInServer.bytesReceived.get() > 0);
        assertTrue(StandInServer.bytesSent.get() > 0);
    }

    @Test
    public void malformedDownloadUrlToastsAndStopsItsSlot() throws Exception {
        start("doping", false, "doupload", false, "dltesturl", "x", "datatestdltime", "1");
        // Setting the flag and calling startSingleTest directly skips the menu dialog.
        GNetWorldMainActivity.sequencer.testActive = true;
        activity.startSingleTest();
        // The slot object is kept so the test can check that the bad URL "x" ends it in place,
        // with no replacement task put into slot 0.
        KeepAliveTask slot = GNetWorldMainActivity.sequencer.downloadThreads[0];

        assertTestOff();
        assertTrue(ShadowToast.showedToast(" Check Download URL in Settings"));
        assertSame(slot, GNetWorldMainActivity.sequencer.downloadThreads[0]);
    }

    @Test
    public void voiceSequenceDialsEachNumberInTurn() throws Exception {
        start("doping", false, "doupload", false, "dodownload", false, "voicetest", true, "called_number", "111,222",
                "num_calls", "2", "call_duration", "3", "pause_calls", "1");
        ShadowTelephonyManager phone = AppHost.phone();
        GNetWorldMainActivity.sequencer.testActive = true;
        activity.startSingleTest();

        for (String number : new String[] {"111", "222"}) {
            Intent[] call = new Intent[1];
            // getNextStartedActivity takes the next started intent off the shadow, so any other
            // intents are passed over until an ACTION_CALL appears. The one-element array carries
            // the intent out of the lambda.
            assertTrue(AppHost.runUntil(20000, () -> (call[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null
                    && Intent.ACTION_CALL.equals(call[0].getAction())));
            assertEquals("tel:" + number, call[0].getDataString());
            // Going off-hook answers the call. A CALL_END row newer than the count taken before
            // shows the call ran its duration. Going idle then frees the line for the next number.
            phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            long ended = rows("CALL_END");
            assertTrue(AppHost.runUntil(20000, () -> rows("CALL_END") > ended));
            phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        }

        assertTestOff();
        assertEquals(2, rows("CALL_START"));
        assertEquals(2, rows("CALL_SUCCESS"));
        assertEquals(2, rows("CALL_END"));
        assertEquals("2", AppHost.text(activity, R.id.numsc));
        assertFalse(GNetWorldMainActivity.callSequenceRunning);
    }

    @Test
    public void smsSequenceCountsSentAndDeliveredResults() throws Exception {
        start("doping", false, "doupload", false, "dodownload", false, "smstest", true, "number_of_sms", "",
                "pause_between_sms", "1"); // an emptied count keeps the default of 3
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        GNetWorldMainActivity.sequencer.testActive = true;
        activity.startSingleTest();

        ShadowSmsManager.TextSmsParams last = null;
        for (int i = 0; i < 3; i++) {
            // seen holds the previous message, so the wait ends only on a newer one; the copy is
            // needed because a lambda can use only effectively final locals.
            ShadowSmsManager.TextSmsParams seen = last;
            assertTrue(AppHost.runUntil(20000, () -> sms.getLastSentTextMessageParams() != null && sms.getLastSentTextMessageParams() != seen));
            last = sms.getLastSentTextMessageParams();
            // RESULT_OK through both PendingIntents acts as the network reporting the message sent
            // and delivered. run(100) lets the app's receivers handle them before the next
            // message.
            last.getSentIntent().send(Activity.RESULT_OK);
            last.getDeliveryIntent().send(Activity.RESULT_OK);
            AppHost.run(100);
        }

        assertTestOff();
        assertEquals(3, rows("SMS_ATTEMPT"));
        assertEquals(3, rows("SMS_SENT"));
        assertEquals(3, rows("SMS_DELIVERED"));
        assertEquals("3", AppHost.text(activity, R.id.smsattempts));
        assertEquals("3", AppHost.text(activity, R.id.smssent));
        assertEquals("3", AppHost.text(activity, R.id.smsdelivered));
    }
}
