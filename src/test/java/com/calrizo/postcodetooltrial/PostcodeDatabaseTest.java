package com.calrizo.postcodetooltrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The shipped tree and town list, read as the app reads them. */
public class PostcodeDatabaseTest {

	private static byte[] asset(String name) throws Exception {
		return Files.readAllBytes(Paths.get("src/main/assets", name));
	}

	private final PostcodeDatabase db;
	private final BinaryStringList towns;

	public PostcodeDatabaseTest() throws Exception {
		db = new PostcodeDatabase(asset("postcodetree.bin"));
		towns = new BinaryStringList(asset("townlist.txt"));
	}

	private String spaced(String prefix) {
		StringBuilder out = new StringBuilder();
		db.getPossibilities(prefix, out);
		return out.toString();
	}

	@Test
	public void possibilitiesFollowTheTree() {
		assertEquals("BCDEMSW", new String(db.getPossibilities("", new StringBuilder())));
		assertEquals("CH", new String(db.getPossibilities("E", new StringBuilder())));
		assertEquals("12", new String(db.getPossibilities("SW1A", new StringBuilder())));
		// The last character of a full code leaves nothing to follow, and the code stays valid.
		assertEquals(0, db.getPossibilities("SW1A 1AA", new StringBuilder()).length);
		assertTrue(db.wasLastPrefixValid());
		assertEquals(0, db.getPossibilities("SX", new StringBuilder()).length);
		assertFalse(db.wasLastPrefixValid());
	}

	@Test
	public void spaceGoesBeforeTheInwardCode() {
		assertEquals("SW1A 1AA", spaced("SW1A1AA"));
		assertEquals("M1 1AE", spaced("M11AE"));
		assertEquals("B33 8TH", spaced("B338TH"));
		assertEquals("DN55 1PT", spaced("DN551PT"));
		// One inward character gets its space only after three digits.
		assertEquals("W1A0", spaced("W1A0"));
		assertEquals("W1A 0A", spaced("W1A0A"));
		assertEquals("B33 8", spaced("B338"));
		assertEquals("SW1", spaced("SW1"));
		assertTrue(PostcodeDatabase.isFormatValid("EH99 1SP"));
		assertFalse(PostcodeDatabase.isFormatValid("EH99 1S"));
	}

	@Test
	public void townComesFromTheOutwardCode() {
		assertEquals("MANCHESTER", towns.getString(db.getTownId("M1 1AE")));
		assertEquals("LONDON", towns.getString(db.getTownId("SW1A")));
		assertEquals("CARDIFF", towns.getString(db.getTownId("CF99 1NA")));
		assertEquals(-1, db.getTownId("SW1"));
		assertEquals(-1, db.getTownId("X1"));
	}

	@Test
	public void bitsAreReadLowFirstAndNumbersHighFirst() {
		BitStreamReader r = new BitStreamReader(new byte[] {0x05, (byte) 0x80});
		assertTrue(r.readbit());
		assertFalse(r.readbit());
		r.go(0);
		assertEquals(5, r.readint(3));
		// Bit 15 is the last of the second byte; past the data, bits read as 0.
		r.go(14);
		assertEquals(2, r.readint(3));
	}
}
