/*
 * Runs the map preview download and the trial synchronisation against ServerStandIn in the same
 * process, reaching it through the JVM's HTTP and HTTPS proxy properties. Setup starts the server
 * and points both proxy pairs at its port; teardown clears the properties and closes the server
 * socket. The map test types a full code and waits on the main looper for the image; the sync test
 * runs the validator without and then with a device id.
 */
package com.calrizo.postcodetooltrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.galvoro.AndroidTrialValidator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ServerStandIn;

/** The map preview and the trial sync, through the stand-in for their servers. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Host and port names alternate, so the loop below steps by two and fills in each pair.
	 */
	private static final String[] PROXY = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
	private ServerStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = new ServerStandIn();
		for (int i = 0; i < PROXY.length; i += 2) {
			System.setProperty(PROXY[i], "127.0.0.1");
			// The port is whatever free port the system picked when the server socket was bound.
			System.setProperty(PROXY[i + 1], String.valueOf(standIn.getPort()));
		}
	}

	@After
	public void stopStandIn() throws Exception {
		for (String property : PROXY)
			System.clearProperty(property);
		standIn.close();
	}

	@Test
	public void fullCodeShowsTheDownloadedMap() throws Exception {
		KeyboardActivity activity = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
		activity.findViewById(R.id.ButtonS).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // lays out the town line that S shows, as between two key presses
		activity.findViewById(R.id.Button1).performClick();

		ImageView map = (ImageView) activity.findViewById(R.id.imageView1);
		// The download runs on its own thread and posts back to the main looper, so the test keeps
		// idling the looper until a bitmap appears or ten seconds pass.
		long deadline = System.currentTimeMillis() + 10000;
		while (!(map.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Bitmap bitmap = ((BitmapDrawable) map.getDrawable()).getBitmap();
		assertEquals(480, bitmap.getWidth());
		// The server returns size times scale, so width 480 means 240 at scale 2. The height is
		// expected to follow the view's shape in integer steps: a 480 by 300 view gives 240 * 300
		// / 480 = 150, doubled to 300.
		assertEquals(2 * (240 * map.getMeasuredHeight() / map.getMeasuredWidth()), bitmap.getHeight());
	}

	@Test
	public void trialSyncIsRefusedAndNeedsADeviceId() {
		Context context = RuntimeEnvironment.getApplication();
		// With this id the preferences file name matches the one AppStartTest writes its install
		// date into.
		AndroidTrialValidator validator = new AndroidTrialValidator(context, "YOUR_TRIAL_APP_ID");
		validator.synchronize();
		// Without a device id the sync does not mark the trial expired.
		assertFalse(validator.isExpired());

		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		validator.synchronize();
		// Once a device id is set the request reaches the server, whose error reply marks the
		// trial expired and records no successful sync.
		assertTrue(validator.isExpired());
		assertFalse(validator.hasEverBeenSynchronized());
	}
}
