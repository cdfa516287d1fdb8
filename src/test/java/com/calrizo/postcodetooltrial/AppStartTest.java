/*
 * Checks what the app shows on launch, and where it goes when the stored trial install date is
 * past the trial period. The first test builds the launcher activity on a fresh install. The
 * second writes an old install date into the preferences file the trial check reads, reruns the
 * application's onCreate so the date is read again, then follows the intent the keyboard activity
 * starts.
 */
package com.calrizo.postcodetooltrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherOpensKeyboardWithTrialDaysAndGrayedKeys() {
		KeyboardActivity activity = Robolectric.buildActivity(KeyboardActivity.class).setup().get();

		String trial = ((TextView) activity.findViewById(R.id.trialDays)).getText().toString();
		// The pattern admits either 29 or 30, so the test holds whichever of the two a fresh
		// install reports.
		assertTrue(trial, trial.matches("Trial version\\. (29|30) days left\\."));
		// The shipped codes begin with B, C, D, E, M, S and W.
		for (int id : new int[] {R.id.ButtonA, R.id.ButtonZ, R.id.Button0, R.id.Button1})
			assertTrue(((AlwaysLongClickableButton) activity.findViewById(id)).grayed_out_);
		for (int id : new int[] {R.id.ButtonB, R.id.ButtonS, R.id.ButtonW})
			assertFalse(((AlwaysLongClickableButton) activity.findViewById(id)).grayed_out_);
		// Go, map and directions stay disabled until a full code is typed, as KeyboardActivityTest
		// checks after entering SW1A 1AA.
		assertFalse(activity.findViewById(R.id.ButtonGo).isEnabled());
		assertFalse(activity.findViewById(R.id.ButtonGM).isEnabled());
		assertFalse(activity.findViewById(R.id.ButtonDir).isEnabled());
		// A trial that is still running starts no other activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void expiredTrialOpensTrialExpiredActivity() {
		PostcodePalApplication app = (PostcodePalApplication) RuntimeEnvironment.getApplication();
		// The file name is the validator prefix plus the trial app id. 31 days is 2,678,400,000
		// ms, more than the int maximum, so the 31L keeps the product in long arithmetic.
		app.getSharedPreferences("com.androidtrialvalidator.AndroidTrialValidatorYOUR_TRIAL_APP_ID", Context.MODE_PRIVATE)
				.edit().putLong("installDate", System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000).commit();
		app.onCreate(); // the next start of the app reads the stored date

		KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
		Intent next = shadowOf(keyboard).getNextStartedActivity();
		assertEquals(TrialExpiredActivity.class.getName(), next.getComponent().getClassName());

		// The expired activity is built from the intent it was sent, so it starts as it would on
		// the device.
		TrialExpiredActivity expired = Robolectric.buildActivity(TrialExpiredActivity.class, next).setup().get();
		assertNotNull(expired.findViewById(R.id.banner));
		assertNotNull(expired.getActionBar());
		// A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, since the test has
		// no action bar menu of its own to pass.
		Menu menu = new PopupMenu(expired, expired.findViewById(R.id.banner)).getMenu();
		expired.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
