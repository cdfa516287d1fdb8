/*
 * Drives the keyboard screen through clicks, long presses and back presses on its real views. It
 * checks the display text, the flipper page (0 keyboard, 1 recent list, 2 map), which keys are
 * grayed, the intents started and the recent-code store. Before each test a fully set-up activity
 * is built with HTTP sent through a proxy at a closed port. After each test the proxy properties
 * are cleared, so they do not leak into later tests in the same JVM.
 */
package com.calrizo.postcodetooltrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each job of the keyboard screen, run on the launcher activity's own views. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardActivityTest {

	/**
	 * Kept so a test can pause and stop this activity before starting a new one.
	 */
	private ActivityController<KeyboardActivity> controller;
	private KeyboardActivity activity;

	@Before
	public void start() {
		// Map downloads go to a closed loopback port instead of the map server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Nothing listens on loopback port 1, so the map fetch fails at once; ImageDownloader then
		// gets a null bitmap and leaves the image view alone.
		System.setProperty("http.proxyPort", "1");
		// setup() runs create, start, resume and makes the activity visible, so its views are
		// measured before any key press.
		controller = Robolectric.buildActivity(KeyboardActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String display() {
		return ((TextView) view(R.id.postcodeDisplay)).getText().toString();
	}

	private int shownChild() {
		return ((ViewFlipper) view(R.id.viewFlipper1)).getDisplayedChild();
	}

	private View recentButton() {
		// The recent-codes button is used by position only: the fifth child (index 4) of the row
		// that holds ButtonDir.
		return ((ViewGroup) view(R.id.ButtonDir).getParent()).getChildAt(4);
	}

	private boolean grayed(int id) {
		return ((AlwaysLongClickableButton) view(id)).grayed_out_;
	}

	/**
	 * Two presses give the whole code: the assertions expect S to fill in SW1A and 1 to fill in
	 * the rest, SW1A 1AA.
	 */
	private void typeSw1a1aa() {
		view(R.id.ButtonS).performClick();
		view(R.id.Button1).performClick();
	}

	@Test
	public void typingCompletesSpacesNamesTheTownAndGraysKeys() {
		view(R.id.ButtonS).performClick();
		// The test expects one press to fill in as far as the code is determined, space rules
		// included.
		assertEquals("SW1A", display());
		TextView town = (TextView) view(R.id.postTown);
		assertEquals(View.VISIBLE, town.getVisibility());
		assertEquals("LONDON", town.getText().toString());
		assertFalse(grayed(R.id.Button1));
		assertFalse(grayed(R.id.Button2));
		// After SW1A only 1 or 2 can follow, as PostcodeDatabaseTest shows, so every other key is
		// grayed.
		assertTrue(grayed(R.id.Button3));
		assertTrue(grayed(R.id.ButtonA));

		// A normal click on a grayed key does nothing; a long press types it and the code turns red.
		view(R.id.Button3).performClick();
		assertEquals("SW1A", display());
		view(R.id.Button3).performLongClick();
		assertEquals("SW1A3", display());
		// A grayed key typed by long press makes a code the tree does not hold, and the display
		// turns red to show it.
		assertEquals(Color.RED, ((TextView) view(R.id.postcodeDisplay)).getCurrentTextColor());
	}

	@Test
	public void fullCodeShowsTheMapAndJoinsRecentCodes() {
		typeSw1a1aa();
		assertEquals("SW1A 1AA", display());
		// The whole code turns the flipper to the map page, index 2.
		assertEquals(2, shownChild());
		assertEquals(View.INVISIBLE, view(R.id.Button0).getVisibility());
		assertTrue(view(R.id.ButtonGo).isEnabled());
		assertTrue(view(R.id.ButtonGM).isEnabled());
		assertTrue(view(R.id.ButtonDir).isEnabled());
		PostcodePalApplication app = (PostcodePalApplication) RuntimeEnvironment.getApplication();
		// Index 0 of the store holds the newest code.
		assertEquals("SW1A 1AA", app.getRecentCodeStore().getCode(0));
	}

	@Test
	public void fullCodeBeforeTheMapViewIsMeasuredStillShowsTheMapPage() {
		// Without setup()'s visible step the map view is never measured, so this checks that a
		// full code still turns to the map page when the view has no size yet.
		activity = Robolectric.buildActivity(KeyboardActivity.class).create().start().resume().get();
		typeSw1a1aa();
		assertEquals(2, shownChild());
	}

	@Test
	public void backspaceLongPressAndEntryBoxTap() {
		typeSw1a1aa();
		// One click on button10 deletes one character and, with the code no longer whole, returns
		// to page 0; a long press clears everything.
		view(R.id.button10).performClick();
		assertEquals("SW1A 1A", display());
		assertEquals(0, shownChild());
		view(R.id.button10).performLongClick();
		assertEquals("", display());

		RecentCodeStore recent = ((PostcodePalApplication) RuntimeEnvironment.getApplication()).getRecentCodeStore();
		// Seven of these eight codes begin with SW1A, which meets the seven-of-ten rule in
		// RecentCodeStoreTest, so tapping the empty display enters that common prefix.
		for (String code : new String[] {"SW1A 1AA", "SW1A 2AA", "SW1A 0AA", "SW1A 0PW", "SW1A 0RS", "SW1A 1EA", "SW1A 2PW", "M1 1AE"})
			recent.addCode(code);
		view(R.id.postcodeDisplay).performClick();
		assertEquals("SW1A", display());
	}

	@Test
	public void recentCodesListOpensClosesAndPicks() {
		typeSw1a1aa();
		recentButton().performClick();
		assertEquals(1, shownChild());
		ListView list = (ListView) view(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("SW1A 1AA", list.getAdapter().getItem(0));
		recentButton().performClick();
		assertEquals(2, shownChild());

		view(R.id.button10).performLongClick();
		recentButton().performClick();
		// An item click at position 0 with a null view reaches the list's listener just as a tap
		// on the first row would.
		list.performItemClick(null, 0, 0);
		assertEquals("SW1A 1AA", display());
		assertEquals(2, shownChild());
	}

	@Test
	public void mapNavigationAndDirectionsOpenTheirAppsOrAlert() {
		typeSw1a1aa();
		int[] buttons = {R.id.ButtonGM, R.id.ButtonGo, R.id.ButtonDir};
		// Each button sends ACTION_VIEW with the code prefixed by UK and spaces written as plus
		// signs.
		String[] uris = {"http://maps.google.com/?q=UK+SW1A+1AA", "google.navigation:q=UK+SW1A+1AA",
				"http://maps.google.com/maps?daddr=UK+SW1A+1AA"};
		for (int i = 0; i < 3; i++) {
			view(buttons[i]).performClick();
			Intent sent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, sent.getAction());
			assertEquals(uris[i], sent.getDataString());
		}

		// With no app to take the intent, the alert shows instead.
		shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
		view(R.id.ButtonGo).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void backClosesTheListThenClearsThenLeaves() {
		typeSw1a1aa();
		recentButton().performClick();
		// Back steps down in a fixed order: close the list, then clear the code, and only then
		// leave the activity.
		activity.onBackPressed();
		assertEquals(2, shownChild());
		activity.onBackPressed();
		assertEquals("", display());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recentCodesOutliveARestartWithoutBlankRows() {
		typeSw1a1aa();
		// Stopping the activity and rerunning the application's onCreate stands for a later
		// launch; the list must hold just the one saved code, with no empty strings from unused
		// slots.
		controller.pause().stop();
		PostcodePalApplication app = (PostcodePalApplication) RuntimeEnvironment.getApplication();
		app.onCreate(); // the next start of the app
		activity = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
		recentButton().performClick();
		ListView list = (ListView) view(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("SW1A 1AA", list.getAdapter().getItem(0));
	}
}
