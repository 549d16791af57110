/*
 * Waits testPauseSec seconds between test rounds, showing a countdown in the shared status text,
 * then either ends the data test or starts the next round. A pending stop request in testActive
 * skips the countdown and is handled on completion.
 */
package com.minevan.gnetreport;

import static com.minevan.gnetreport.GNetWorldMainActivity.*;

import android.os.AsyncTask;
import android.os.SystemClock;

class TestPauseTask extends AsyncTask<Void, String, String> {
	
	private GNetWorldMainActivity activity = null;
	private NetTestRunner dataTest = sequencer;

	public TestPauseTask(GNetWorldMainActivity gNetWorldMainActivity) {
		activity = gNetWorldMainActivity;
	}

	@Override
	protected String doInBackground(Void... params) {
		try{
			if (testPauseSec>0 && dataTest.testActive == false) {				
				statusText = "Test pause...";
				sequenceLabel = "TEST PAUSE";				
				// Counts testPauseSec + 1 seconds: 5 shows 5 down to 0. Each pass still sleeps
				// when the test is off.
				for (int i=0; i<=testPauseSec; i++) {
					if (dataTestOn) {
					statusText = "Test Pause - " + String.valueOf(testPauseSec - i) + "s";
					sequenceLabel = "TEST PAUSE";
					SystemClock.sleep(1000);
					} else {
						statusText = "OFF";
						sequenceLabel = "";
						SystemClock.sleep(1000);						
					}
				}
			}

		} catch (Exception e) {
		}
				
				
		return null;
	}
	

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(String result) {		
		try {
			// With testActive set the countdown was skipped; the flag is cleared and the test
			// stopped.
			if (dataTest.testActive == true) {
				dataTest.testActive = false;
				statusText = "TEST is OFF";			
	       		activity.stopDataTest();
			} else {
				
	           // dataSequenceMovement selects startWaitTask instead of going straight to the ping
	           // stage.
	           if (dataSequenceMovement==false) {
	                dataTest.startPing();
	           } else {
	                dataTest.startWaitTask();
	           }				
				
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onProgressUpdate(String... progress) {
			
	}

	@Override
	protected void onPreExecute() {

	}
	
}
