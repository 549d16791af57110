package com.minevan.gnetreport;

import static com.minevan.gnetreport.GNetWorldMainActivity.*;

import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One download slot. It reads dlTestUrl and throws the body away, then replaces itself in the
 * same slot until it is stopped or dataTestOn is cleared.
 */
class KeepAliveTask extends AsyncTask<Void, String, String> {
	private GNetWorldMainActivity activity = null;
	public HttpURLConnection connection;
	private int index = 0;
	public boolean stopped = false,  running = true;



	public KeepAliveTask(GNetWorldMainActivity gNetWorldMainActivity, int j) {
		activity = gNetWorldMainActivity;
		index = j;
	}

	@Override
	protected String doInBackground(Void... params) {
		InputStream inputStream = null;
		String urlServer = "";
		byte[] buffer = new byte[8192];
		try{
			if (running) {
			sequencer.lastTestName += "D-";

			connection = null;

			// A malformed URL shows a toast and sets stopped, so this slot is never restarted.
			urlServer = sequencer.dlTestUrl;

			connection = (HttpURLConnection) new URL(urlServer).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(6000);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("GET");
			inputStream = connection.getInputStream();
			// The body is only read to make traffic; DownloadTask measures it from the counters.
			while (inputStream.read(buffer) != -1) {
				if (stopped || !running || !dataTestOn || isCancelled()) break;
			}
			inputStream.close();
			inputStream = null;
			}
		} catch (MalformedURLException e) { activity.showToast(" Check Download URL in Settings"); running = false; stopped = true; return null;}
		  catch (Exception e) { try {connection.disconnect();} catch (Exception e2) {}   SystemClock.sleep(2000); return null;}

		try {connection.disconnect();} catch (Exception e) {}
		return null;
	}


	@Override
	protected void onCancelled() {
		running = false;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// DownloadTask sets stopped and cancels the slot; a cancelled task gets onCancelled
			// instead of this method, so it is not restarted.
			if (stopped == false && dataTestOn == true) {

				try {connection.disconnect();} catch (Exception e) {}

				// restart this download slot with a fresh task
				sequencer.downloadThreads[index] = new KeepAliveTask(activity, index);
				if (Build.VERSION.SDK_INT >= 11){
					sequencer.downloadThreads[index].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					sequencer.downloadThreads[index].execute();
				}

			}
		} catch (Exception e) {
		}
	}

}
