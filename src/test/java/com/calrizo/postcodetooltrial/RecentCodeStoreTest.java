/*
 * Checks RecentCodeStore with room for ten codes, backed by a preferences file named "test":
 * newest code at index 0, repeated codes ignored, the oldest dropped when full, and the
 * common-prefix rule.
 */
package com.calrizo.postcodetooltrial;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentCodeStoreTest {

	private RecentCodeStore store;

	@Before
	public void load() {
		store = new RecentCodeStore(10);
		store.load(RuntimeEnvironment.getApplication().getSharedPreferences("test", 0));
	}

	private void add(String... codes) {
		for (String code : codes)
			store.addCode(code);
	}

	@Test
	public void duplicatesStayOutAndTheOldestIsPushedOut() {
		// Adding M1 1AE a second time is ignored, so it stays behind B33 8TH rather than moving to
		// the front.
		add("M1 1AE", "B33 8TH", "M1 1AE");
		assertEquals("B33 8TH", store.getCode(0));
		assertEquals("M1 1AE", store.getCode(1));
		// Unused slots read as the empty string.
		assertEquals("", store.getCode(2));
		// Nine more codes bring the total to eleven; M1 1AE, the oldest, falls out and B33 8TH
		// ends at index 9.
		add("A1 1AA", "A2 2AA", "A3 3AA", "A4 4AA", "A5 5AA", "A6 6AA", "A7 7AA", "A8 8AA", "A9 9AA");
		assertEquals("A9 9AA", store.getCode(0));
		assertEquals("B33 8TH", store.getCode(9));
	}

	@Test
	public void commonPrefixNeedsSevenOfTen() {
		add("M1 1AE", "B33 8TH", "W1A 0AX", "W1A 1AA", "SW1A 1AA", "SW1A 2AA", "SW1A 0AA", "SW1A 0PW", "SW1A 0RS", "SW1A 1EA");
		// Six of the ten share SW1A, one short of seven, and nothing longer than the empty prefix
		// is shared by seven.
		assertEquals("", store.getCommonPrefix());
		add("SW1A 2PW");
		// The eleventh code pushes out M1 1AE, leaving seven SW1A codes out of ten.
		assertEquals("SW1A", store.getCommonPrefix());
		// Four more SW codes leave six with SW1A: the longest prefix that seven share is SW.
		add("SW2 1AA", "SW3 1AA", "SW4 1AA", "SW5 1AA");
		assertEquals("SW", store.getCommonPrefix());
	}
}
