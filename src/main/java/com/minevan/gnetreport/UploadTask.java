/*
 * Measures upload throughput for the data test from the device-wide transmitted-byte counter of
 * TrafficStats while the runner's SignalSample workers send data. It follows DownloadTask's
 * method: a two-second settle, one-second samples for the peak, and a whole-window average.
 * Results are stored in the runner and logged or queued as a UL TEST event. The workers are
 * stopped before results are recorded, and after a further two-second wait it starts the download
 * stage on API levels above 8.
 */
package com.minevan.gnetreport;

import static com.minevan.gnetreport.GNetWorldMainActivity.*;

import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.widget.TextView;

import com.minevan.gnetreportdemo.R;

class UploadTask extends AsyncTask<Void, Long, String> {
	private GNetWorldMainActivity activity = null;
	private NetTestRunner dataTest = sequencer;



	public UploadTask(GNetWorldMainActivity gNetWorldMainActivity) {
		activity = gNetWorldMainActivity;
	}

	@Override
	protected String doInBackground(Void... params) {				
		int time = 0;
		long sampleRxBytesStart = 0;
		long sampleRxBytesStop = 0;			
		
		
		long max_speed = 0;
		long last_hour_speed = 0;
		long start_total_bytes = 0;
		long stop_total_bytes = 0;
		long hour_speed = 0;
		
		
		try {									

				// Holds the upload duration plus 2; the 2 is taken off again in the loop bound and
				// in the divisor. With ulTestSeconds 0 the divisor is one second, so results and
				// progress are still given.
				int dlTestTime = dataTest.ulTestSeconds + 2;
				max_speed = 0;
				last_hour_speed = 0;
				start_total_bytes = 0;
				stop_total_bytes = 0;
				hour_speed = 0;
				
				
				dataTest.lastTestName += "UW-";
				
				
				//Start test
				SystemClock.sleep(2000);
				
				
				// Read after the two-second settle; sampleRxBytesStart and sampleRxBytesStop below
				// also hold transmit counts here.
				start_total_bytes = TrafficStats.getTotalTxBytes();
				
				
				for (time = 0; time < dlTestTime - 2; time++) {

						if (dataTestOn ) {
							sampleRxBytesStart = TrafficStats.getTotalTxBytes();
							SystemClock.sleep(1000);
							sampleRxBytesStop = TrafficStats.getTotalTxBytes();	
							// One second of bytes times 8 over 1000 gives kbps: 62,500 bytes gives
							// 500.
							last_hour_speed = (sampleRxBytesStop - sampleRxBytesStart) * 8 / 1 / 1000;
							if (max_speed < last_hour_speed) max_speed = last_hour_speed;
							
						}																	
				}
				
				stop_total_bytes = TrafficStats.getTotalTxBytes();
				
					
				// Stopped right after the final counter read, so traffic during their shutdown is
				// not counted. Each disconnect failure is caught so the loop continues to the next
				// slot.
				for (int i=0; i<dataTest.threadCount; i++) {
					dataTest.uploadThreads[i].stopped = true;
					dataTest.uploadThreads[i].running = false;
					dataTest.uploadThreads[i].cancel(true);
					try {
						dataTest.uploadThreads[i].connection.disconnect();
					} catch (Exception e) {}
				}

					
				 // With ulTestSeconds 5, 625,000 bytes gives 5,000,000 bits / 5 / 1000 = 1000
				 // kbps.
				 hour_speed = (stop_total_bytes - start_total_bytes) * 8 / Math.max(dlTestTime - 2, 1) / 1000;
		             
		            // ulTestStart and ulResultKbps get the average and ulResult gets the peak. The
		            // event line is UL TEST:average:peak.
		            dataTest.ulTestStart = (int) hour_speed;
					dataTest.ulResult = (int) max_speed;
		            dataTest.ulResultKbps = (int) hour_speed;
				
		            try {		            	
				            
				    	// Single SIM or SIM 1 goes to queue A and SIM 2 with multi-SIM goes to
				    	// queue B. Unbuffered runs write a result line instead.
				    	if (multiSimEnabled==false || dataSim == 1) {
						    	if (eventsBuffered==false) {
						    		dataTest.appendResultLine("UL TEST");
						    	} else {
						    		eventsQueueA.add("UL TEST:" + String.valueOf(dataTest.ulTestStart)+ ":" + String.valueOf(dataTest.ulResult));
						    	}
					        }
						    if (multiSimEnabled==true && dataSim == 2) {
						    	if (eventsBuffered==false) {
						    		dataTest.appendResultLine("UL TEST");
						    	} else {
						    		eventsQueueB.add("UL TEST:" + String.valueOf(dataTest.ulTestStart)+ ":" + String.valueOf(dataTest.ulResult));
						    	}
							}
						    

					} catch (Exception e) {
					}
			        
				
					publishProgress (new Long[] {hour_speed, max_speed});
					
					sequenceLabel = "";
			
			
			// Two-second gap before onPostExecute moves on to the download stage.
			SystemClock.sleep(2000);
			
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
			// On API level 8 and below the download stage is started by a stopped SignalSample
			// instead.
			if (Build.VERSION.SDK_INT > 8) {
				dataTimeInterval = voiceTimeInterval;
				dataTest.startDownload();
			} 		        
		} catch (Exception e) {
		}
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		try {	
			final TextView ul_view = (TextView) activity.findViewById(R.id.datatestul);
			ul_view.setText(progress[0] + " kbps");
	        final TextView ulmax_view = (TextView) activity.findViewById(R.id.datatestulmax);
	        ulmax_view.setText(progress[1] + " kbps");
	
		
		} catch (Exception e) {
		}

	}

	@Override
	protected void onPreExecute() {
		try {
			// -9 marks the upload result as unmeasured until doInBackground stores the average.
			dataTest.ulResultKbps = -9;
	        
	        final TextView ul_view = (TextView) activity.findViewById(R.id.datatestul);
			ul_view.setText("...");
	        final TextView ulmax_view = (TextView) activity.findViewById(R.id.datatestulmax);
			ulmax_view.setText("...");
			
			if (detailedLog == false) {
				dataTimeInterval = voiceTimeInterval;
			} else {
				dataTimeInterval = 1;
			}
			
		} catch (Exception e) {
		}

	}
	
}
