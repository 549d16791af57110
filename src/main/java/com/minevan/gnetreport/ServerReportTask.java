package com.minevan.gnetreport;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class ServerReportTask extends AsyncTask<Void, String, String> {
	private GNetWorldMainActivity activity = null;

	public ServerReportTask(GNetWorldMainActivity act)
			  	{
				   activity 				= act;
	 		    }
	@Override
	protected String doInBackground(Void... voids) {
		// Rows added while the report is on its way stay in measurementBuffer for the next one.
		List<String> rows = new ArrayList<String>(GNetWorldMainActivity.measurementBuffer);
        try {
        	StringBuilder report = new StringBuilder();
        	for (String row : rows) report.append(row).append("\n");

        	HttpClient client = new DefaultHttpClient();
    	    HttpPost post = new HttpPost("http://reports.example/Reports/insertreport.php");
    	    List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
    	    pairs.add(new BasicNameValuePair("1", report.toString()));

    	    post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
    	    HttpResponse response = client.execute(post);

    	    if (response.getStatusLine().getStatusCode() == 200) {
    	    	// Only the rows sent leave the buffer; they are its first rows, as rows are only appended.
    	    	for (String row : rows) GNetWorldMainActivity.measurementBuffer.remove(row);
    	    	GNetWorldMainActivity.measuredCount = GNetWorldMainActivity.measuredCount + rows.size();
    	    	if (GNetWorldMainActivity.useBuffering) activity.clearBuffer();
    	    	return null;
    	    }
        } catch (Exception ex) {
        }
        // The rows that could not be sent stay; with buffering on they are kept for the next start.
        if (GNetWorldMainActivity.useBuffering) activity.saveBuffer();
        return null;
	}
}
