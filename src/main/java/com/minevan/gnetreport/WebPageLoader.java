/*
 * Loads a version-specific HTML page into the activity's webview when a network is available. The
 * background step only checks connectivity. The page load happens in onProgressUpdate because
 * WebView must be used on the UI thread.
 */
package com.minevan.gnetreport;

import static com.minevan.gnetreport.GNetWorldMainActivity.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.minevan.gnetreportdemo.R;

class WebPageLoader extends AsyncTask<Void, Void, String> {
	private GNetWorldMainActivity activity = null;
	
    public WebPageLoader(GNetWorldMainActivity gNetWorldMainActivity) {
        activity = gNetWorldMainActivity;
    }

    protected String doInBackground(Void... str) {
    	try {
			ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
   	        // getActiveNetworkInfo returns null when there is no active network, and then nothing
   	        // is loaded.
   	        if (networkInfo != null) {
   	        	publishProgress();
   	        }
    	} catch (Exception e) {} 	    	
        return null;
    }
    
    protected void onPostExecute(String str) {
        
    }
    
    protected void onProgressUpdate(Void... values) {
    	try {
                WebView webView = (WebView) activity.findViewById(R.id.webview);
                
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(false); // disable javascript
                
                String versionStr = appVersionName;
                String versionStr2 = versionStr.replace(".","");

                // The URL is the string decoded by parseCharCodes3, then the app version with dots
                // removed, then .html: version 2.1.3 gives 213.html.
                webView.loadUrl(parseCharCodes3("104116116112115058047047119119119046103121111107111118115111108117116105111110115046099111109047109101115115097103101095103110101116114101112111114116100101109111") + versionStr2 + ".html");   

          } catch (Exception e) { }
   
    }
}
