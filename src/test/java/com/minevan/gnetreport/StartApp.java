package com.minevan.gnetreport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.minevan.gnetreportdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

import standin.StandInServer;

/**
 * The start, not a test of a job: launches GNetWorldMainActivity under Robolectric (the host) with
 * the stand-in servers up and a serving LTE cell on the phone, lets the measuring loop run a few
 * passes and prints what the main screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The phone's own signal reading (the only one with an RSSI), given to the collectors' listeners on the
        // manager of subscription id -1, which a phone without a SIM subscription has.
        TelephonyManager phone = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(-1, phone);
        GNetWorldMainActivity activity = AppHost.start();
        shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(AppHost.RSRP).setRsrq(AppHost.RSRQ).setRssnr(AppHost.RSSNR).setRssi(-67).build())).build());
        AppHost.run(5 * GNetWorldMainActivity.samplingIntervalMs);
        System.out.println("== " + activity.getTitle());
        for (int id : new int[] {R.id.testversion, R.id.reportingstate, R.id.datateststate, R.id.operatorname, R.id.ntype, R.id.mcc, R.id.mnc,
                R.id.rnccaption, R.id.rnc, R.id.cellid, R.id.laccaption, R.id.lac, R.id.pccaption, R.id.pc, R.id.rxlevcaption, R.id.rxlev,
                R.id.qualcaption, R.id.qual, R.id.snr, R.id.lterssi}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + AppHost.text(activity, id));
        }
        AppHost.stop(activity);
        StandInServer.stop();
    }
}
