/*
 * Runs reports through their Spring-configured handlers and asserts rows from the data the context
 * loads, dated relative to load day D. It holds the shared helpers: params fills QueryParams by
 * property name, rows flattens result beans into alias/value maps, and row finds one row by column
 * value. The other handler tests import these helpers.
 */
package com.zaldara.cmrs.application.handler;

import static com.zaldara.cmrs.application.ReportContext.columns;
import static com.zaldara.cmrs.application.ReportContext.day;
import static com.zaldara.cmrs.application.ReportContext.handler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldara.cmrs.application.CmrsReportApplication;
import com.zaldara.cmrs.application.IReportHandler;
import com.zaldara.cmrs.application.ReportContext;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.exception.CmrsAppException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 通过Spring配置运行的报表，断言的行来自替身库的数据(stubs/h2/data.sql，以装载当天D为准)。
 */
public class ReportJobsTest {

	/**
	 * Arguments alternate name, value. BeanWrapperImpl goes through the setters, so conversions
	 * such as setStaffTypes apply. An odd count throws ArrayIndexOutOfBoundsException on the last
	 * name.
	 */
	static QueryParams params(String... fieldValues) {
		QueryParams q = new QueryParams();
		BeanWrapperImpl w = new BeanWrapperImpl(q);
		for (int i = 0; i < fieldValues.length; i += 2) {
			w.setPropertyValue(fieldValues[i], fieldValues[i + 1]);
		}
		return q;
	}

