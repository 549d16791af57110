/*
 * Runs a repeated voice-call test in the background: in each of repeatCount rounds it waits until
 * the serving technology matches the filter and the phone is idle, dials the next number, then
 * labels the attempt blocked, dropped or connected from the callState that the call controller's
 * listener updates. Counters live on the shared static callSequence and status strings on static
 * fields of the main activity, which the screen reads. Each progress message refreshes the four
 * counter views. Clearing run, which onCancelled also does, ends the task at the start of the next
 * round, and onPostExecute may start a fresh sequence.
 */
package com.minevan.gnetreport;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.minevan.gnetreportdemo.R;

/**
 * Runs a sequence of voice calls in the background.
 */
class CallTestTask extends AsyncTask<Void, String, String> {

    private GNetWorldMainActivity mainActivity = null;
    /**
     * Checked once per round, so a stop takes effect between calls and never inside the idle wait,
     * a hold or a pause.
     */
    public boolean run = true;

    /**
     * The four counters are reset here, so each new task reports from zero while the settings such
     * as repeatCount are kept.
     */
    public CallTestTask(GNetWorldMainActivity act) {
        mainActivity = act;
        GNetWorldMainActivity.callSequence.voiceCalls = 0;
        GNetWorldMainActivity.callSequence.blockedCalls = 0;
        GNetWorldMainActivity.callSequence.droppedCalls = 0;
        GNetWorldMainActivity.callSequence.connectedCalls = 0;
    }

