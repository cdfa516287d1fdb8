/*
 * Holds the app-wide postcode data. On creation it builds a ten-slot recent-code store from the
 * "PostcodeUKPrefs" preferences, seeds postcode with their common prefix and creates the trial
 * validator. The postcode tree and town list are read from assets only when getPostcodeDatabase
 * first finds no database, so getTownList returns null until that call has run.
 */
package com.calrizo.postcodetooltrial;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.galvoro.AndroidTrialValidator;

import java.io.IOException;
import java.io.InputStream;

public class PostcodePalApplication extends Application {
	private PostcodeDatabase postcodeDatabase_;
	private RecentCodeStore recentCodeStore_;
	private BinaryStringList townList_;
    public String postcode = "";
    public AndroidTrialValidator validator;

    /**
     * If either asset fails to open or read, the error is logged and any field not yet set stays
     * null, so getPostcodeDatabase tries the load again on its next call.
     */
    public void loadDatabase() {
    	AssetManager assetManager = getAssets();
        InputStream is;
        try {                                               
            is = assetManager.open("postcodetree.bin");
            byte[] data = new byte[is.available()];
            is.read(data);                          
            postcodeDatabase_ = new PostcodeDatabase(data);  
            is.close();
            is = assetManager.open("townlist.txt");
            byte[] text = new byte[is.available()];
            is.read(text);                          
            townList_ = new BinaryStringList(text);  
            is.close();
        } catch (IOException e) {
            Log.e("Failed", "Could not load '" + e.getMessage() +"'!");
        }
    }
    
    public PostcodeDatabase getPostcodeDatabase() {
    	if (postcodeDatabase_ == null)
    		loadDatabase();
    	
    	return postcodeDatabase_;
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	recentCodeStore_ = new RecentCodeStore(10);
    	SharedPreferences settings = getSharedPreferences("PostcodeUKPrefs", MODE_PRIVATE);
    	recentCodeStore_.load(settings);
    	this.postcode = recentCodeStore_.getCommonPrefix();
    	this.validator = new AndroidTrialValidator(this, "YOUR_TRIAL_APP_ID");
    }
    
    public RecentCodeStore getRecentCodeStore() {
    	return recentCodeStore_;
    }
    
    public BinaryStringList getTownList() {
    	return townList_;
    }
}
