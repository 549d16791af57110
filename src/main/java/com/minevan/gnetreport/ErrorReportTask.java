/*
 * Posts the text shown in an ErrorActivity's errorView to a fixed reporting URL as a URL-encoded
 * form, away from the UI thread, and gathers the reply text into responseBody. Exceptions are
 * swallowed and doInBackground returns null, so the reply can only be reached through the field.
 */
package com.minevan.gnetreport;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class ErrorReportTask extends AsyncTask<Void, String, String> {
	StringBuilder responseBody;
	private ErrorActivity activity = null;

	public ErrorReportTask(ErrorActivity act)
			  	{
				   activity 				= act;
	 		    }
	@Override
	protected String doInBackground(Void... voids) {
        try {
        	HttpClient client = new DefaultHttpClient();
    	    HttpPost post = new HttpPost("http://reports.example/Error_Reports/inserterror.php");
    	    List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
    	    // The form carries one field, named "1", holding the error text.
    	    pairs.add(new BasicNameValuePair("1", activity.errorView.getText().toString()));  

    	    post.setEntity(new UrlEncodedFormEntity(pairs));    
    	    HttpResponse response = client.execute(post);

    	    this.responseBody = new StringBuilder();
    	    BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
    	    // Lines are appended with no separator, so the reply's line breaks are lost.
    	    for (String line; (line = in.readLine()) != null; this.responseBody.append(line));
    	    in.close();
        } catch (Exception ex) {
        }
        return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
    }
}
