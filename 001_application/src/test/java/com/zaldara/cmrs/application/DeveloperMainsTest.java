/*
 * Runs the main methods of QueryParams, CmrsConvertUtil and the two staff-count handlers and
 * checks fragments of what they print. printed swaps System.out for a UTF-8 buffer around each run
 * so the output can be inspected as a String.
 */
package com.zaldara.cmrs.application;

import static org.junit.Assert.assertTrue;

import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.handler.CabinStaffCountReportHandler;
import com.zaldara.cmrs.application.handler.FlightStaffCountReportHandler;
import com.zaldara.cmrs.application.util.CmrsConvertUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * 开发者main方法打印它们构造的内容
 */
public class DeveloperMainsTest {

	private interface Main {
		void run() throws Exception;
	}

	/**
	 * Restores the real System.out in finally, so a main that throws still leaves later tests
	 * printing normally. The buffer is written and read as UTF-8 so non-ASCII text survives the
	 * round trip.
	 */
	private static String printed(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	public void queryParamsMainPrintsTheParamsItSet() throws Exception {
		// The main is expected to print the params it set, starting with "QueryParams[" and
		// including the dutyCode and company values.
		String s = printed(() -> QueryParams.main(new String[0]));
		assertTrue(s, s.startsWith("QueryParams[") && s.contains("dutyCode:eee") && s.contains("company:cccc"));
	}

	@Test
	public void convertUtilMainPrintsInsertStatementsFromMapsAndBeans() throws Exception {
		String s = printed(() -> CmrsConvertUtil.main(new String[0]));
		assertTrue(s, s.contains("INSERT INTO InternationalNightBean(") && s.contains("('F','1004')"));
		// The bean form lists columns in the order STAFF_NUM, CAL_MONTH, SEX and writes an unset
		// CAL_MONTH as NULL.
		assertTrue(s, s.contains("INSERT INTO InternationalNightBean(STAFF_NUM,CAL_MONTH,SEX,") && s.contains("('1004',NULL,'F',"));
	}

	@Test
	public void staffCountMainsPrintTheirSqlWithDefaultDates() throws Exception {
		String cabin = printed(() -> CabinStaffCountReportHandler.main(new String[0]));
		// With no dates given, the SQL carries the default 01/01/1970 start and 01/01/2099 end,
		// matching wrapDate's defaults in QueryParamsTest.
		assertTrue(cabin, cabin.contains("from crew_v c,crew_base_v cb,crew_rank_v cr,crew_management_v cm,crew_coverrank_v cc")
				&& cabin.contains(">=to_date('01/01/1970','mm/dd/yyyy')"));
		String flight = printed(() -> FlightStaffCountReportHandler.main(new String[0]));
		assertTrue(flight, flight.startsWith("With temp as(") && flight.contains("<= to_date('01/01/2099','mm/dd/yyyy')"));
	}
}
