/*
 * Captures what Main.main prints with no arguments and expects three day lines, running Monday
 * through Wednesday at midnight.
 */
package com.zaldara.cmrs.statistics.process;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {

	@Test
	public void mainPrintsEachDayBetweenItsTwoDatetimes() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			Main.main(new String[0]);
		} finally {
			// Restored in finally so that a throwing main still leaves System.out pointing at the
			// original stream.
			System.setOut(out);
		}
		String[] lines = bytes.toString().trim().split("\\R");
		assertEquals(3, lines.length);
		assertEquals(true, lines[0].startsWith("Mon Oct 04 00:00:00"));
		assertEquals(true, lines[2].startsWith("Wed Oct 06 00:00:00"));
	}
}
