/*
 * Checks what AndroidTrialValidator keeps in the preferences file named after the key "KEY": an
 * install date written on first run and read back by later instances, a counter that persists, and
 * clock skew detection.
 */
package com.galvoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidTrialValidatorTest {

	/**
	 * One day in milliseconds, 86,400,000, kept long so multiples of it do not overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private final Context context = RuntimeEnvironment.getApplication();

	private SharedPreferences prefs() {
		return context.getSharedPreferences("com.androidtrialvalidator.AndroidTrialValidatorKEY", Context.MODE_PRIVATE);
	}

	@Test
	public void firstRunStoresTheInstallDateAndCounterPersists() {
		AndroidTrialValidator first = new AndroidTrialValidator(context, "KEY");
		// -1 as the fallback makes a missing entry fail the equality below.
		long stored = prefs().getLong("installDate", -1);
		assertEquals(first.getInstallDate().getTime(), stored);
		assertEquals(1, first.incCounter());
		assertEquals(2, first.incCounter());

		// A second instance with the same key reads the stored date rather than writing a new one.
		AndroidTrialValidator later = new AndroidTrialValidator(context, "KEY");
		assertEquals(stored, later.getInstallDate().getTime());
		assertEquals(2, later.getCounter());
	}

	@Test
	public void storedTimeMoreThanADayAheadIsClockSkew() {
		long now = System.currentTimeMillis();
		// A last store time half a day ahead still counts as normal.
		prefs().edit().putLong("installDate", now - 5 * DAY).putLong("lastStoreTime", now + DAY / 2).commit();
		assertFalse(new AndroidTrialValidator(context, "KEY").isClockSkewDetected());
		// Two days ahead is past the one-day allowance and counts as skew.
		prefs().edit().putLong("lastStoreTime", now + 2 * DAY).commit();
		AndroidTrialValidator skewed = new AndroidTrialValidator(context, "KEY");
		assertTrue(skewed.isClockSkewDetected());
		// The day count still comes from the stored install date, five days back.
		assertEquals(5, (int) skewed.getDaysSinceFirstInstall());
	}
}
