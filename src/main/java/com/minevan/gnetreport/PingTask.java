/*
 * Runs the latency stage of the data test by executing the system ping command against the
 * runner's pingUrl and reading its whole output. The text is handed to onProgressUpdate on the UI
 * thread. There it parses the round-trip summary and loss percentage into the shared runner,
 * updates the ping labels, and logs or queues a PING TEST event. onPostExecute then starts the
 * upload stage whether or not the ping succeeded.
 */
package com.minevan.gnetreport;

import static com.minevan.gnetreport.GNetWorldMainActivity.*;

import android.os.AsyncTask;
import android.widget.TextView;

import com.minevan.gnetreportdemo.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class PingTask extends AsyncTask<Void, String, String> {
	private GNetWorldMainActivity activity = null;
	private NetTestRunner dataTest = sequencer;
	String output="";	
	public boolean running = true;

	public PingTask(GNetWorldMainActivity gNetWorldMainActivity) {
		activity = gNetWorldMainActivity;
	}

	@Override
	protected String doInBackground(Void... params) {
		String pingUrl;

		pingUrl = dataTest.pingUrl;
		
		// Assignment, not append: it starts the test name trail that the upload and download
		// stages extend.
		dataTest.lastTestName = "P-";
		
		
		try {
			// Ten echoes, -q for summary output only, and -w 10 as an overall deadline in seconds,
			// so the process ends within about ten seconds even with no replies.
			String pingCmd = "ping -c " + String.valueOf(10) + " -q -w " + String.valueOf(10) + " " + pingUrl;
			Runtime r = Runtime.getRuntime();
			Process p = r.exec(pingCmd);
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			output = "";
			// Reads standard output to its end before destroying the process, so the summary lines
			// are included; the whole text is then published in one call.
			while ((line = br.readLine()) != null) {
				   output = output + line + "\n";
			}
			br.close();
			p.destroy();
			publishProgress (output);	
		} catch (Exception e1) { }
				
		return null;
	}
	

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(String result) {		
		try {

				dataTimeInterval = voiceTimeInterval;
				dataTest.startUpload();			
			
		} catch (Exception e) {
		}
	}

	@Override
	public void onProgressUpdate(String... progress) {
		try {
			// summary line: min/avg/max/mdev = a/b/c/d ms
			int start = progress[0].indexOf("=") + 2;
			// Takes the text from two characters after the first '=' up to the first ' ms'. For
			// 'min/avg/max/mdev = 10.4/12.6/15.5/1.2 ms' this gives min 10, avg 13, max 16 and
			// mdev 1 after rounding.
			int stop = progress[0].indexOf(" ms");
			String medStr = progress[0].substring(start, stop);
			String[] pStr = medStr.split("/");
			Double pMin = Double.valueOf(pStr[0]);
			Double pMax = Double.valueOf(pStr[2]);
			Double pAvg = Double.valueOf(pStr[1]);
			Double pMdev = Double.valueOf(pStr[3]);
			
			int pMinInt = (int)Math.round(pMin);
			int pMaxInt = (int)Math.round(pMax);
			int pAvgInt = (int)Math.round(pAvg);
			int pMdevInt = (int)Math.round(pMdev);
			
			String pMinStr = String.valueOf(pMinInt);
			String pMaxStr = String.valueOf(pMaxInt);
			String pAvgStr = String.valueOf(pAvgInt);
			
			// pingCount gets the average, pingWarmup the minimum, pingLost the maximum and
			// jitterStart the mdev. These four and ipCount form the PING TEST event below and the
			// DATA SEQUENCE record.
			dataTest.pingCount = (int)(pAvgInt);
			dataTest.pingWarmup = (int)(pMinInt);
			dataTest.pingLost = (int)(pMaxInt);
			dataTest.jitterStart = (int)(pMdevInt);
			// pingMedian, pingMin, pingAvg and pingMax get average, minimum, maximum and mdev in
			// that order. If parsing fails before this point, they keep -9 from onPreExecute.
			dataTest.pingMedian = (int)(pAvgInt);
			dataTest.pingMin = (int)(pMinInt);
			dataTest.pingAvg = (int)(pMaxInt);
			dataTest.pingMax = (int)(pMdevInt);			
			
			final TextView pingmin_view = (TextView) activity.findViewById(R.id.pingmin);
			pingmin_view.setText(pMinStr + " ms");
			final TextView pingmax_view = (TextView) activity.findViewById(R.id.pingmax);
			pingmax_view.setText(pMaxStr + " ms");
			final TextView pingavg_view = (TextView) activity.findViewById(R.id.pingavg);
			pingavg_view.setText(pAvgStr + " ms" );
			
		} catch (Exception e) {
		}
		
		// Separate try, so loss is still read when the round-trip summary can't be parsed. The
		// event below uses whatever the first block stored.
		try {
			// packet loss percentage
			int start = progress[0].indexOf("received, ") + 10;
			int stop = progress[0].indexOf("%");
			// For '10 packets transmitted, 9 received, 10% packet loss' the text between
			// 'received, ' and the first '%' is '10'.
			String IP = progress[0].substring(start, stop);
			Double pJitter = Double.valueOf(IP);
	
			int pJitterInt = (int)Math.round(pJitter);
					
			String pJitterStr = String.valueOf(pJitterInt);
			
			// ipCount and pingJitter both get the loss percentage.
			dataTest.ipCount = (int)(pJitterInt);
			dataTest.pingJitter = (int)(pJitterInt);
			
			final TextView pingloss_view = (TextView) activity.findViewById(R.id.pingloss);
			pingloss_view.setText(pJitterStr + "%");

										
			if (multiSimEnabled==false || dataSim == 1) {
				if (eventsBuffered==false) {
					dataTest.appendResultLine("PING TEST"); 
				} else {
					eventsQueueA.add("PING TEST:" + String.valueOf(dataTest.pingCount)+ ":" + String.valueOf(dataTest.pingWarmup)+ ":" + String.valueOf(dataTest.pingLost)+ ":" + String.valueOf(dataTest.jitterStart)+ ":" + String.valueOf(dataTest.ipCount));
				}
			}
	                	            		
			if (multiSimEnabled==true && dataSim == 2) {
				if (eventsBuffered==false) {
					dataTest.appendResultLine("PING TEST"); 
		        } else {
		        	eventsQueueB.add("PING TEST:" + String.valueOf(dataTest.pingCount)+ ":" + String.valueOf(dataTest.pingWarmup)+ ":" + String.valueOf(dataTest.pingLost)+ ":" + String.valueOf(dataTest.jitterStart)+ ":" + String.valueOf(dataTest.ipCount));
				}
			}								
		    
			
		} catch (Exception e) {
		}

	}

	@Override
	protected void onPreExecute() {
		try {
			// -9 marks these four as unmeasured for this run.
			dataTest.pingMedian = -9;
			dataTest.pingMin = -9;
			dataTest.pingAvg = -9;
			dataTest.pingMax = -9;
			
			
			if (detailedLog == false) {
				dataTimeInterval = voiceTimeInterval;
			} else {
				dataTimeInterval = 1;
			}
			
			final TextView pingmin_view = (TextView) activity.findViewById(R.id.pingmin);
			pingmin_view.setText("...");
			final TextView pingmax_view = (TextView) activity.findViewById(R.id.pingmax);
			pingmax_view.setText("...");
			final TextView pingavg_view = (TextView) activity.findViewById(R.id.pingavg);
			pingavg_view.setText("...");
			final TextView pingloss_view = (TextView) activity.findViewById(R.id.pingloss);
			pingloss_view.setText("...");
		} catch (Exception e) {
		}

	}
	
}
