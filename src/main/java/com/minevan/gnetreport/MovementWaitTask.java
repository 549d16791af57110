/*
 * Pauses a data test sequence until the device is moving, then hands control back to the
 * sequencer. doInBackground returns at once if the latest GPS fix already shows enough speed and
 * is recent; otherwise it sleeps one second at a time up to movementPauseSec and publishes the
 * elapsed seconds for the status text. onPostExecute checks speed and fix age again when
 * dataSequenceMovement is set, then either starts another wait task or starts the ping. If the
 * data test was switched off, it clears the label and the sequencer status instead.
 */
package com.minevan.gnetreport;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.TextView;

import com.minevan.gnetreportdemo.R;

class MovementWaitTask extends AsyncTask<Void, Integer, String> {
    private GNetWorldMainActivity activity = null;
    public MovementWaitTask(GNetWorldMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            if (GNetWorldMainActivity.locationHelper == null) {
                return null;
            }

            int gpsSpeed = GNetWorldMainActivity.locationHelper.freshSpeed(GNetWorldMainActivity.locationHelper.lastLocation);

            // freshSpeed gives whole metres per second; multiplying by 3.6 gives km/h, so 5 m/s
            // becomes 18.
            int speed = (int) (((double) gpsSpeed) * 3.6d);
            // Already moving with a recent fix: no need to wait.
            if (speed >= GNetWorldMainActivity.movementSpeed && GNetWorldMainActivity.locationHelper.secondsSinceFix(GNetWorldMainActivity.locationHelper.lastLocation) <= GNetWorldMainActivity.locationAgeSec) {
                return null;
            }
            int i = 0;
            // The loop ends early once dataTestOn is cleared; with movementPauseSec 30 it sleeps
            // at most 30 times.
            while (i < GNetWorldMainActivity.movementPauseSec && GNetWorldMainActivity.dataTestOn) {
                SystemClock.sleep(1000L);
                i++;
                Integer[] numArr = new Integer[1];
                numArr[0] = Integer.valueOf(i);
                publishProgress(numArr);
            }
        }  catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        final TextView lb = (TextView) this.activity.findViewById(R.id.datatest);
        lb.setText("Waiting for movement");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The status text and label change only while the sequencer still has pending tests.
        if (GNetWorldMainActivity.sequencer.pendingTests > 0) {
            GNetWorldMainActivity.statusText = "Waiting to move... " + values[0] + "s [" + GNetWorldMainActivity.movementPauseSec + "s]";
            GNetWorldMainActivity.sequenceLabel = "WAITING TO MOVE";
        }
    }

    @Override
    protected void onPostExecute(String msg) {
        try {
            if (GNetWorldMainActivity.dataTestOn) {
                final TextView lb = (TextView) this.activity.findViewById(R.id.datatest);
                lb.setText("Checking for movement...");
                if (GNetWorldMainActivity.dataSequenceMovement && GNetWorldMainActivity.locationHelper != null) {
                    int i = GNetWorldMainActivity.locationHelper.freshSpeed(GNetWorldMainActivity.locationHelper.lastLocation);
                    double d = i;
                    Double.isNaN(d);
                    int spd = (int) (d * 3.6d);
                    // If the device is still too slow or the fix is older than locationAgeSec, a
                    // new wait task is started, so waiting repeats until movement is seen; the
                    // return keeps the label and status from being cleared.
                    if (spd < GNetWorldMainActivity.movementSpeed || GNetWorldMainActivity.locationHelper.secondsSinceFix(GNetWorldMainActivity.locationHelper.lastLocation) > GNetWorldMainActivity.locationAgeSec) {
                        GNetWorldMainActivity.sequencer.startWaitTask();
                        return;
                    }
                    GNetWorldMainActivity.sequencer.startPing();
                    return;
                }
                // With the movement check disabled, the ping starts as soon as the pause ends.
                GNetWorldMainActivity.sequencer.startPing();
                return;
            }
            // The data test was stopped during the wait, so the label and sequencer status are
            // cleared and nothing further is started.
            final TextView lb2 = (TextView) this.activity.findViewById(R.id.datatest);
            lb2.setText("");
            GNetWorldMainActivity.sequencer.status = "";
        }  catch (Exception ex) {
        }
    }

    @Override
    protected void onCancelled() {}

}
