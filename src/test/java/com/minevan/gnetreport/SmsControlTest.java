/*
 * Sends SMS commands to the running app and checks how it reacts. pdu hand-encodes one SMS-DELIVER
 * message, and sms puts one or more of them into a single SMS_RECEIVED broadcast, then idles the
 * main looper so the app's receiver has run before any assertion. Assertions check the app's
 * static reporting state, its stored preferences and, through reply, the last text it sent via
 * Robolectric's SmsManager shadow. The shared shadow's last sent message is cleared before each
 * test.
 */
package com.minevan.gnetreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.minevan.gnetreportdemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;

import standin.StandInServer;

/** SMS remote control: commands from allowed numbers reach the activity, replies go out by SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsControlTest {
    private static final String ALLOWED = "+491701234567";

    private GNetWorldMainActivity activity;

    @Before
    public void reset() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // the manager outlives a test
    }

    @After
    public void end() throws Exception {
        if (activity != null) AppHost.stop(activity);
        StandInServer.stop();
    }

    /** A GSM SMS-DELIVER PDU (no service centre, 7-bit default alphabet) from an international number. */
    private static byte[] pdu(String from, String text) {
        // Layout: zero-length service-centre field, first octet, sender length in digits, type of
        // address, then the digits as semi-octets.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The leading '+' is dropped; the 0x91 type byte already marks the number as
        // international.
        String digits = from.substring(1);
        out.write(0);
        out.write(0x04); // SMS-DELIVER, no more messages
        out.write(digits.length());
        out.write(0x91); // international
        // An odd digit count is padded with an F filler nibble. Each pair is written second digit
        // high, first digit low, so "12" becomes 0x21.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
        }
        out.write(0); // protocol
        out.write(0); // 7-bit
        out.write(new byte[] {0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7); // 2024-01-01 00:00:00
        // The user-data length counts septets, that is characters, not bytes.
        out.write(text.length());
        // (n*7+7)/8 rounds the bit count up to whole bytes; 3 characters take 21 bits, which gives
        // (21+7)/8 = 3 bytes.
        byte[] septets = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit 7i. Its low bits are ORed into byte bit/8 shifted by the
            // offset. With an offset above 1 the 7 bits overrun that byte, so the rest goes into
            // the next byte. For i = 1, offset 7, bit 0 lands at the top of byte 0 and c>>1 fills
            // byte 1.
            int bit = i * 7, c = text.charAt(i);
            septets[bit / 8] |= c << (bit % 8);
            if (bit % 8 > 1) septets[bit / 8 + 1] |= c >> (8 - bit % 8);
        }
        out.write(septets, 0, septets.length);
        return out.toByteArray();
    }

    /** Delivers an incoming SMS, one PDU a part, as the phone does: an SMS_RECEIVED broadcast from a holder of BROADCAST_SMS. */
    private static void sms(String from, String... parts) {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.BROADCAST_SMS);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        byte[][] pdus = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) pdus[i] = pdu(from, parts[i]);
        // Each part becomes its own PDU in one intent; the settings test relies on the parts being
        // read in order.
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        AppHost.app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowSmsManager.TextSmsParams reply() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void startCommandFromAnAllowedNumberStartsReportingAndRepliesOtherNumbersAreIgnored() throws Exception {
        activity = AppHost.start("report", false, "datatest", false, "smsallowednumbers", ALLOWED + ", +441632960961");
        // The sender is a prefix of an allowed number, so it must not match.
        sms(ALLOWED.substring(0, ALLOWED.length() - 1), "1"); // a number that is only part of an allowed one
        assertFalse(GNetWorldMainActivity.reportActive);
        assertNull(reply());

        sms(ALLOWED, "1");
        assertTrue(GNetWorldMainActivity.reportActive);
        // The start command both sets the static flag and stores report=true.
        assertTrue(AppHost.prefs().getBoolean("report", false));
        assertEquals("Reporting: ON", AppHost.text(activity, R.id.reportingstate));
        assertEquals(ALLOWED, reply().getDestinationAddress());
        assertEquals("Reporting started", reply().getText());
    }

    @Test
    public void settingsMessageChangesAStoredSettingAndTheAppTakesIt() throws Exception {
        activity = AppHost.start("report", false, "datatest", false);
        sms(ALLOWED, "1"); // no allowed numbers set: nobody may command the app
        assertFalse(GNetWorldMainActivity.reportActive);
        assertNull(reply());

        // The allowed list is set on the running app directly, without a restart.
        GNetWorldMainActivity.smsAllowedNumbers = ALLOWED;
        // The interval value is split across the two parts, so 120 is stored only if they are
        // joined in order. Within the message, entries are separated by <br> and written as
        // key:value.
        sms(ALLOWED, "<SETTINGS><br>reportinginterval:12", "0<br>pingurl:http://127.0.0.1:8080/ping<br></SETTINGS>");
        assertEquals("120", AppHost.prefs().getString("reportinginterval", ""));
        assertEquals(120, GNetWorldMainActivity.reportIntervalSec);
        assertEquals("http://127.0.0.1:8080/ping", AppHost.prefs().getString("pingurl", ""));
        assertEquals("Settings updated", reply().getText());
    }
}
