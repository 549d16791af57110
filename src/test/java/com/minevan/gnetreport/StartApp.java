package com.minevan.gnetreport;

import com.minevan.gnetreportdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        GNetWorldMainActivity activity = AppHost.start();
        AppHost.run(5 * GNetWorldMainActivity.samplingIntervalMs);
        System.out.println("== " + activity.getTitle());
        for (int id : new int[] {R.id.testversion, R.id.reportingstate, R.id.datateststate, R.id.operatorname, R.id.ntype, R.id.mcc, R.id.mnc,
                R.id.rnc, R.id.cellid, R.id.lac, R.id.pc, R.id.rxlev, R.id.qual, R.id.snr}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + AppHost.text(activity, id));
        }
        AppHost.stop(activity);
        StandInServer.stop();
    }
}
