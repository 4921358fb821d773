/*
 * Tests the staff report handlers. Each handler is looked up by name, given key/value parameters
 * built by params, and asked for page 1 of 20 rows. The results are checked either as a whole list
 * (rows) or as the one row whose key column holds a given value (row). Most cases put the date
 * window from with in front of their own filters. The failure-warning cases pass only their own
 * parameters, so they carry no startDate or endDate.
 */
package com.zaldara.cmrs.application.handler;

import static com.zaldara.cmrs.application.ReportContext.day;
import static com.zaldara.cmrs.application.ReportContext.handler;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.params;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.row;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.rows;
import static org.junit.Assert.assertEquals;

import com.zaldara.cmrs.application.IReportHandler;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 人员类报表：出勤、人数、人员利用率、失效预警(替身库数据见stubs/h2/data.sql，D为装载当天)
 */
public class StaffReportsTest {

	/**
	 * Keys and values alternate because params reads its arguments in that form: startDate is
	 * day(-1) and endDate is day(1).
	 */
	private static final String[] DAYS = { "startDate", day(-1), "endDate", day(1) };

	/**
	 * Copies DAYS first and the extra pairs after them. For example, with("department", "DEFEND")
	 * yields six entries: the four window entries, then department and DEFEND. An odd number of
	 * extra arguments would shift every later key into a value slot.
	 */
	private static String[] with(String... more) {
		String[] p = new String[DAYS.length + more.length];
		System.arraycopy(DAYS, 0, p, 0, DAYS.length);
		System.arraycopy(more, 0, p, DAYS.length, more.length);
		return p;
	}

	@Test
	public void attendanceNotFlyOfSecurityInShenzhenIgnoresTheFleetGroup() throws Exception {
		// 300001(SG，兼AT)驻SZX
		List<Map<String, Object>> rows = rows(handler("AttendanceNotFlyReportHandler").list(
				params(with("department", "DEFEND", "company", "SZX", "fleetGrp", "330")), 1, 20, null));
		// A single row comes back even though fleetGrp is 330, so for this department the
		// fleet-group filter does not narrow the result.
		assertEquals(1, rows.size());
		assertEquals("深圳", rows.get(0).get("base"));
	}

	@Test
	public void cabinStaffCountFindsThePurserWithAnAustralianPassport() throws Exception {
		List<Map<String, Object>> rows = rows(handler("cabinStaffCountReportHandler").list(params(with(
				"company", "CAN", "passportType", "AUS", "staffRank", "HA", "staffTypes", "manager")), 1, 20, null));
		assertEquals(1, rows.size());
		// The expected value is an Integer, so a count returned as Long or BigDecimal would fail
		// this check even with the same number.
		assertEquals(Integer.valueOf(1), rows.get(0).get("cnt"));
		assertEquals("干部人员", rows.get(0).get("people_type"));
	}

	@Test
	public void defendStaffCountCountsTheSecurityLeaderInShenzhen() throws Exception {
		// Returns the one row of the handler's result whose base column equals the given value,
		// and asserts on that row alone.
		Map<String, Object> row = row(handler("defendStaffCountReportHandler"), params(with("department", "DEFEND")), "base", "深圳");
		assertEquals("SG", row.get("rank"));
		assertEquals("领导及局方", row.get("people_type"));
	}

	@Test
	public void flightStaffCountWithAirportQualificationIsTheCaptain() throws Exception {
		// No department is given here; only the other-qualification filter narrows the list.
		List<Map<String, Object>> rows = rows(handler("flightStaffCountReportHandler").list(params(with("otherQuali", "AR")), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("330", rows.get(0).get("fleet_grp_cd"));
		assertEquals("CAP", rows.get(0).get("rank"));
	}

	@Test
	public void peopleDemoGroupsFlightCrewByFleetGroup() throws Exception {
		// With no parameters at all, neither a date window nor any filter is applied.
		assertEquals(Integer.valueOf(1), row(handler("peopleDemoReportHandler"), params(), "rank", "CAP").get("cnt"));
	}

	@Test
	public void dynamicColumnDemoCountsTheOfficerOf320() throws Exception {
		// 100002的320机型(D+10到期)
		Map<String, Object> row = row(handler("DynamicColumnDemoReportHandler"), params(), "fleet_grp_cd", "320");
		assertEquals("FO/SO", row.get("rank"));
		assertEquals(Integer.valueOf(1), row.get("cnt"));
	}

	@Test
	public void peopleUtilWithAPassportTypeSumsTheFlyingOfTheMonths() throws Exception {
		// 持AUS护照的客舱人员只有200001：D-1 575分钟，D+1 550分钟
		IReportHandler<?> h = handler("PeopleUtilReportHandler");
		assertEquals(1, h.list(params(with("passportType", "AUS")), 1, 20, null).size());
		// 575 + 550 = 1125 minutes, and 1125 / 60 = 18.75 hours. compareTo is used because
		// BigDecimal.equals also compares scale, so 18.750 would not equal 18.75.
		BigDecimal hours = (BigDecimal) row(h, params(with("passportType", "AUS")), "staffNum", "200001").get("fltCnt");
		assertEquals(0, new BigDecimal("18.75").compareTo(hours));
	}

	@Test
	public void failWarnFleetListsTheEnglishLevelPerFleetGroup() throws Exception {
		List<Map<String, Object>> rows = rows(handler("failWarnFleetReportHandler").list(
				params("failureType", "ICAO", "timeDvanceVolume", "30", "fleetGrp", "320"), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("100002", rows.get(0).get("staff_num"));
		assertEquals("ICAO5", rows.get(0).get("rank_cd"));
	}

	@Test
	public void failWarnPassPortShowsThePassportNumber() throws Exception {
		List<Map<String, Object>> rows = rows(handler("failWarnPassPortReportHandler").list(
				params("failureType", "PT", "timeDvanceVolume", "30"), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("PA2000001", rows.get(0).get("passport"));
	}

	@Test
	public void cabinStaffCountWithBothOtherQualificationsFindsTheAttendant() throws Exception {
		// 200003有复杂机场资格(LXAAR)；200002兼SG，不算客舱
		List<Map<String, Object>> rows = rows(handler("cabinStaffCountReportHandler").list(params(with("otherQuali", "ICAO,AR")), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("AT", rows.get(0).get("rank"));
	}
}
