/*
 * Checks the grouping and labels that each monthly duty-time and flying-time handler returns for a
 * department and a yyyyMM month. The cases use the same lookup and parameter helpers as the staff
 * reports. Most assertions look at group keys rather than hour totals. The one exception works out
 * its expected total from which of the three data days fall in the chosen month.
 */
package com.zaldara.cmrs.application.handler;

import static com.zaldara.cmrs.application.ReportContext.day;
import static com.zaldara.cmrs.application.ReportContext.handler;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.params;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.row;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.rows;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/**
 * 执勤/飞行时间统计：按月统计crew_stat_v。飞行机组在D-1飞行，取D-1所在月；客舱与保卫取D所在月。
 * 小时数受003测试的刷新影响(100001)，只断言分组。
 */
public class TimeStatReportsTest {

	/**
	 * The two months differ when today is the first of a month, because yesterday then lies in the
	 * previous month. A case must pick the month that holds the day its data sits on.
	 */
	private static final String FLY_MONTH = day(-1, "yyyyMM");
	private static final String MONTH = day(0, "yyyyMM");

	@Test
	public void dutyTimeStatOfSecurityJoinsTheCoverageRanks() throws Exception {
		// The security department is read for the current month, and the row is picked by its
		// company label.
		Map<String, Object> row = row(handler("DutyTimeStatReportHandler"), params("department", "DEFEND", "month", MONTH), "company", "深圳");
		assertEquals(Integer.valueOf(1), row.get("cnt1"));
		assertEquals("领导及局方", row.get("peopleType"));
	}

	@Test
	public void dutyTimeStatKCOfCabinIsThePurser() throws Exception {
		List<Map<String, Object>> rows = rows(handler("DutyTimeStatKCReportHandler").list(params("department", "CABIN", "month", FLY_MONTH), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("干部", rows.get(0).get("peopleType"));
	}

	@Test
	public void dutyTimeStatBWOfFlightCrewIsPerFleetGroup() throws Exception {
		// The rank label is matched exactly as the handler returns it, leading digit included.
		Map<String, Object> row = row(handler("DutyTimeStatBWReportHandler"), params("department", "FLY", "month", FLY_MONTH), "rankCode", "1机长");
		assertEquals("330", row.get("fleetGrp"));
		assertEquals(Integer.valueOf(1), row.get("cnt1"));
	}

	@Test
	public void flyTimeStatOfFlightCrewCountsTheManagingCaptain() throws Exception {
		List<Map<String, Object>> rows = rows(handler("FlyTimeStatReportHandler").list(params("department", "FLY", "month", FLY_MONTH), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("330", rows.get(0).get("fleetGrp"));
		assertEquals("1机长", rows.get(0).get("rankCode"));
	}

	@Test
	public void flyTimeStatOfCabinAndSecurityCountsEachCrewMemberOnce() throws Exception {
		// 客舱只有乘务长200001：D-1飞575分钟、D+1飞550分钟(当月内的)；保卫只有300001：D飞630分钟
		int minutes = (FLY_MONTH.equals(MONTH) ? 575 : 0) + (day(1, "yyyyMM").equals(MONTH) ? 550 : 0);
		List<Map<String, Object>> rows = rows(handler("FlyTimeStatReportHandler").list(params("department", "CABIN", "month", MONTH), 1, 20, null));
		assertEquals(1, rows.size());
		// cnt comes back as a string with two decimals. Locale.ROOT keeps the decimal point a dot
		// whatever the default locale is.
		assertEquals(String.format(Locale.ROOT, "%.2f", minutes / 60.0), rows.get(0).get("cnt"));
		rows = rows(handler("FlyTimeStatReportHandler").list(params("department", "DEFEND", "month", MONTH), 1, 20, null));
		assertEquals(1, rows.size());
		// 630 minutes / 60 = 10.50 hours.
		assertEquals("10.50", rows.get(0).get("cnt"));
	}

	@Test
	public void flyTimeStatKCWithARankIsThePurser() throws Exception {
		List<Map<String, Object>> rows = rows(handler("FlyTimeStatKCReportHandler").list(
				params("department", "CABIN", "staffRank", "HA", "month", MONTH), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("广州", rows.get(0).get("company"));
	}

	@Test
	public void flyTimeStatBWOfSecurityIsTheLeaderInShenzhen() throws Exception {
		List<Map<String, Object>> rows = rows(handler("FlyTimeStatBWReportHandler").list(params("department", "DEFEND", "month", MONTH), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("深圳", rows.get(0).get("company"));
		assertEquals("3领导与局方", rows.get(0).get("peopleType"));
	}

	@Test
	public void flyTimeStatWarningWithFleetGroupAndStaffTypeIsTheCaptain() throws Exception {
		List<Map<String, Object>> rows = rows(handler("FlyTimeStatWarningReportHandler").list(params(
				"department", "FLY", "fleetGrp", "330", "staffTypes", "manager", "warningValue", "1", "month", FLY_MONTH), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("100001", rows.get(0).get("staffNum"));
	}

	@Test
	public void flyTimeStatZeroWithFleetGroupFindsTheOfficerWhoDoesNotFly() throws Exception {
		// 100003没有飞行
		assertEquals("广州", row(handler("FlyTimeStatZeroReportHandler"),
				params("department", "FLY", "fleetGrp", "330", "month", FLY_MONTH), "level_cd", "0普通人员").get("base"));
	}

	@Test
	public void flyTimeStatZeroOfThePurserHasNoRowAsSheFlies() throws Exception {
		// 200001在D-1或D+1飞行(总有一天在当月)；零小时人员只按所选部门与职级统计
		assertEquals(0, handler("FlyTimeStatZeroReportHandler").list(params("department", "CABIN", "staffRank", "HA", "month", MONTH), 1, 20, null).size());
	}

	@Test
	public void flyTimeStatBWOfAMonthWithoutFlyingHasNoRow() throws Exception {
		// crew_stat_v只有D-1至D+1的行
		assertEquals(0, handler("FlyTimeStatBWReportHandler").list(params("department", "DEFEND", "month", day(-40, "yyyyMM")), 1, 20, null).size());
	}

	@Test
	public void flyTimeStatKCOfAMonthWithoutFlyingHasNoRow() throws Exception {
		// The same empty month is used, with the cabin department and a rank filter added.
		assertEquals(0, handler("FlyTimeStatKCReportHandler").list(params("department", "CABIN", "staffRank", "HA", "month", day(-40, "yyyyMM")), 1, 20, null).size());
	}
}
