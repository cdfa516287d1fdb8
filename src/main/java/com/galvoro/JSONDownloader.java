package com.galvoro;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A thread that fetches one HTTPS URL and parses the body as JSON. A Thread starts only once, so
 * each instance serves a single downloadJSON call.
 */
class JSONDownloader extends Thread {
	
	private static final String TAG = "com.androidtrialvalidator.JSONDownloader";
	
	private final String url;
	private volatile JSONObject result;
	
	public JSONDownloader(String url) {
		this.url = url;
		result = null;
	}
	
	@Override
	public void run() {
		
		// Stays null on certificate, network or parse failure.
		result = null;
	    String json = "";
	    InputStream is;
	    HttpsURLConnection urlConn = null;

	    SSLContext sslContext = SelfSignedCertificate.registerCertificate();
    	if(sslContext == null) {
    		Log.e(TAG, "Failed to register certificate.");
    		return;
    	}

    	// Send GET request
	    try {
	    	URL url_obj = new URL(url); 
	    	urlConn = (HttpsURLConnection) url_obj.openConnection();
	    	urlConn.setSSLSocketFactory(sslContext.getSocketFactory());

		    // Read the response
	    	is = new BufferedInputStream(urlConn.getInputStream()); 
	    	
	    	// Convert response to string
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        while((line = reader.readLine()) != null) {
	            // readLine strips line ends, and re-adding "\n" keeps tokens on adjacent lines
	            // separate.
	            sb.append(line + "\n");
	        }
	        is.close();
	        json = sb.toString();
		    
	    } catch(Exception e) {
	    	Log.e(TAG, "Error while receiving JSON object: " + e.toString());
	    } finally {
	    	if(urlConn != null) {
	    		urlConn.disconnect();
	    	}
	    }

	    // Parse data
	    try {
	    	// After a network error json is still empty, so parsing fails and result stays null.
	    	result = new JSONObject(json);
	    } catch(JSONException e) {
	    	Log.e(TAG, "Error parsing data: " + e.toString());
	    }
	}
	
	
	/**
	 * Starts the download and blocks the caller until it finishes. A join that is interrupted is
	 * retried, and the tenth interrupt returns null. An interrupt is passed back to the caller
	 * as the thread's interrupt status.
	 */
	public JSONObject downloadJSON() {
		boolean retry;
		boolean interrupted = false;
		int cnt = 10;
		start();
		do {
			retry = false;
			try {
				join();
			} catch (InterruptedException e) {
				interrupted = true;
				--cnt;
				if(cnt == 0) {
					Log.e(TAG, "Failed to join thread.");
					Thread.currentThread().interrupt();
					return null;
				}
				retry = true;
			}
		} while(retry);
		if(interrupted)
			Thread.currentThread().interrupt();
		// The join plus the volatile field make the thread's result visible here.
		return(result);
	}
}
