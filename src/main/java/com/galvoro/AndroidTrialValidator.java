/*
 * Tracks a trial period for one app key. The install date, a usage counter and the last write time
 * are stored in private shared preferences; they are read at construction and written after first
 * run, after a successful sync and on each counter increment. synchronize sends a SHA-1 of the
 * device ID, the elapsed usage time and the counter to a server. The reply either resets the
 * install date relative to the local clock or sets quota and expiry flags from an error string.
 * All public methods are synchronized on the instance, so a sync and the getters do not see each
 * other's state half updated.
 */
package com.galvoro;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AndroidTrialValidator {
	private static final String TAG = "com.androidtrialvalidator.AndroidTrialValidator";
	
	private final Context context;
	private final String appkey;
	
	private boolean quotaReached;
	private boolean clockSkew;
	private boolean expired;
	private boolean synced;
	private long installDate;
	private long counter;
	/**
	 * One day is 86,400,000 ms. It is held as a float so getDaysSinceFirstInstall returns
	 * fractional days.
	 */
	private final float DAY_IN_MS = 1000.0F * 60.0F * 60.0F * 24.0F;
	
	
	public AndroidTrialValidator(Context context, String appkey) {
		this.appkey = appkey;
		this.context = context;
		quotaReached = false;
		expired = false;
		synced = false;
		loadData();
	}
	
	private static String sha1(String s) { 
	    try { 
	        MessageDigest crypt = MessageDigest.getInstance("SHA1"); 
	        crypt.reset(); 
	        crypt.update(s.getBytes("UTF-8")); 
	        byte[] digest = crypt.digest();
	        // A 20-byte digest becomes 40 lowercase hex characters. Masking with 0xFF stops sign
	        // extension, so the byte -1 gives "ff". Any exception, including a null input, returns
	        // null.
	        StringBuilder hexString = new StringBuilder(digest.length * 2);
	        for (byte aDigest : digest) {
	            hexString.append(String.format("%02x", 0xFF & aDigest));
	        }
	        return hexString.toString();
	    } catch(Exception e) {
	        Log.w(TAG, "SHA1 error");
	        return null;
	    }
	}
	
	private String getIMEIHash() {
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		String deviceID = telephonyManager.getDeviceId();
		return(sha1(deviceID));
	}
	
	
	// If local time goes back too much, we have a clock skew
	private void checkSkew(long lastStoreTime) {
		long now = new Date().getTime();
		// Skew is flagged when the stored or reference time is more than one day ahead of the
		// local clock. For example, a last write dated two days ahead of now sets clockSkew.
		if((lastStoreTime - now) > 24 * 60 * 60 * 1000) {
			clockSkew = true;
		} else {
			clockSkew = false;
		}
	}
	
	// Gets the data from the local database
	private void loadData() {
		// Load data from the local database
		long now = new Date().getTime();
		SharedPreferences settings = context.getSharedPreferences("com.androidtrialvalidator.AndroidTrialValidator" + appkey, Context.MODE_PRIVATE);
		// A missing value defaults to the current time, so installDate equals now only on a first
		// run, and that case is written out at once.
		installDate = settings.getLong("installDate", now);
		counter = settings.getLong("counter", 0);
		// With no recorded write, the install date is the reference for the skew check.
		long lastStoreTime = settings.getLong("lastStoreTime", installDate);
		
		// First run?
		if(installDate == now)
			storeData();
		
		checkSkew(lastStoreTime);
	}
	
	private void storeData() {
		SharedPreferences settings = context.getSharedPreferences("com.androidtrialvalidator.AndroidTrialValidator" + appkey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("installDate", installDate);
		editor.putLong("counter", counter);
		// Each write also records the current time, which the next loadData compares against the
		// clock.
		editor.putLong("lastStoreTime", new Date().getTime());
		editor.commit();
	}
	
	
	// Contacts the server to synch
	public synchronized void synchronize() {
		// The synced flag is cleared first, so any early return leaves it false.
		synced = false;
		
		String userID = getIMEIHash();
		
		if(userID == null) {
			Log.e(TAG, "Failed to get user ID.");
			return;
		}
		
		// A local clock set before the install date would give a negative duration, so it is
		// clamped to 0.
		long usageTimeApproximation = new Date().getTime() - installDate;
		if(usageTimeApproximation < 0)
			usageTimeApproximation = 0; // Clock skew
		
		JSONDownloader jsd = new JSONDownloader("https://trial-validator.example/app?" +
				"appkey=" + appkey +
				"&user=" + userID +
				"&usage_time=" + usageTimeApproximation +
				"&counter=" + counter);
		JSONObject obj = jsd.downloadJSON();
		if(obj == null) {
			Log.e(TAG, "Failed to download JSON data.");
			return;
		}
		
		try {
			installDate = Long.parseLong(obj.getString("install_date"));
			long serverDate = Long.parseLong(obj.getString("server_date"));
			// The local install date is set to now minus the server's elapsed time. For example, a
			// server install of 1000 and server date of 5000 puts it 4000 ms before the local now,
			// whatever the local clock reads.
			counter = Long.parseLong(obj.getString("counter"));
			// Calculate local install date based on server date
			// Should work regardless of what the local time is
			installDate = new Date().getTime() - (serverDate - installDate);
			
			checkSkew(serverDate);
		} catch (Exception e) {
			// If the fields are missing or unparsable, an "_error" text is checked instead. The
			// quota and expiry flags can only be set here, and nothing is stored.
			try {
				String errorStr = obj.getString("_error");
				
				errorStr = errorStr.toLowerCase(Locale.US);
				if(errorStr.contains("quota"))
					quotaReached = true;
				
				if(errorStr.contains("expired"))
					expired = true;
				
			} catch (Exception e1) {
				Log.e(TAG, "Error parsing JSON object: " + e1.getMessage());
				return;
			}
			return;
		}
		
		// A successful reply clears both error flags and persists the new install date and
		// counter.
		quotaReached = false;
		synced = true;
		expired = false;
		
		storeData();	
	}
	
	public synchronized boolean hasEverBeenSynchronized() {
		return synced;
	}
	
	public synchronized boolean isClockSkewDetected() {
		return clockSkew;
	}
	
	public synchronized boolean isQuotaReached() {
		return quotaReached;
	}
	
	public synchronized boolean isExpired() {
		return expired;
	}
	
	public synchronized float getDaysSinceFirstInstall() {
		// For example, an install three days ago gives 259,200,000 / 86,400,000 = 3.0 days.
		float days = (new Date().getTime() - installDate) / DAY_IN_MS;
		return days;
	}
	
	public synchronized Date getInstallDate() {
		return new Date(installDate);
	}
	
	public synchronized long getCounter() {
		return counter;
	}
	
	public synchronized long incCounter() {
		// Each increment is written to preferences at once.
		++counter;
		storeData();
		return counter;
	}
}
