package com.calrizo.postcodetooltrial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class TrialExpiredActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_expired);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.trial_expired, menu);
		return true;
	}

	@Override
    public void onBackPressed() // back button sends the app to the background instead of leaving this activity
    {
        moveTaskToBack(true);
    }
	
	/**
	 * Opens the store listing through a market: URI; if no app handles it, startActivity throws
	 * ActivityNotFoundException.
	 */
	public void onBannerPressed(View view) {
		Intent getonplay = new Intent(Intent.ACTION_VIEW); 
    	getonplay.setData(Uri.parse("market://details?id=com.calrizo.postcodetool"));   
    	startActivity(getonplay); 
	}
}