    @Override
    protected String doInBackground(Void... sts) {
        try {
            // Cleared again on every return path, including the outer exception handler and
            // onPostExecute.
            GNetWorldMainActivity.dataTestActive = true;
            for (int i = 0; i < GNetWorldMainActivity.callSequence.repeatCount; i++) {
                // While the test is switched off, rounds are still used up without dialling, so
                // turning it off for a while shortens the sequence.
                if (!GNetWorldMainActivity.dataTestOn) {
                    GNetWorldMainActivity.statusText = "TEST is OFF";
                    GNetWorldMainActivity.sequenceLabel = "";
                    continue;
                }
                if (!run) {
                    publishProgress("Sequence finished");
                    SystemClock.sleep(2000);
                    GNetWorldMainActivity.dataTestActive = false;
                    return null;
                }
                try {
                    // stop when app is in background and calls in background are not allowed
                    if (!GNetWorldMainActivity.resumed) {
                        if (!GNetWorldMainActivity.makeCallsInBackground) {
                            mainActivity.logEvent("CALL_SKIPPED", GNetWorldMainActivity.voiceSim, "App is in background.");
                            return null;
                        }
                    }
                    // Block until a call is allowed (correct tech + idle)
                    boolean dropped = false;
                    // This wait has no timeout; it ends only when the primary cells' generation2
                    // equals the filter (or the filter is "All") and callState is 0, and the
                    // status text shows which condition is still failing.
                    while (true) {
                        if ((GNetWorldMainActivity.primaryCells.generation2.equals(GNetWorldMainActivity.callTechFilter)
                                || GNetWorldMainActivity.callTechFilter.equals("All"))
                                && GNetWorldMainActivity.callSequence.callState == 0) {
                            break;
                        }
                        SystemClock.sleep(1000);
                        if (!GNetWorldMainActivity.primaryCells.generation2.equals(GNetWorldMainActivity.callTechFilter)
                                && !GNetWorldMainActivity.callTechFilter.equals("All")) {
                            GNetWorldMainActivity.statusText = "VOICE TEST - waiting for " + GNetWorldMainActivity.callTechFilter + "...";
                            GNetWorldMainActivity.sequenceLabel = "VOICE TEST WAITING FOR " + GNetWorldMainActivity.callTechFilter;
                        } else {
                            // Technology now matches and the phone is idle, so the loop goes
                            // straight back to the exit test instead of posting a waiting status.
                            if (GNetWorldMainActivity.callSequence.callState == 0) {
                                continue;
                            }
                            GNetWorldMainActivity.statusText = "VOICE TEST - waiting for idle mode...";
                            GNetWorldMainActivity.sequenceLabel = "VOICE TEST WAITING FOR IDLE";
                        }
                    }
                    // Trailing commas are removed before splitting, and i % count rotates through
                    // the entries: with "111,222,333" round 4 picks index 1, "222". Input without
                    // a comma is dialled whole.
                    String callNumbers = GNetWorldMainActivity.callSequence.numbers.trim().replaceAll(",+$", "");
                    try {
                        if (callNumbers.contains(",")) {
                            String[] ns = callNumbers.split(",");
                            int index = i % ns.length;
                            callNumbers = ns[index].trim();
                        }
                    } catch (Exception e) {
                    }
                    GNetWorldMainActivity.callSequence.dial(callNumbers);
                    publishProgress("CALL START");
                    mainActivity.logEvent("CALL_START", GNetWorldMainActivity.voiceSim, "OUTGOING SEQUENCE");
                    // The start time goes to the secondary cells only when multi-SIM is enabled
                    // and voiceSim is not 1; otherwise it goes to the primary cells.
                    try {
                        (GNetWorldMainActivity.multiSimEnabled
                                ? (GNetWorldMainActivity.voiceSim == 1 ? GNetWorldMainActivity.primaryCells : GNetWorldMainActivity.secondaryCells)
                                : GNetWorldMainActivity.primaryCells).callStartTime = System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                    // Counted for every dial attempt, before its outcome is known.
                    GNetWorldMainActivity.callSequence.voiceCalls++;
                    GNetWorldMainActivity.statusText = "VOICE TEST - " + String.valueOf(GNetWorldMainActivity.callSequence.voiceCalls);
                    GNetWorldMainActivity.sequenceLabel = "VOICE TEST " + String.valueOf(GNetWorldMainActivity.callSequence.voiceCalls);
                    SystemClock.sleep(2000);
                    try {
                        mainActivity.relaunch();
                    } catch (Exception ex) {
                    }
                    // After the 2 s wait, a phone that has left idle counts as a placed call; one
                    // still idle counts as blocked.
                    if (GNetWorldMainActivity.callSequence.callState != 0) {
                        mainActivity.logEvent("CALL_SUCCESS", GNetWorldMainActivity.voiceSim, "");
                        // Polls once a second for dropCheckCount - 2 seconds, e.g. 5 gives 3
                        // polls, which with the earlier 2 s makes about 5 s of hold; at 2 or less
                        // there are no polls.
                        for (int j = 0; j < GNetWorldMainActivity.callSequence.dropCheckCount - 2; j++) {
                            SystemClock.sleep(1000);
                            if (GNetWorldMainActivity.callSequence.callState == 0) {
                                dropped = true;
                                GNetWorldMainActivity.callSequence.droppedCalls++;
                                publishProgress("DROPPED CALL");
                                mainActivity.logEvent("DROPPED_CALL", GNetWorldMainActivity.voiceSim, "");
                                SystemClock.sleep(2000);
                                break;
                            }
                        }
                        if (!dropped) {
                            // If the call went idle just after the last poll, this round counts as
                            // neither connected nor dropped.
                            if (GNetWorldMainActivity.callSequence.callState != 0) {
                                try {
                                    // Hang-up methods are tried in a fixed order and each later
                                    // one only if the previous returned false; the toast appears
                                    // only when all three fail.
                                    boolean s = GNetWorldMainActivity.callSequence.endCallViaServiceManager();
                                    if (!s)
                                        s = GNetWorldMainActivity.callSequence.endCallViaGetITelephony();
                                    if (!s) s = GNetWorldMainActivity.callSequence.endCallViaTelecom();
                                    if (!s)
                                        mainActivity.showToast("Your phone does not support automatic call hang up. You have to end call manually.");
                                } catch (Exception ex) {
                                }
                                // Counted as connected because it lasted the hold period, even
                                // when automatic hang-up failed.
                                GNetWorldMainActivity.callSequence.connectedCalls++;
                                publishProgress("CALL END");
                                mainActivity.logEvent("CALL_END", GNetWorldMainActivity.voiceSim, "");
                            }
                        }
                    } else {
                        GNetWorldMainActivity.callSequence.blockedCalls++;
                        publishProgress("BLOCKED CALL");
                        if (GNetWorldMainActivity.resumed) {
                            mainActivity.logEvent("BLOCKED_CALL", GNetWorldMainActivity.voiceSim, "");
                        } else {
                            mainActivity.logEvent("BLOCKED_CALL", GNetWorldMainActivity.voiceSim, "App is in background.");
                        }
                        SystemClock.sleep(2000);
                    }
                    // The pause is skipped after the final round so the task finishes without an
                    // extra wait.
                    if (i != GNetWorldMainActivity.callSequence.repeatCount - 1) {
                        SystemClock.sleep(GNetWorldMainActivity.callSequence.pauseSeconds * 1000);
                    }
                } catch (Exception ex) {
                    // A failure inside a round is printed, and the loop carries on with the next
                    // round.
                    ex.printStackTrace();
                }
            }
            SystemClock.sleep(2000);
            GNetWorldMainActivity.dataTestActive = false;
            return null;
        } catch (Exception ex) {
            GNetWorldMainActivity.dataTestActive = false;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread only after a normal finish, because a cancelled AsyncTask calls
        // onCancelled instead, so a cancelled sequence is never restarted from here.
        GNetWorldMainActivity.dataTestActive = false;
        GNetWorldMainActivity.callSequenceRunning = false;
        if (GNetWorldMainActivity.sequenceEnabled && GNetWorldMainActivity.dataTestOn) {
            mainActivity.startSequence();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        try {
            // The "Sequence finished" message contains "finished", so it leaves the counter views
            // unchanged.
            if (values[0].contains("Waiting") || values[0].contains("finished")) {
                return;
            }
            ((TextView) mainActivity.findViewById(R.id.numvc)).setText(String.valueOf(GNetWorldMainActivity.callSequence.voiceCalls));
            ((TextView) mainActivity.findViewById(R.id.numsc)).setText(String.valueOf(GNetWorldMainActivity.callSequence.connectedCalls));
            ((TextView) mainActivity.findViewById(R.id.numbc)).setText(String.valueOf(GNetWorldMainActivity.callSequence.blockedCalls));
            ((TextView) mainActivity.findViewById(R.id.numdc)).setText(String.valueOf(GNetWorldMainActivity.callSequence.droppedCalls));
            if (!GNetWorldMainActivity.locationHelper.longitudeString(GNetWorldMainActivity.locationHelper.lastLocation).equals("--")
                    && !GNetWorldMainActivity.locationHelper.latitudeString(GNetWorldMainActivity.locationHelper.lastLocation).equals("--")) {
                PowerManager pm = (PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE);
                pm.isScreenOn();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this on the UI thread after cancel; doInBackground sees the cleared flag
        // at the start of its next round.
        run = false;
    }
}
