/*
 * Runs the night-stay and duty reports through their Spring-configured handlers and asserts rows
 * from the loaded data, dated relative to load day D. Parameters are set by property name with
 * ReportJobsTest.params, and results are flattened to column maps with rows. The class also covers
 * the domestic-night month check and date text that carries a trailing quote.
 */
package com.zaldara.cmrs.application.handler;

import static com.zaldara.cmrs.application.ReportContext.day;
import static com.zaldara.cmrs.application.ReportContext.handler;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.params;
import static com.zaldara.cmrs.application.handler.ReportJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.zaldara.cmrs.application.exception.CmrsAppException;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 过夜与任务类报表。ProductiveDutyRed在替身库上不能运行(WMSYS.WM_CONCAT，见schema.sql)。
 */
public class DutyReportsTest {

	@Test
	public void domesNightOfManagersInShenzhenIsTheSecurityLeader() throws Exception {
		// 不能跨月：每月1日只查当天
		String start = "01".equals(day(0, "dd")) ? day(0) : day(-1);
		// Only the SZX managers (peopleType Y) are selected, and exactly one person, 300001,
		// matches.
		List<Map<String, Object>> rows = rows(handler("DomesNightReportHandler").list(
				params("company", "SZX", "peopleType", "Y", "startDate", start, "endDate", day(0)), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("300001", rows.get(0).get("staffNum"));
		assertEquals("男", rows.get(0).get("sex"));
	}

	@Test
	public void domesNightReadsAQuoteAfterTheDatesAsText() throws Exception {
		// 替身库的to_date不理会日期后多余的字符
		String d = day(0) + "'";
		// The trailing quote passes bussinessCheck, and the same text still returns the one row
		// through list.
		handler("DomesNightReportHandler").bussinessCheck(params("company", "SZX", "startDate", d, "endDate", d));
		assertEquals(1, handler("DomesNightReportHandler").list(params("company", "SZX", "peopleType", "Y", "startDate", d, "endDate", d), 1, 20, null).size());
	}

	@Test
	public void domesNightRefusesAQueryFromMidMonthIntoTheNext() {
		try {
			// 15 January to 5 February crosses a month boundary, so the check throws with its
			// fixed message.
			handler("DomesNightReportHandler").bussinessCheck(params("company", "SZX", "startDate", "01/15/2026", "endDate", "02/05/2026"));
			fail();
		} catch (CmrsAppException e) {
			assertEquals("不能跨月查询，请重新选择", e.getMessage());
		}
	}

	@Test
	public void internationalNightOfThePurserCarriesHerFlyStrength() throws Exception {
		// months takes yyyyMM values. Here it is the month of D-1, the only month with statistics
		// rows.
		List<Map<String, Object>> rows = rows(handler("InternationalNightReportHandler").list(
				params("company", "CAN", "staffNum", "200001", "months", day(-1, "yyyyMM")), 1, 20, null));
		assertEquals(1, rows.size());
		// The month comes back as yyyy/MM, not in the yyyyMM form it was given in.
		assertEquals(day(-1, "yyyy/MM"), rows.get(0).get("CAL_MONTH"));
		assertEquals("383,379,387,301,381", rows.get(0).get("FLYSTRENGTH"));
	}

	@Test
	public void nonProductiveDutyOfSecurityCountsTheSickLeave() throws Exception {
		// 300001(SG，兼AT) D+1病假
		List<Map<String, Object>> rows = rows(handler("NonProductiveDutyReportHandler").list(params(
				"department", "DEFEND", "dutyCode", "SICK_LWOP", "startDate", day(-1), "endDate", day(1)), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals(day(1, "yyyy-MM-dd"), rows.get(0).get("cal_dt"));
		assertEquals("1病事假", rows.get(0).get("duty_code"));
	}

	@Test
	public void nonProductiveDutyOfFlightCrewTakesTheRatioOverTheSameCrew() throws Exception {
		// 320机型的副驾驶/二副只有100002，D当天训练：比率100(100003只飞330)；客舱人员不算在内
		List<Map<String, Object>> rows = rows(handler("NonProductiveDutyReportHandler").list(params("department", "FLY", "fleetGrp", "320",
				"dutyCode", "ALL", "company", "CAN", "startDate", day(-1), "endDate", day(1)), 1, 100, null));
		Object ratio = null;
		for (Map<String, Object> row : rows) {
			assertNotEquals("3其他", row.get("rank_cd"));
			// Picks the non-flying ratio of the co-pilot rank on day D. The loop also asserts that
			// no row carries the cabin-staff rank 3其他.
			if ("2副驾驶".equals(row.get("rank_cd")) && "3非飞行比率".equals(row.get("duty_code")) && day(0, "yyyy-MM-dd").equals(row.get("cal_dt"))) {
				ratio = row.get("cnt");
			}
		}
		// compareTo ignores scale, so 100 and 100.00 both pass.
		assertEquals(0, new BigDecimal(100).compareTo((BigDecimal) ratio));
	}

	@Test
	public void productiveDutyWithRankAndPassportCountsTheRedEyeOfThePurser() throws Exception {
		// An empty peopleQualification and peopleType ALL leave those filters off, so rank HA,
		// passport AUS and the staff number choose the row.
		List<Map<String, Object>> rows = rows(handler("ProductiveDutyReportHandler").list(params("productDutyCode", "RED_EYE",
				"peopleRank", "HA", "passportType", "AUS", "peopleQualification", "", "peopleType", "ALL", "staffNum", "200001",
				"startDate", day(-1), "endDate", day(1)), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("200001", rows.get(0).get("staffNum"));
		// These counts come back as Integer, unlike the BigDecimal columns of other reports, so
		// equals needs Integer values.
		assertEquals(Integer.valueOf(1), rows.get(0).get("mainBackupCnt"));
		assertEquals(Integer.valueOf(3), rows.get(0).get("flyDays"));
	}

	@Test
	public void productiveDutyOtherWithRankCountsTheSegmentsOfThePurser() throws Exception {
		// 321(D-1)与322(D+1)
		List<Map<String, Object>> rows = rows(handler("ProductiveDutyOtherReportHandler").list(params("productDutyCode", "FLY",
				"peopleRank", "HA", "peopleQualification", "", "peopleType", "ALL", "staffNum", "200001", "startDate", day(-1), "endDate", day(1)), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("200001", rows.get(0).get("staffNum"));
		// Two flown segments fall in the D-1 to D+1 window.
		assertEquals(Integer.valueOf(2), rows.get(0).get("cnt"));
	}

	@Test
	public void internationalNightOfTwoMonthsListsTheMonthWithStatistics() throws Exception {
		// crew_stat_v只有D-1至D+1的行：同年的1月(D-1在1月时取12月)没有
		String month = day(-1, "yyyyMM");
		List<Map<String, Object>> rows = rows(handler("InternationalNightReportHandler").list(params("company", "CAN", "staffNum", "200001",
				"months", month.substring(0, 4) + (month.endsWith("01") ? "12" : "01") + "," + month), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals(day(-1, "yyyy/MM"), rows.get(0).get("CAL_MONTH"));
	}

	@Test
	public void internationalNightAddsTheGivenUpLayOverOncePerMonth() throws Exception {
		// 200001在D-5放弃国际过夜2天(与D-1同月时计入)
		Map<String, Object> row = rows(handler("InternationalNightReportHandler").list(
				params("company", "CAN", "staffNum", "200001", "months", day(-1, "yyyyMM")), 1, 20, null)).get(0);
		// The two given-up days count only when D-5 is in the same month as D-1. On the 20th, for
		// example, D-5 is the 15th, so 2; on the 3rd, D-5 falls in the previous month, so 0.
		int givenUp = day(-5, "yyyyMM").equals(day(-1, "yyyyMM")) ? 2 : 0;
		// FAKE_LO_DAYS must equal LO_DAYS plus the given-up days, which are counted once for the
		// month and not once per row.
		assertEquals(Integer.valueOf((Integer) row.get("LO_DAYS") + givenUp), row.get("FAKE_LO_DAYS"));
	}

	@Test
	public void productiveDutyOtherOfManagersCountsTheSegmentsOfThePurser() throws Exception {
		// 200001为干部(3A)
		List<Map<String, Object>> rows = rows(handler("ProductiveDutyOtherReportHandler").list(params("productDutyCode", "FLY", "staffTypes", "manager",
				"peopleRank", "HA", "peopleQualification", "", "peopleType", "ALL", "startDate", day(-1), "endDate", day(1)), 1, 20, null));
		assertEquals(1, rows.size());
		assertEquals("200001", rows.get(0).get("staffNum"));
	}
}
