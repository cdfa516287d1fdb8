/*
 * Drives the postcode keypad screen. Each key press appends a character and passes the result
 * through changePostcode. That method asks the postcode database which characters may follow,
 * auto-appends any single forced character, grays out impossible keys, shows the town, and for a
 * complete code records it as recent and loads a static map image. A ViewFlipper shows the keypad
 * (child 0), the recent-codes list (child 1) or the map (child 2). The trial period is checked on
 * key presses and lifecycle starts, and recent codes are saved on pause and stop.
 */
package com.calrizo.postcodetooltrial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvoro.AndroidTrialValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class KeyboardActivity extends Activity {
		
	private String postcode_;
	private String postcode_with_space_;
	private PostcodeDatabase pcdb_;
	private BinaryStringList towns_;
	private RecentCodeStore recent_;
	private ImageDownloader downloader_;
	private AndroidTrialValidator trial_;
	private int saved_displayed_child_;
	
	/**
	 * Starts both strings empty so the length and concatenation calls in the handlers work before
	 * any input.
	 */
	public KeyboardActivity() {
		postcode_ = "";
		postcode_with_space_ = "";
		saved_displayed_child_ = 0;
	}

	public void buttonPressed(View view) {
		// The trial check runs before the key is applied, so the remaining-days label is refreshed
		// on every press.
		checkTrialDays();
		Button btn = (Button) view;
		changePostcode(postcode_ + btn.getText(), true);
	}
	
	public void grayOutNavButtons(boolean enabled) {
		ImageButton map = (ImageButton) findViewById(R.id.ButtonGM);
		ImageButton nav = (ImageButton) findViewById(R.id.ButtonGo);
		ImageButton dir = (ImageButton) findViewById(R.id.ButtonDir);
		map.setEnabled(enabled);
		nav.setEnabled(enabled);
		dir.setEnabled(enabled);		
		map.setImageResource(enabled ? R.drawable.map_icon : R.drawable.map_icon_grey);
		nav.setImageResource(enabled ? R.drawable.nav_icon : R.drawable.nav_icon_grey);
		dir.setImageResource(enabled ? R.drawable.dir_icon : R.drawable.dir_icon_grey);
	}
	
	public void changePostcode(String new_postcode, boolean autocomplete) {
		AutoFitTextView postcode = (AutoFitTextView)findViewById(R.id.postcodeDisplay);

		StringBuilder new_postcode_with_space = new StringBuilder();
		// The call returns the characters allowed after the prefix and fills the builder with the
		// spaced form of the postcode. The loop makes a fresh builder for each call.
		char[] possibilities = pcdb_.getPossibilities(new_postcode, new_postcode_with_space);
		if(autocomplete) {
			// Keeps appending while exactly one character can follow. For example, if only '1' can
			// follow "SW", the entry becomes "SW1" and the lookup repeats until zero or several
			// options remain.
			while(possibilities.length == 1) {
				new_postcode_with_space = new StringBuilder();
				new_postcode += possibilities[0];
				possibilities = pcdb_.getPossibilities(new_postcode, new_postcode_with_space);
			}
		}
		postcode_ = new_postcode;
		postcode_with_space_ = new_postcode_with_space.toString();
		
		boolean code_valid = PostcodeDatabase.isFormatValid(postcode_with_space_);
		int town_id = pcdb_.getTownId(postcode_with_space_);
		
		// The second argument is true when the typed text, with no space yet, already names a
		// town.
		updateButtons(possibilities, town_id >= 0 && !postcode_with_space_.contains(" "));
		
		postcode.setText(postcode_with_space_);
		// The colour shows whether the database accepted the prefix from the most recent lookup.
		if(pcdb_.wasLastPrefixValid()) {
			postcode.mySetColor(Color.BLACK);
		} else {
			postcode.mySetColor(Color.RED);
		}
		TextView townbox = (TextView) findViewById(R.id.postTown);
		
		if(town_id < 0) {
			if(townbox.getVisibility() != View.GONE)
				townbox.setVisibility(View.GONE);
		} else {
			String town = towns_.getString(town_id);
			if(townbox.getText().toString().compareTo(town) != 0)
				townbox.setText(town);
			if(townbox.getVisibility() != View.VISIBLE)
				townbox.setVisibility(View.VISIBLE);
		}

		// Only a code in the full valid format is stored as recent and switches the flipper to the
		// map.
		if(code_valid) {
            Log.d("letoltes", getPostcodeForURL());
            recent_.addCode(postcode_with_space_);
            ImageView imgv = (ImageView) findViewById(R.id.imageView1);
            
            // Keeps the view's aspect ratio in the requested image, e.g. a 480x300 view requests
            // 240x150. A view not yet measured (width 0) requests a square.
            int w = imgv.getMeasuredWidth();
            int h = imgv.getMeasuredHeight();
            
			String url = 
				"http://maps.googleapis.com/maps/api/staticmap?" +
			 	"center=" + getPostcodeForURL() + 
			 	"&zoom=15" +
			 	"&size=" + 240 + "x" + (w == 0 ? 240 : 240*h/w) +
			 	"&sensor=false&scale=2" +
			 	"&key=" + "YOUR_MAPS_API_KEY" +
			 	"&markers=size:medium%7Ccolor:red%7C" + getPostcodeForURL();
			
			
			flipDisplay(2);
			// The mode is set before each download, because the downloader object is shared across
			// all calls.
			downloader_.setMode(ImageDownloader.Mode.CORRECT);
			downloader_.download(url, imgv);
        } else {
            flipDisplay(0);
        }
	}

	public void eraseEntryBox(View view) {
		// Autocomplete is off so the common prefix is shown exactly as returned.
		changePostcode(recent_.getCommonPrefix(), false);
	}
	
	public void backspacePressed(View view) {
		int len = postcode_.length() - 1;
		if (len < 0) len = 0;
		// Autocomplete is off here, otherwise a character that was filled in automatically would
		// be added straight back. For example, "SW1" becomes "SW", and an empty entry stays empty.
		changePostcode(postcode_.substring(0, len), false);
	}
	
	public void updateButtons(char[] possibilities, boolean first_part_valid) {
        Character[] all = {
        		' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        		'A', 'B', 'C', 'D', 'E', 'F', 'G', 
        		'H', 'I', 'J', 'K', 'L', 'M', 'N', 
        		'O', 'P', 'Q', 'R', 'S', 'T', 'U', 
        		'V', 'W', 'X', 'Y' , 'Z'};
 
        Set<Character> mySet = new HashSet<Character>();
        for(char c : possibilities)
        	mySet.add(c);

        for (char c : all) {
        	// Each key is found by the id name "Button" plus its character, for example "ButtonA".
        	// Characters with no such view get id 0 and a null lookup, and are skipped.
        	int resID = getResources().getIdentifier("Button"+c, "id", "com.calrizo.postcodetooltrial");
        	AlwaysLongClickableButton button = 
        		(AlwaysLongClickableButton) findViewById(resID); 
        	if(button != null) {
        		button.setGrayedOut(!mySet.contains(c));
        	}
        }
        
        // The navigation buttons are enabled when nothing more can be typed or when the first part
        // alone gives a town.
        grayOutNavButtons(possibilities.length == 0 | first_part_valid);
	}
	
	public String getPostcodeForURL() {
		// Spaces become '+' for use in URLs. For example, "SW1A 1AA" gives "UK+SW1A+1AA".
		return "UK+" + postcode_with_space_.replace(' ', '+');
	}
	
	protected void alertBox(String title, String mymessage)
    {
       new AlertDialog.Builder(this)
       .setTitle(title)
       .setMessage(mymessage)
       .setCancelable(true)
       .setNeutralButton(android.R.string.ok,
          new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton){}
          })
       .show();
    }
	
	public void openMap(View view) {
		// Starting an activity fails with an exception when no app handles the intent, so the
		// failure is shown as a dialog instead.
		try {
              Intent intent = new Intent(Intent.ACTION_VIEW, 
            	Uri.parse("http://maps.google.com/?q=" + getPostcodeForURL()));
              startActivity(intent);
		} catch(Exception e) {
			alertBox("Error", "Could Google Maps. Make sure it is installed.");
		}
	      
	}
	
	public void openNavigation(View view) {
		try {
			Uri uri = Uri.parse("google.navigation:q=" + getPostcodeForURL());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
	    } catch (Exception e) {
	    	alertBox("Error", "Could not open navigation. Please make sure it's installed.");
	    }
	}
	
	public void openDirections(View view) {
		try {
            Intent intent = new Intent(Intent.ACTION_VIEW, 
            Uri.parse("http://maps.google.com/maps?daddr=" + getPostcodeForURL()));
            startActivity(intent);
	    } catch (Exception e) {
	    	alertBox("Error", "Could not open directions. Make sure it is installed.");
	    }
	}

	public void flipDisplay(int i) {
        ViewFlipper flip = (ViewFlipper) findViewById(R.id.viewFlipper1);
        if(flip.getDisplayedChild() != i) {
            flip.setDisplayedChild(i);
        }
        // Button0 is visible only while the keypad child is shown, and is hidden for the list and
        // map children.
        switch(i) {
        case 0:
        	findViewById(R.id.Button0).setVisibility(View.VISIBLE);
        	break;
        case 1:
        	findViewById(R.id.Button0).setVisibility(View.INVISIBLE);
        	break;
        case 2:
        	findViewById(R.id.Button0).setVisibility(View.INVISIBLE);
        	break;
        }       
	}
	
	public void showRecentCodes(View view) {
        ListView lv = (ListView) findViewById(R.id.listView1);
        ArrayList<String> list = new ArrayList<String>();
        // Empty slots in the recent store are left out of the list.
        for(int i = 0; i < recent_.getNumCodes(); ++i)
        	if(!recent_.getCode(i).equals(""))
        		list.add(recent_.getCode(i));
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.postcode_list_item, list);
        lv.setAdapter(adapter);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		String item = (String)parent.getItemAtPosition(position);
        		// Choosing a stored code redisplays it without autocomplete.
        		changePostcode(item, false);
        	}
        });

        // Toggles the list: the first press remembers the current child and shows the list, and a
        // second press returns to the remembered child.
        ViewFlipper flip = (ViewFlipper) findViewById(R.id.viewFlipper1);
        if(flip.getDisplayedChild() != 1) {
            saved_displayed_child_ = flip.getDisplayedChild();
            flipDisplay(1);
        } else if(flip.getDisplayedChild() == 1) {
            flipDisplay(saved_displayed_child_);
        }
	}

	public void onBackPressed() {
        ViewFlipper flip = (ViewFlipper) findViewById(R.id.viewFlipper1);
        // On the keypad or the map, the first back press clears the entry and a press on an empty
        // entry leaves the activity. On the list, back returns to the remembered child.
        switch(flip.getDisplayedChild()) {
        case 0:
        	if(postcode_.compareTo("") != 0)
        		changePostcode("", false);	        
        	else
        		super.onBackPressed();
        	break;
        case 2:
        	if(postcode_.compareTo("") != 0)
        		changePostcode("", false);	        
        	else
        		super.onBackPressed();
        	break;
        case 1:
        	flipDisplay(saved_displayed_child_);
        	break;
        }		
	}
	
	public void checkTrialDays() {
		double days = trial_.getDaysSinceFirstInstall();
		// For example, 12.7 days since install gives 17.3 remaining, shown as "17 days left".
		// Anything past 30 days clamps to 0.
		double remaining = 30.0 - days; // HOW MANY DAYS FOR TRIAL!!
		if (remaining < 0) remaining = 0;
		
		// Lock down app if trial is expired
		if(remaining == 0) {
			// The expiry screen is started on top, and this method still goes on to update the
			// label.
			Intent i = new Intent(getApplicationContext(), TrialExpiredActivity.class);
            startActivity(i);
		}
		
		// Show the remaining trial days
		TextView tv = (TextView)findViewById(R.id.trialDays);
		String s = "Trial version. " + Integer.valueOf((int)remaining).toString() + " days left."; 
		tv.setText(s);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard);   
        // Every shared object comes from the application and must be assigned before the first
        // changePostcode and checkTrialDays calls, which use them.
        PostcodePalApplication app = (PostcodePalApplication) getApplicationContext();
        postcode_ = app.postcode;
		pcdb_ = app.getPostcodeDatabase();
		recent_ = app.getRecentCodeStore();
		towns_ = app.getTownList();
        trial_ = app.validator;
        
		// Long press clears the postcode
		findViewById(R.id.button10).setLongClickable(true);
		findViewById(R.id.button10).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				changePostcode("", false);
                return true;
            }
		});
		
		ViewFlipper flip = (ViewFlipper) findViewById(R.id.viewFlipper1);
		flip.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        // Resets the entry, keys, town box and flipper to the empty-code state.
        changePostcode("", false);
        
        Log.d("initial postcode", postcode_);
        downloader_ = new ImageDownloader();
        
        checkTrialDays();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
        checkTrialDays();
	}

    @Override
    public void onResume() {
    	super.onResume();
        checkTrialDays();
    }
    
	@Override
	public void onPause() {
		super.onPause();
		// Recent codes are saved in both onPause and onStop.
		recent_.save();
	}

	@Override
	public void onStop() {
		super.onStop();
		recent_.save();
	}
}
