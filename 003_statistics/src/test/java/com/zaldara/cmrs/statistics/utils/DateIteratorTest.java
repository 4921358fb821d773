/*
 * Checks that DateIterator yields whole days at midnight between two datetimes, and covers
 * CmrsDateUtil parsing, formatting and arithmetic and the SqlUtil text helpers. Results are
 * compared as formatted strings so that a failure shows the full sequence.
 */
package com.zaldara.cmrs.statistics.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DateIteratorTest {

	/**
	 * Drains the iterator and formats each Date with SDF_DATETIME; the iterator is used up
	 * afterwards.
	 */
	private static List<String> days(DateIterator di) {
		List<String> list = new ArrayList<String>();
		while (di.hasNext()) {
			list.add(CmrsDateUtil.toString((Date) di.next(), CmrsDateUtil.SDF_DATETIME));
		}
		return list;
	}

	private static Date date(String s) {
		return CmrsDateUtil.toDate(s, CmrsDateUtil.SDF_DATETIME);
	}

	@Test
	public void oneDayAndSeveralDaysAreYieldedAtMidnightBothEndsIncluded() {
		assertEquals("[2010/10/04 00:00:00]", days(new DateIterator(date("2010/10/04 12:00:00"), date("2010/10/04 13:00:00"))).toString());
		assertEquals("[2010/12/31 00:00:00, 2011/01/01 00:00:00, 2011/01/02 00:00:00]",
				days(new DateIterator(date("2010/12/31 12:00:00"), date("2011/01/02 11:00:00"))).toString());
		assertEquals(0, days(new DateIterator(date("2010/10/05 00:00:00"), date("2010/10/04 00:00:00"))).size());
	}

	@Test
	public void stepYieldsTheLastDayOfEachWindowAndEndsAtTheEnd() {
		// Step 2 from 10/01 to 10/05: the window 01–02 yields 02, the window 03–04 yields 04, and
		// the short final window yields 05.
		assertEquals("[2010/10/02 00:00:00, 2010/10/04 00:00:00, 2010/10/05 00:00:00]",
				days(new DateIterator(date("2010/10/01 00:00:00"), date("2010/10/05 00:00:00"), 2)).toString());
	}

	@Test
	public void datesParseFormatAndDiffer() {
		assertEquals(null, CmrsDateUtil.toDate("2010-13-45", CmrsDateUtil.SDF_DATE));
		assertEquals("2010/01/01", CmrsDateUtil.toString(CmrsDateUtil.toDate("01-JAN-10", CmrsDateUtil.getDateFormatEn()), CmrsDateUtil.SDF_DATE));
		// The result is the first date minus the second in calendar days: 23:00 to 01:00 two days
		// later gives -2, although the two times are only 26 hours apart.
		assertEquals(-2, CmrsDateUtil.differDays(date("2010/10/04 23:00:00"), date("2010/10/06 01:00:00")));
		assertEquals("2010/03/01", CmrsDateUtil.toString(CmrsDateUtil.addDate(date("2010/02/28 00:00:00"), 1), CmrsDateUtil.SDF_DATE));
	}

	@Test
	public void sqlIsFilledAndValuesQuoted() {
		// Every occurrence of the key is replaced.
		assertEquals("staff_num='A1' or x='A1'", SqlUtil.fillSql("staff_num=':ID' or x=':ID'", ":ID", "A1"));
		assertEquals("'O''NEIL'", SqlUtil.getSqlValue("O'NEIL"));
		assertEquals("null", SqlUtil.getSqlValue(null));
	}
}
