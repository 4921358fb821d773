/*
 * Checks how QueryParams builds SQL fragments. Dates become to_date calls with 01/01/1970 and
 * 01/01/2099 as defaults, and comma lists become quoted IN lists. Empty, ALL and NONE values mark
 * a parameter as ignored, and staff types map to level codes.
 */
package com.zaldara.cmrs.application.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class QueryParamsTest {

	@Test
	public void wrapDateTurnsDatesIntoToDateCallsWithDefaultsAndEscapedQuotes() {
		QueryParams q = new QueryParams();
		q.setStartDate("03/01/2024");
		q.wrapDate();
		assertEquals("to_date('03/01/2024','mm/dd/yyyy')", q.getStartDate());
		// An end date that was never set becomes the far-future default, so the range stays open
		// at that end.
		assertEquals("to_date('01/01/2099','mm/dd/yyyy')", q.getEndDate());

		QueryParams quoted = new QueryParams();
		quoted.setEndDate("03/01/2024' or '1'='1");
		quoted.wrapDate();
		assertEquals("to_date('01/01/1970','mm/dd/yyyy')", quoted.getStartDate());
		// Each single quote is doubled, so the whole input stays inside the one date literal.
		assertEquals("to_date('03/01/2024'' or ''1''=''1','mm/dd/yyyy')", quoted.getEndDate());
	}

	@Test
	public void inListParamsAreQuotedOneByOne() {
		QueryParams q = new QueryParams();
		assertEquals("'CAN','PEK'", q.wrapParams4INSQL("CAN,PEK"));
		assertEquals("'O''K'", q.wrapParams4INSQL("O'K"));
		// An empty list yields null rather than an empty string.
		assertNull(q.wrapParams4INSQL(""));
	}

	@Test
	public void emptyAllAndNoneParamsAreIgnored() {
		QueryParams q = new QueryParams();
		assertTrue(q.ignoreParam(null));
		assertTrue(q.ignoreParam(""));
		assertTrue(q.ignoreParam("ALL"));
		// A list is ignored when any element is NONE, even if other codes are present.
		assertTrue(q.ignoreParam("CAN,NONE"));
		assertFalse(q.ignoreParam("CAN"));
	}

	@Test
	public void staffTypesAreMappedToLevelCodesAndDatesParsedAsMonthDayYear() throws Exception {
		QueryParams q = new QueryParams();
		q.setStaffTypes("normal,leader");
		// setStaffTypes expands the type names into level codes, here normal,leader into
		// 9A,4A,4B,1A,1B. ALL is kept as is.
		assertEquals("9A,4A,4B,1A,1B", q.getStaffTypes());
		q.setStaffTypes("ALL");
		assertEquals("ALL", q.getStaffTypes());

		q.setStartDate("03/05/2024");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05"), q.getFormatStartDate());
		assertNull(q.getFormatEndDate());
		// With only a start date set, the formatted end date is null and useTimeLimit reports
		// false.
		assertFalse(q.useTimeLimit());
	}
}
