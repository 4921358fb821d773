/*
 * Runs the flight-based complement reports (radio qualification, configuration rate, double
 * captain) and the flight statistics report over a D-2 to D+2 window through their Spring
 * handlers. It asserts flight numbers, rate labels and counts from the loaded data. The shared
 * helpers from ReportJobsTest build the parameters and flatten the beans.
 */
package com.zaldara.cmrs.application.handler;

import static com.zaldara.cmrs.application.ReportContext.day;
import static com.zaldara.cmrs.application.ReportContext.handler;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.params;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.row;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.rows;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/**
 * 航班类报表：定员(广播资格、配置率、双机长)与航班统计
 */
public class FlightReportsTest {

	@Test
	public void broadcastListsTheFlightsWithoutARadioOperator() throws Exception {
		// 系列1003(200002、300001)无人有RADO；系列1002有200001
		TreeSet<Object> flights = new TreeSet<Object>();
		for (Map<String, Object> row : rows(handler("DeterminePersonBroadcastReportHandler").list(
				params("flightsType", "BROADCAST", "startDate", day(-2), "endDate", day(2)), 1, 20, null))) {
			flights.add(row.get("flightNum"));
		}
		assertEquals("[4401, 4402, 6001, 6002]", flights.toString());
	}

	@Test
	public void configRateFindsTheFlightsWithTheFirstComplement() throws Exception {
		// 321与322：系列1002配员4人，等于330的B1
		List<Map<String, Object>> rows = rows(handler("DeterminePersonConfigReportHandler").list(params(
				"flightsType", "CONFIG", "distribution_Rate", "B1", "company", "CAN", "startDate", day(-2), "endDate", day(2)), 1, 20, null));
		assertEquals(1, rows.size());
		// The rate code B1 comes back as its label 配置一.
		assertEquals("配置一", rows.get(0).get("distributionRate"));
	}

	@Test
	public void doubleCaptainRateIsOneForSeries1001() throws Exception {
		List<Map<String, Object>> rows = rows(handler("DeterminePersonDoubleCapReportHandler").list(
				params("flightsType", "DOUBLE", "startDate", day(-2), "endDate", day(2)), 1, 20, null));
		assertEquals(1, rows.size());
		// cnt is a BigDecimal, so intValue is compared rather than the object.
		assertEquals(1, ((BigDecimal) rows.get(0).get("cnt")).intValue());
	}

	@Test
	public void flightStatisticsCountsTheFlightsOfTheBranch() throws Exception {
		// row returns the first row on page one whose flightType equals 航班量, and fails the test if
		// there is none.
		Map<String, Object> row = row(handler("FlightStatisticsReportHandler"),
				params("company", "SZX", "startDate", day(-2), "endDate", day(1)), "flightType", "航班量");
		assertEquals("320", row.get("fleet"));
		assertEquals(1, ((BigDecimal) row.get("cnt")).intValue());
	}

	@Test
	public void configRateWithoutAChosenRateListsEveryRate() throws Exception {
		// CAN：321/322(330)为配置一，4401/4402(320)为配置二
		assertEquals(2, handler("DeterminePersonConfigReportHandler").list(params(
				"flightsType", "CONFIG", "distribution_Rate", "", "company", "CAN", "startDate", day(-2), "endDate", day(2)), 1, 20, null).size());
	}

	@Test
	public void configRateCountsTheFlightsOfTheEndDate() throws Exception {
		// 4401/4402(320，D日07:00与12:00起飞)为配置二
		assertEquals(1, handler("DeterminePersonConfigReportHandler").list(params(
				"flightsType", "CONFIG", "distribution_Rate", "B2", "company", "CAN", "startDate", day(0), "endDate", day(0)), 1, 20, null).size());
	}
}
