/*
 * Pauses the data test sequence between the download stage and the voice test, counting down
 * pauseData seconds on the shared status text and sequence label before handing over to the
 * activity's voice test. The finished sequence's ping, upload and download values are recorded
 * once. When events are buffered they are queued as a DATA SEQUENCE event in onPreExecute. When
 * they are not, they are written through appendDataSequenceResult in the background.
 */
package com.minevan.gnetreport;

import static com.minevan.gnetreport.GNetWorldMainActivity.*;

import android.os.AsyncTask;
import android.os.SystemClock;

class DataTestPauseTask extends AsyncTask<Void, String, String> {
	
	private GNetWorldMainActivity activity = null;
	private NetTestRunner dataTest = sequencer;

	public DataTestPauseTask(GNetWorldMainActivity gNetWorldMainActivity) {
		activity = gNetWorldMainActivity;
	}

	@Override
	protected String doInBackground(Void... params) {
		try{
			if (dataTest.pauseData > 0) {
				statusText = "Pause...";
				sequenceLabel = "PAUSE";
				// In buffered mode the sequence was already queued in onPreExecute. Unbuffered,
				// the result is written here, and only when a pause is configured.
				if (eventsBuffered==false) {
					dataTest.appendDataSequenceResult();
				}
				// Runs pauseData + 1 times: with pauseData 3 the label counts 3, 2, 1, 0, about
				// four seconds. Each pass sleeps one second even after the test is turned off, so
				// switching off shows OFF but doesn't shorten the pause.
				for (int i=0; i<=dataTest.pauseData; i++) {
					if (dataTestOn) {
					statusText = "Data test pause - " + String.valueOf(dataTest.pauseData - i) + "s";
					sequenceLabel = "DATATEST PAUSE";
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
					// Runs after every uncancelled pause, including one skipped because pauseData
					// is 0 or less.
					activity.startVoiceTest();			
		} catch (Exception e) {
		}
	}

	@Override
	protected void onProgressUpdate(String... progress) {
			
	}

	@Override
	protected void onPreExecute() {
		try {	
			if (multiSimEnabled==false || dataSim == 1) {
				// Fields in order, colon-separated: pingCount, pingWarmup, pingLost, jitterStart,
				// ipCount, ulTestStart, ulResult, dlTestStart, dlResult. Queue A takes single-SIM
				// or SIM 1 runs and queue B takes SIM 2 on multi-SIM. Any other dataSim with
				// multi-SIM queues nothing.
				if (eventsBuffered==true) {eventsQueueA.add("DATA SEQUENCE:" + String.valueOf(dataTest.pingCount) + 
															":" + String.valueOf(dataTest.pingWarmup) + 
															":" + String.valueOf(dataTest.pingLost) +
															":" + String.valueOf(dataTest.jitterStart) +
															":" + String.valueOf(dataTest.ipCount) +
											    			":" + String.valueOf(dataTest.ulTestStart) +
											    			":" + String.valueOf(dataTest.ulResult) +
											    			":" + String.valueOf(dataTest.dlTestStart) +
											    			":" + String.valueOf(dataTest.dlResult));
				}
			}
		    if (multiSimEnabled==true && dataSim == 2) {
		    	if (eventsBuffered==true) {eventsQueueB.add("DATA SEQUENCE:" + String.valueOf(dataTest.pingCount) + 
				":" + String.valueOf(dataTest.pingWarmup) + 
				":" + String.valueOf(dataTest.pingLost) +				":" + String.valueOf(dataTest.jitterStart) +
				":" + String.valueOf(dataTest.ipCount) +
    			":" + String.valueOf(dataTest.ulTestStart) +
    			":" + String.valueOf(dataTest.ulResult) +
    			":" + String.valueOf(dataTest.dlTestStart) +
    			":" + String.valueOf(dataTest.dlResult));
    			}
			}

		} catch (Exception e) {
		}

	}
	
}
