package com.minevan.gnetreport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The host's part for tests and the start: the phone (permissions, one registered LTE cell and a
 * neighbour on Robolectric's TelephonyManager), the stand-in servers, and starting and ending the
 * activity as Android does.
 */
final class AppHost {
    static final String MCC = "262", MNC = "01", OPERATOR = "Stand-in Net";
    static final int CI = 0x1A2B3C, PCI = 123, TAC = 4321, EARFCN = 1300, RSRP = -95, RSRQ = -10, RSSNR = 12, CQI = 9;
    static final int NEIGHBOUR_PCI = 77, NEIGHBOUR_RSRP = -110;

    private AppHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowTelephonyManager phone() {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setNetworkOperator(MCC + MNC);
        phone.setNetworkOperatorName(OPERATOR);
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        phone.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        CellInfo serving = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc(MCC).setMnc(MNC).setCi(CI).setPci(PCI).setTac(TAC).setEarfcn(EARFCN).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(RSRP).setRsrq(RSRQ).setRssnr(RSSNR).setCqi(CQI).build())
                .build();
        CellInfo neighbour = CellInfoLteBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setPci(NEIGHBOUR_PCI).setEarfcn(EARFCN).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(NEIGHBOUR_RSRP).setRsrq(-15).build())
                .build();
        phone.setAllCellInfo(Arrays.asList(serving, neighbour));
        return phone;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Starts the stand-in servers and the activity on the phone above, with these settings stored first (key, value, ...). */
    static GNetWorldMainActivity start(Object... settings) throws Exception {
        StandInServer.start(80);
        phone();
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1] instanceof Boolean) {
                editor.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
            } else {
                editor.putString((String) settings[i], String.valueOf(settings[i + 1]));
            }
        }
        editor.commit();
        GNetWorldMainActivity.startTime = new Date();
        return Robolectric.buildActivity(GNetWorldMainActivity.class).setup().get();
    }

    /** Lets the app's threads run for ms while the UI thread handles what they post. */
    static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until the condition holds or timeoutMs passes; true if it held. */
    static boolean runUntil(long timeoutMs, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(100);
        }
        return true;
    }

    static String text(GNetWorldMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Ends the measuring loop, whose only way out is a start time it cannot format, so no pass outlives the test. */
    static void stop(GNetWorldMainActivity activity) throws Exception {
        GNetWorldMainActivity.startTime = null;
        try {
            activity.cellTask.get(10, TimeUnit.SECONDS);
        } finally {
            GNetWorldMainActivity.startTime = new Date();
        }
    }
}