	static List<Map<String, Object>> rows(List<?> beans) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object bean : beans) {
			rows.add(columns(bean));
		}
		return rows;
	}

	/**
	 * 第一页(最多100行)中列column等于value的第一行，没有时断言失败
	 */
	static Map<String, Object> row(IReportHandler<?> h, QueryParams p, String column, Object value) throws Exception {
		for (Map<String, Object> row : rows(h.list(p, 1, 100, null))) {
			// value must not be null, since equals is called on it.
			if (value.equals(row.get(column))) {
				return row;
			}
		}
		throw new AssertionError("no row with " + column + "=" + value);
	}

	@Test
	public void baseInfCountsTheDaysAwayFromThePrimaryBase() throws Exception {
		// 100002 (主基地CAN) 在D-60至D-31驻PEK
		IReportHandler<?> h = handler("baseInfReportHandler");
		// The 90-day window covers 100002's stay away from the primary base from D-60 to D-31.
		String[] p = { "startDate", day(-90), "endDate", day(0) };
		assertEquals(Long.valueOf(1), h.count(params(p)));
		Map<String, Object> row = rows(h.list(params(p), 1, 20, null)).get(0);
		assertEquals("广州", row.get("primary_base"));
		assertEquals("北京", row.get("base"));
		// D-60 to D-31 spans 29 days as the report counts them.
		assertEquals(29, ((BigDecimal) row.get("cnt")).intValue());
	}

	@Test
	public void attendanceOfFlightCrewIsGroupedByFleetGroupAndBase() throws Exception {
		CmrsReportApplication app = ReportContext.get().getBean(CmrsReportApplication.class);
		// The report reads crew_stat_v, so the test first makes sure that view has rows for
		// yesterday; otherwise an empty result would look like a report failure.
		List<Map<String, Object>> stat = app.simpleQuery("select count(*) cnt from crew_stat_v where cal_dt = trunc(sysdate)-1");
		assertTrue("crew_stat_v is filled by the statistics program's initial run",
				((Number) stat.get(0).get("CNT")).intValue() > 0);
		// 飞行人员100001(330)与100002(330、320)都在广州
		List<Map<String, Object>> rows = rows(handler("AttendanceReportHandler").list(
				params("department", "FLY", "startDate", day(-1), "endDate", day(-1)), 1, 20, "fleet_grp_cd"));
		assertEquals(2, rows.size());
		assertEquals("320", rows.get(0).get("fleet_grp_cd"));
		assertEquals("330", rows.get(1).get("fleet_grp_cd"));
		assertEquals("广州", rows.get(0).get("base"));
		assertEquals("广州", rows.get(1).get("base"));
	}

	@Test
	public void failWarnListsTheRankThatExpiresWithinTheDays() throws Exception {
		IReportHandler<?> h = handler("failWarnReportHandler");
		// Failure type LEV with a 30-day horizon lists the rank that expires at D+15.
		List<Map<String, Object>> rows = rows(h.list(params("failureType", "LEV", "timeDvanceVolume", "30"), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("200003", rows.get(0).get("staff_num"));
		assertEquals("AT", rows.get(0).get("rank_cd"));
		// exp_dt is a Timestamp column and is formatted with the default yyyy-MM-dd pattern.
		assertEquals(day(15, "yyyy-MM-dd"), rows.get(0).get("exp_dt"));
	}

	@Test
	public void aSecondPageInAnOrder() throws Exception {
		// 6本护照在3000天内到期：200003两本，200002，200001两本，100001
		IReportHandler<?> h = handler("failWarnReportHandler");
		String[] p = { "failureType", "PT", "timeDvanceVolume", "3000" };
		assertEquals(Long.valueOf(6), h.count(params(p)));
		// Sorted by staff_num descending, the six passports run 200003, 200003, 200002, 200001,
		// 200001, 100001. Page 2 of size 2 is therefore 200002 and 200001.
		List<Map<String, Object>> rows = rows(h.list(params(p), 2, 2, "staff_num:desc"));
		assertEquals(2, rows.size());
		assertEquals("200002", rows.get(0).get("staff_num"));
		assertEquals("200001", rows.get(1).get("staff_num"));
	}

	@Test
	public void determinePersonCountsDowngradesAndGapsOfAFlight() throws Exception {
		// 航班321(D-1 21:05)：乘务长200001按AT执勤；安全员计划1人未配，乘务员计划3人配2人
		IReportHandler<?> h = handler("DeterminePersonReportHandler");
		List<Map<String, Object>> rows = rows(h.list(
				params("flightsType", "DOWN", "flightNum", "321", "startDate", day(-2), "endDate", day(1)), 1, 20, null));
		assertEquals(1, rows.size());
		Map<String, Object> row = rows.get(0);
		// dt uses the bean's datePattern yyyy-MM-dd HH:mm, so the departure time of 21:05 appears
		// after the date.
		assertEquals(day(-1, "yyyy-MM-dd") + " 21:05", row.get("dt"));
		assertEquals(1, ((BigDecimal) row.get("HA_DOWN")).intValue());
		assertEquals(0, ((BigDecimal) row.get("DA_DOWN")).intValue());
		assertEquals(1, ((BigDecimal) row.get("SG_GAP")).intValue());
		assertEquals(1, ((BigDecimal) row.get("AT_GAP")).intValue());
		// 止日当天起飞的航班也计入
		assertEquals(1, h.list(params("flightsType", "DOWN", "flightNum", "321", "startDate", day(-1), "endDate", day(-1)), 1, 20, null).size());
	}

	@Test
	public void aQuoteAfterTheDatesStaysInTheDateText() throws Exception {
		// 替身库的to_date不理会日期后多余的字符
		String d = day(-1) + "'", s = day(-2) + "'", e = day(2) + "'";
		assertEquals(2, handler("AttendanceReportHandler").list(params("department", "FLY", "startDate", d, "endDate", d), 1, 20, null).size());
		assertEquals(1, handler("AttendanceNotFlyReportHandler").list(params("department", "DEFEND", "company", "SZX", "startDate", d, "endDate", day(1) + "'"), 1, 20, null).size());
		assertFalse(handler("DeterminePersonBroadcastReportHandler").list(params("flightsType", "BROADCAST", "startDate", s, "endDate", e), 1, 20, null).isEmpty());
		assertFalse(handler("FlightStatisticsReportHandler").list(params("company", "SZX", "startDate", s, "endDate", e), 1, 20, null).isEmpty());
		// month takes the yyyyMM form, here with the same trailing quote.
		assertFalse(handler("DutyTimeStatBWReportHandler").list(params("department", "FLY", "month", day(-1, "yyyyMM") + "'"), 1, 20, null).isEmpty());
	}

	@Test
	public void domesNightRefusesAQueryAcrossTwoMonths() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// The first day of last month through today always spans two months, whatever today's date
		// is.
		String firstOfLastMonth = new SimpleDateFormat("MM/dd/yyyy").format(c.getTime());
		try {
			// The range spans two months, so bussinessCheck must throw with the cross-month
			// message.
			handler("DomesNightReportHandler").bussinessCheck(params("company", "CAN", "startDate", firstOfLastMonth, "endDate", day(0)));
			fail();
		} catch (CmrsAppException e) {
			assertEquals("不能跨月查询，请重新选择", e.getMessage());
		}
	}
}
