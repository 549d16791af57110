/*
 * One upload worker, held in slot index of the runner's uploadThreads. Each run POSTs the runner's
 * upload buffer as a multipart body to ulTestUrl and waits for the response. When a run finishes
 * while the test is on and the slot isn't stopped, it replaces itself in the slot with a fresh
 * task. The slot keeps sending until UploadTask flags it stopped, cancels it and disconnects its
 * connection.
 */
package com.minevan.gnetreport;

import static com.minevan.gnetreport.GNetWorldMainActivity.*;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class SignalSample extends AsyncTask<Void, String, String> {
	private GNetWorldMainActivity activity = null;
	private NetTestRunner dataTest = sequencer;
	/**
	 * Public so UploadTask can disconnect it when stopping the slot.
	 */
	public HttpURLConnection connection;
	private int index = 0;
	public boolean stopped = false,  running = true;
	
	

	public SignalSample(GNetWorldMainActivity gNetWorldMainActivity, int j) {
		activity = gNetWorldMainActivity;
		index = j;
	}

	@Override
	protected String doInBackground(Void... params) {
		DataOutputStream outputStream = null;
		String urlServer = "";
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary =  "*****";
		String whipSecretUrl = "";
		String ulUrl = "";
		try{
			if (running) {			
			// Appended on every pass, so each restart of the slot adds another U- to the trail.
			dataTest.lastTestName += "U-";
			
			connection = null;
		
			whipSecretUrl = dataTest.ulTestUrl;
			ulUrl = whipSecretUrl;
			urlServer = ulUrl;

			connection = (HttpURLConnection) new URL(urlServer).openConnection();
			connection.setConnectTimeout(5000); 
			connection.setReadTimeout(6000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			outputStream = new DataOutputStream( connection.getOutputStream() );
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			outputStream.writeBytes(lineEnd);
			// Sends the first uploadBufferSize bytes of uploadBuffer between the opening and
			// closing boundary lines.
			outputStream.write(dataTest.uploadBuffer, 0, dataTest.uploadBufferSize);
			outputStream.writeBytes(lineEnd);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			outputStream.flush ();
			outputStream.close ();
			outputStream = null;
			
			// Reading the response code waits for the server to answer, so the request completes
			// before the task ends.
			connection.getResponseCode();
			}
		} catch (MalformedURLException e) { activity.showToast(" Check Upload URL in Settings"); running = false; stopped = true; return null;}  
		  catch (Exception e) { try {connection.disconnect();} catch (Exception e2) {}   SystemClock.sleep(2000); return null;}

    // Reached after a normal pass. A malformed URL returns earlier with the slot marked stopped so
    // it isn't restarted. Other failures disconnect and wait two seconds before returning, which
    // spaces out restarts.
    try {connection.disconnect();} catch (Exception e) {} 
		return null;
	}
	

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after cancellation, so a cancelled slot is
		// not restarted.
		running = false;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (stopped == false && dataTestOn == true) {  
			
				try {connection.disconnect();} catch (Exception e) {}
	            
				// restart this upload slot with a fresh task
				dataTest.uploadThreads[index] = new SignalSample(activity, index);
				// From API level 11 plain execute() runs tasks one at a time, so the thread pool
				// executor is used to let the slots run in parallel.
				if (Build.VERSION.SDK_INT >= 11){
					dataTest.uploadThreads[index].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dataTest.uploadThreads[index].execute();
				}
				
			} else { 
				 // On API level 8 and below UploadTask doesn't start the download stage, so a
				 // stopped slot does it here.
				 if (Build.VERSION.SDK_INT <= 8 && dataTestOn == true) dataTest.startDownload(); 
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
