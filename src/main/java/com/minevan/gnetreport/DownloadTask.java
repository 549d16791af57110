/*
 * Measures download throughput for the data test from the device-wide received-byte counter of
 * TrafficStats, while download workers held in the shared runner generate the traffic. After a
 * two-second settle it samples the counter once a second to track the peak rate, then computes the
 * average over the whole window. It stores both in the runner, logs or queues a DL TEST event,
 * shows them on screen, and stops the workers. Completion resets the logging interval and moves
 * the sequence on to the data test pause.
 */
package com.minevan.gnetreport;

import static com.minevan.gnetreport.GNetWorldMainActivity.*;

import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.TextView;

import com.minevan.gnetreportdemo.R;

class DownloadTask extends AsyncTask<Void, Long, String> {
	private GNetWorldMainActivity activity = null;
	private NetTestRunner dataTest = sequencer;



	public DownloadTask(GNetWorldMainActivity gNetWorldMainActivity) {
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
		
		
		try{
			// The +2 is taken off again in the loop bound and in the average divisor, so the test
			// takes dlTestSeconds one-second samples. With dlTestSeconds 0 the average is taken over
			// one second, so results are still stored and the threads stopped.
			int dlTestTime = dataTest.dlTestSeconds + 2;
	
			
				 max_speed = 0;
				 last_hour_speed = 0;
				 start_total_bytes = 0;
				 stop_total_bytes = 0;
				 hour_speed = 0;

				
				// Appends to the sequence's test name trail, which PingTask restarts with P- and
				// the upload stages extend.
				dataTest.lastTestName += "DW-";
				
				
				//Start test
				SystemClock.sleep(2000);
				
				
				// Taken after the two-second settle, so ramp-up traffic is left out of the
				// average.
				start_total_bytes = TrafficStats.getTotalRxBytes();
	
			    
				for (time = 0; time < dlTestTime - 2; time++) {
						if (dataTestOn) {
							sampleRxBytesStart = TrafficStats.getTotalRxBytes();
							SystemClock.sleep(1000);
							sampleRxBytesStop = TrafficStats.getTotalRxBytes();
							// Bytes received in one second times 8, divided by 1000, gives kbps:
							// 150,000 bytes gives 1200.
							last_hour_speed = (sampleRxBytesStop - sampleRxBytesStart) * 8 / 1 / 1000;
							if (max_speed < last_hour_speed) max_speed = last_hour_speed;		
						}
				}
										
				
				stop_total_bytes = TrafficStats.getTotalRxBytes();
			
				
			    // With dlTestSeconds 10, 1,250,000 bytes gives 10,000,000 bits / 10 / 1000 = 1000
			    // kbps. The counter covers all received traffic on the device, not only the
			    // test's.
			    hour_speed = (stop_total_bytes - start_total_bytes) * 8 / Math.max(dlTestTime - 2, 1) / 1000;
			    
			    
		        // dlTestStart and dlResultKbps both get the average and dlResult gets the peak.
		        // The event line is DL TEST:average:peak, and DataTestPauseTask later reports
		        // dlTestStart and dlResult.
		        dataTest.dlTestStart = (int) hour_speed;
				dataTest.dlResult = (int) max_speed;
				dataTest.dlResultKbps = (int) hour_speed;
					

			    try{
				        
			    	if (multiSimEnabled==false || dataSim == 1) {
					    	if (eventsBuffered==false) {
					    		dataTest.appendResultLine("DL TEST");
					    	} else {
					    		eventsQueueA.add("DL TEST:" + String.valueOf(dataTest.dlTestStart)+ ":" + String.valueOf(dataTest.dlResult));
					    	}
				        }
				    if (multiSimEnabled==true && dataSim == 2) {
				    	if (eventsBuffered==false) {
				    		dataTest.appendResultLine("DL TEST");
				    	} else {
				    		eventsQueueB.add("DL TEST:" + String.valueOf(dataTest.dlTestStart)+ ":" + String.valueOf(dataTest.dlResult));
				    	}
					}
			    

				} catch (Exception e) {
				}
		        
				
				publishProgress (new Long[] {hour_speed, max_speed});

				// Workers are stopped only after the counter has been read. A failed disconnect is
				// caught per worker, so the remaining ones are still stopped.
				for (int i=0; i<dataTest.threadCount; i++) {
						dataTest.downloadThreads[i].stopped = true;
						dataTest.downloadThreads[i].running = false;
						dataTest.downloadThreads[i].cancel(true);
						try {
							dataTest.downloadThreads[i].connection.disconnect();
						} catch (Exception e) {}
				}
				
				
				debugEnabled = false;
		
		
		}catch (Exception e) {}
			
		return null;
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// Restores the normal interval that onPreExecute may have set to 1 for detailed
			// logging.
			dataTimeInterval = voiceTimeInterval;
	        dataTest.startDataTestPause();		        
		} catch (Exception e) {
		}
	}

	@Override
	protected void onProgressUpdate(Long... progress) {
		try {
	        final TextView dl_view = (TextView) activity.findViewById(R.id.datatestdl);
	        dl_view.setText(progress[0] + " kbps");
	        final TextView dlmax_view = (TextView) activity.findViewById(R.id.datatestdlmax);
	        dlmax_view.setText(progress[1] + " kbps");
			
			
		} catch (Exception e) {
		}

	}

	@Override
	protected void onPreExecute() {
		try {
	        // -1 marks the result as not yet measured until doInBackground stores the average.
	        dataTest.dlResultKbps = -1;
	        
	        final TextView dl_view = (TextView) activity.findViewById(R.id.datatestdl);
			dl_view.setText("...");
	        final TextView dlmax_view = (TextView) activity.findViewById(R.id.datatestdlmax);
			dlmax_view.setText("...");
			
			// Detailed logging uses an interval of 1 while the test runs; otherwise the voice
			// interval is kept.
			if (detailedLog == false) {
				dataTimeInterval = voiceTimeInterval;
			} else {
				dataTimeInterval = 1;
			}
			
		} catch (Exception e) {
		}

	}
	
}
