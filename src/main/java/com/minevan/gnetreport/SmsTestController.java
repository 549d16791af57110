/*
 * Starts the SMS step of a test sequence. When the sequence, data-test and SMS-test flags are all
 * set, it runs a new SmsTestTask on the main activity. Otherwise it hands control straight to the
 * sequencer's pause so the sequence moves on.
 */
package com.minevan.gnetreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public class SmsTestController {
	
	public int smsCount=3;
	public int pauseSeconds=15;
	public String smsNumber="0";
	public String smsText="test sms";
	public int sentCount=0;
	public int sendFailureCount=0;
	public int deliveredCount=0;
	public int deliveryFailureCount=0;
	
	public int unusedFailureCount=0;
	
	Context context;
	SmsTestTask smsTask;

	
    /**
     * The context must be a GNetWorldMainActivity, because startSmsTest casts it when creating the
     * task.
     */
    public SmsTestController (Context activityContext) {
    	context=activityContext;		    
    }
    
	@SuppressLint("NewApi")
	public void startSmsTest()
	{
        if (GNetWorldMainActivity.sequenceEnabled & GNetWorldMainActivity.dataTestOn  &   GNetWorldMainActivity.smsTestOn ) {
            smsTask = new SmsTestTask((GNetWorldMainActivity) context);
            GNetWorldMainActivity.statusText="SMS TEST";
            GNetWorldMainActivity.sequenceLabel="SMS TEST";
            // From Honeycomb on, plain execute() runs AsyncTasks one after another on a single
            // thread, so the thread-pool executor lets this test run alongside other tasks.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
                smsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
                smsTask.execute();
            }
        }
        else
        {
            GNetWorldMainActivity.sequencer.startTestPause();
        }
	}
}
