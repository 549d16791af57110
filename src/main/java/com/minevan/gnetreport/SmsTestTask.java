/*
 * Runs an SMS test off the main thread. The constructor reads the count, pause, number and text
 * from preferences and registers receivers for SMS_SENT and SMS_DELIVERED, which count results,
 * update TextViews and report events. doInBackground sends the messages with a pause after each,
 * then waits once more. onPostExecute then unregisters both receivers and calls
 * sequencer.startTestPause to continue the sequence. reportEvent turns each event into a
 * tab-separated row in measurementBuffer through recordEvent, or queues just the event name when
 * events are buffered.
 */
package com.minevan.gnetreport;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.minevan.gnetreportdemo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class SmsTestTask extends AsyncTask<Void, String, String> {

	private GNetWorldMainActivity activity = null;

    /**
     * These defaults stay in force only when the stored preference text is not a number.
     */
    public int smsCount=3;
    public int pauseSeconds=15;
    public String smsNumber="";
    public String smsText="test sms";
    public int attemptCount=0;
    public int sentCount=0;
    public int sendFailureCount=0;
    public int deliveredCount=0;
    public int deliveryFailureCount=0;
    /**
     * The send loop sends only while this is true; doInBackground clears it after sending and the
     * final wait.
     */
    public boolean running=true;

    /**
     * These must match the actions of the pending intents built in sendSms, or the receivers never
     * fire.
     */
    String sentAction = "SMS_SENT";
    String deliveredAction = "SMS_DELIVERED";
    BroadcastReceiver sentReceiver;
    BroadcastReceiver deliveredReceiver;

    public SmsTestTask(GNetWorldMainActivity act) {

        try {

            activity = act;
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(act);
            try {
                // A missing preference yields "2", so two messages are sent. A non-numeric value
                // throws, and smsCount keeps its field default of 3.
                this.smsCount=Integer.valueOf(sharedPrefs.getString("number_of_sms", "2"));
            } catch (NumberFormatException e) {
            }
            try {
                this.pauseSeconds=Integer.valueOf(sharedPrefs.getString("pause_between_sms", "15"));
            } catch (NumberFormatException e) {
            }
            this.smsNumber=sharedPrefs.getString("sms_number", "127");
            this.smsText=sharedPrefs.getString("sms_text", "SMS test");

            //---when the SMS has been sent---
            sentReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // The result code is the send status that the SMS system attaches when it
                        // fires the SMS_SENT pending intent.
                        switch (getResultCode())
                        {
                            case Activity.RESULT_OK:
                                sentCount++;
                                ((TextView) activity.findViewById(R.id.smssent)).setText(String.valueOf(sentCount));
                                reportEvent("SMS_SENT");
                                break;
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:

                                sendFailureCount++;
                                ((TextView) activity.findViewById(R.id.smsnotsent)).setText(String.valueOf(sendFailureCount));
                                reportEvent("SMS_ERROR_GENERIC_FAILURE");
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:

                                sendFailureCount++;
                                ((TextView) activity.findViewById(R.id.smsnotsent)).setText(String.valueOf(sendFailureCount));
                                reportEvent("SMS_ERROR_RADIO_OFF");
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:

                                sendFailureCount++;
                                ((TextView) activity.findViewById(R.id.smsnotsent)).setText(String.valueOf(sendFailureCount));
                                reportEvent("SMS_ERROR_NULL_PDU");
                                break;
                            // Result code 4 is counted as a send failure and reported under the
                            // event name given here. Result codes not listed change nothing.
                            case 4:
                                sendFailureCount++;
                                ((TextView) activity.findViewById(R.id.smsnotsent)).setText(String.valueOf(sendFailureCount));
                                reportEvent("SMS_ERROR_NO_SERVICE");
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            };
            //---when the SMS has been delivered---
            deliveredReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        switch (getResultCode())
                        {
                            case Activity.RESULT_OK:

                                deliveredCount++;
                                ((TextView) activity.findViewById(R.id.smsdelivered)).setText(String.valueOf(deliveredCount));
                                reportEvent("SMS_DELIVERED");
                                break;
                            // Only RESULT_OK and RESULT_CANCELED are counted; any other delivery
                            // code is ignored.
                            case Activity.RESULT_CANCELED:

                                deliveryFailureCount++;
                                ((TextView) activity.findViewById(R.id.smsnotdelivered)).setText(String.valueOf(deliveryFailureCount));
                                reportEvent("SMS_NOT_DELIVERED");
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
            };

            // add the filters for this app
            act.registerReceiver(sentReceiver, new IntentFilter(sentAction));
            // Both receivers stay registered until onPostExecute unregisters them.
            act.registerReceiver(deliveredReceiver, new IntentFilter(deliveredAction));
        } catch (Exception e) { }
    }

    private void sendSms(String number, String text)
    {

        try {

            // With request code 0 and flags 0, each call returns the same pending intent for the
            // same action. The receivers therefore cannot tell which message a result belongs to;
            // they only count.
            PendingIntent pi = PendingIntent.getBroadcast(this.activity, 0, new Intent("SMS_SENT"), 0);
            PendingIntent di = PendingIntent.getBroadcast(this.activity, 0, new Intent("SMS_DELIVERED"), 0);
            //---send the SMS---
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(number, null, text, pi, di);

        } catch (Exception e) {	}
    }

    //record event
    public void recordEvent(String eventToLog){
        try {

            String testMode="";
            // The first matching condition picks the label. For example, dataTestActive with
            // voiceSim 1 gives "VOICE SEQUENCE" even when the later conditions also hold.
            if (GNetWorldMainActivity.dataTestActive & GNetWorldMainActivity.voiceSim==1 ) testMode="VOICE SEQUENCE";
            else if (GNetWorldMainActivity.dataSequenceRunning & GNetWorldMainActivity.voiceSim==1 ) testMode="SMS SEQUENCE";
            else if (!(GNetWorldMainActivity.sequencer==null) & GNetWorldMainActivity.dataTestOn &  GNetWorldMainActivity.dataSim==1) testMode="DATA SEQUENCE";

            Location spareLocation = GNetWorldMainActivity.locationHelper.lastLocation;
            String cellSummary = GNetWorldMainActivity.primaryCells.cellRows;
            GNetWorldMainActivity.tabPadding(cellSummary);


            // A timestamp with milliseconds, in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String currentDateAndTime = sdf.format(new Date());
            // Every field is followed by a tab, so its column is fixed by its position here.
            // Adding or removing a field shifts every later column of the row.
            String statusLogString = currentDateAndTime + "\t"
                    + GNetWorldMainActivity.locationHelper.longitudeString(spareLocation) + "\t"
                    + GNetWorldMainActivity.locationHelper.latitudeString(spareLocation) + "\t"
                    + String.valueOf(GNetWorldMainActivity.primaryCells.getSignalStrength()) + "\t"
                    + GNetWorldMainActivity.primaryCells.getDisplayLabel().replace(" ", "_") + "\t"
                    + GNetWorldMainActivity.primaryCells.getMcc() + "\t"
                    + GNetWorldMainActivity.primaryCells.getMnc() + "\t"
                    + GNetWorldMainActivity.primaryCells.baseStationText + "\t"
                    + GNetWorldMainActivity.primaryCells.getBaseStationId() + "\t"
                    + GNetWorldMainActivity.primaryCells.lac + "\t"
                    + GNetWorldMainActivity.primaryCells.generation2 + "\t"
                    + GNetWorldMainActivity.primaryCells.getSignalStrength2() + "\t"
                    + GNetWorldMainActivity.primaryCells.getSignalText() + "\t"
                    + GNetWorldMainActivity.primaryCells.getLteLevel() + "\t"
                    + GNetWorldMainActivity.primaryCells.getSignalDbmText() + "\t"
                    + GNetWorldMainActivity.appVersionName + "\t"
                    + GNetWorldMainActivity.primaryCells.pscText + "\t";

            // Fixed literal values occupy these column positions so that later fields keep their
            // columns.
            statusLogString=statusLogString+ "-1" + "\t"
                    +"-1" + "\t"
                    + "" + "\t"
                    + String.valueOf(GNetWorldMainActivity.primaryCells.signalQuality)+"\t"
                    + String.valueOf(GNetWorldMainActivity.primaryCells.voiceConnected) +"\t"
                    + GNetWorldMainActivity.deviceInfo + "\t"
                    + "0" + "\t"
                    + String.valueOf(GNetWorldMainActivity.measurementBuffer.size()) + "\t"
                    + GNetWorldMainActivity.primaryCells.csiRsrpText + "\t"
                    + GNetWorldMainActivity.primaryCells.csiRsrqText + "\t"
                    + GNetWorldMainActivity.primaryCells.csiSinrText + "\t"
                    + GNetWorldMainActivity.primaryCells.anchorEnb + "\t"
                    + GNetWorldMainActivity.primaryCells.anchorCellId + "\t"
                    + GNetWorldMainActivity.primaryCells.anchorRsrp + "\t"
                    + GNetWorldMainActivity.primaryCells.anchorRsrq + "\t"
                    + GNetWorldMainActivity.primaryCells.anchorSnr + "\t"
                    + "-" + "\t"
                    + "-"+ "\t";

            // Speed is multiplied by 3600/1000, the factor from metres per second to km/h; for
            // example, 10 becomes 36. The event name has spaces replaced with underscores.
            statusLogString=statusLogString + String.valueOf(GNetWorldMainActivity.downloadKb) +"\t"
                    + String.valueOf(GNetWorldMainActivity.uploadKb) +"\t"
                    + String.valueOf(GNetWorldMainActivity.locationHelper.freshSpeed(spareLocation)*3600/1000) + "\t"
                    + eventToLog.replace(" ", "_")+"\t"
                    + GNetWorldMainActivity.locationHelper.accuracyString(spareLocation) + "\t"
                    + (GNetWorldMainActivity.gsmMode ? "G" : "N") + "\t"
                    + GNetWorldMainActivity.locationHelper.altitudeString(spareLocation) +"\t"
                    + GNetWorldMainActivity.primaryCells.connectionType+"\t"
                    + GNetWorldMainActivity.primaryCells.subscriberIdText+"\t"
                    + "-1\t-1\t-1\t-1\t-1\t-1\t-1\t"
                    + String.valueOf(GNetWorldMainActivity.primaryCells.getNetworkTypeCode())+"\t"
                    + GNetWorldMainActivity.primaryCells.band+"\t"
                    + GNetWorldMainActivity.primaryCells.subscriberId+"\t"
                    + GNetWorldMainActivity.primaryCells.deviceId;

            statusLogString=statusLogString+"\t"+GNetWorldMainActivity.primaryCells.areaCodeText;
            statusLogString=statusLogString+"\t"+GNetWorldMainActivity.primaryCells.timingAdvanceText;


            // The "\t-\t" followed by "\t" leaves an empty column between the dash and the
            // resolved band.
            statusLogString=statusLogString+"\t-\t"
                    +"\t"+GNetWorldMainActivity.primaryCells.resolveBand(GNetWorldMainActivity.primaryCells.areaCodeText, String.valueOf(GNetWorldMainActivity.primaryCells.generation2))
                    +"\t"+GNetWorldMainActivity.primaryCells.bandwidth+"\t"
                    + GNetWorldMainActivity.ulUser+"\t"+ GNetWorldMainActivity.ulPassword+"\t"
                    + testMode+"\t"
                    +GNetWorldMainActivity.primaryCells.pendingTextG + "\t"
                    + String.valueOf(GNetWorldMainActivity.primaryCells.carrierAggregation) + "\t"
                    + "-"
                    + "\t-"
                    ;
            // The cell summary is the last column, with no trailing tab.
            statusLogString=statusLogString+"\t"+cellSummary;

            // Rows build up in the shared buffer until other code flushes it.
            GNetWorldMainActivity.measurementBuffer.add(statusLogString);
        } catch (Exception e) { }
    }

    //write event to buffer or queue it, optionally show a toast
    void reportEvent(String eventToLog){
        // Does nothing unless reportRate is above 2. When events are buffered, only the name is
        // queued and no row is built now. The toast depends only on showEvents.
        try {

            //only when the report rate is above 2
            if (GNetWorldMainActivity.reportRate>2){
                if (!GNetWorldMainActivity.eventsBuffered) {
                recordEvent(eventToLog);
                } else GNetWorldMainActivity.eventsQueueA.add(eventToLog);

                //show a toast
                if (GNetWorldMainActivity.showEvents) this.activity.showToast("Event: "+eventToLog);
            }

        } catch (Exception e) {	}
    }


    /**
     * If dataTestOn is off, an iteration only sets the status text and does not sleep. If the
     * sequence is not running, the iteration is skipped. Example: smsCount 2 and pauseSeconds 15
     * send at 0 s and 15 s, then sleep 15 s plus the final 25 s, returning after about 55 s.
     */
    @Override
    protected String doInBackground(Void... params) {

        try {
            for (int i = 0; i < this.smsCount; i++) {
                if (GNetWorldMainActivity.dataTestOn) {
                    if (GNetWorldMainActivity.sequenceRunning) {

                        if (this.running) {
                            if (i < this.smsCount) {
                                this.attemptCount++;
                                try {
                                    reportEvent("SMS_ATTEMPT");}catch (Exception e) { }
                                publishProgress("smsnumber", String.valueOf(this.smsCount - this.attemptCount));
                                publishProgress("smsattempts", String.valueOf(this.attemptCount));


                                // The shown counter is 1-based, so the first message displays
                                // "(1)".
                                GNetWorldMainActivity.statusText="SMS TEST"+" ("+String.valueOf(i+1)+")";

                                GNetWorldMainActivity.sequenceLabel="SMS TEST"+" "+String.valueOf(i+1);
                                sendSms(this.smsNumber,this.smsText);
                                // SystemClock.sleep ignores interrupts, so cancelling the task
                                // does not cut a pause short.
                                SystemClock.sleep(this.pauseSeconds*1000);
                            }
                        }
                    }
                } else {
                    GNetWorldMainActivity.statusText = "TEST is OFF";
                    GNetWorldMainActivity.sequenceLabel = "";
                }
            }

            // For pauseSeconds 15 this waits 25 s after the last pause.
            SystemClock.sleep((this.pauseSeconds+10)*1000); // waiting for last sms before unregistering the receivers
            this.running = false;
            GNetWorldMainActivity.dataSequenceRunning=false;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        try {
            // This runs on the main thread after the final wait. Send or delivery results arriving
            // later are not counted.
            activity.unregisterReceiver(sentReceiver);
            activity.unregisterReceiver(deliveredReceiver);
            // Hands control back to the sequencer so the next step of the sequence can begin.
            GNetWorldMainActivity.sequencer.startTestPause();
        } catch (Exception  e) {}
    }

    @Override
    protected void onPreExecute() {}

    @Override
    public void onProgressUpdate(String... s) {


        try {
            // Only the "smsattempts" key updates the screen; "smsnumber" values are received but
            // not shown.
            if (!s[0].equals("smsnumber")) {
                if (s[0].equals("smsattempts")) ((TextView) activity.findViewById(R.id.smsattempts)).setText(s[1]);
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onCancelled() {}

}
