/*
 * Feeds segments dated 2010/10/04 to a Duty one setSeg call at a time and checks the duty minutes
 * and the multi-segment count after each addition.
 */
package com.zaldara.cmrs.statistics.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

import com.zaldara.cmrs.statistics.utils.CmrsDateUtil;

/**
 * 航段分钟、值勤时间(签到到最后航班落地加30分钟，扣除长间隔)与多航段规则
 */
public class DutyTest {

	private static Date at(String time) {
		return CmrsDateUtil.toDate("2010/10/04 " + time, CmrsDateUtil.SDF_DATETIME);
	}

	/**
	 * Passes the plan start twice and fixes the airports, flag and aircraft type, so only the duty
	 * code, flight number and four times vary.
	 */
	private static Seg seg(String dutyCd, String flt, String planStr, String planEnd, String actStr, String actEnd) {
		return new Seg(BigDecimal.ONE, at(actStr), at(actEnd), at(planStr), at(planEnd), at(planStr), "CAN", "PEK", "CAN",
				"PEK", dutyCd, flt, "N", null, "320");
	}

	@Test
	public void segMinutesAndSixHourEdge() {
		Seg seg = seg("FLY", "1", "07:00:00", "13:00:00", "07:00:00", "13:00:00");
		// 07:00 to 13:00 is exactly 360 minutes and already counts as over six hours; starting one
		// second later does not.
		assertEquals(360, seg.getFlyMinute());
		assertTrue(seg.isGT6Hr());
		assertFalse(seg("FLY", "1", "07:00:00", "13:00:00", "07:00:01", "13:00:00").isGT6Hr());
		assertTrue(seg("STBY", null, "07:00:00", "13:00:00", "07:00:00", "13:00:00").isStby());
		assertTrue(seg("SBY", null, "07:00:00", "13:00:00", "07:00:00", "13:00:00").isStby());
		assertFalse(seg.isDiffActDay());
		// Series takes epoch milliseconds, so 07:00 to 16:00 gives 540 minutes.
		assertEquals(540, new Series(1L, at("07:00:00").getTime(), at("16:00:00").getTime()).getFlyMinute());
	}

	@Test
	public void dutyEndsThirtyMinutesAfterTheLastFlightLessLongGaps() {
		Duty duty = new Duty("11", at("06:00:00"), at("06:00:00"));
		duty.setSeg(seg("FLY", "1", "07:00:00", "11:00:00", "07:00:00", "11:00:00"));
		// 计划与实际间隔都是5小时：扣除3小时
		duty.setSeg(seg("FLY", "2", "16:00:00", "18:00:00", "16:00:00", "18:00:00"));
		duty.setSeg(seg("RST", null, "18:00:00", "20:00:00", "18:00:00", "20:00:00"));
		// Sign-in at 06:00 to the last landing at 18:00, plus 30, is 750 minutes. The later RST
		// adds nothing, and two flights leave the multi-segment count at 0.
		assertEquals(750 - 180, duty.getDutyHr());
		assertEquals(0, duty.getMulSegNum());
		duty.setSeg(seg("FLY", "3", "21:00:00", "22:00:00", "21:00:00", "22:00:00"));
		// 第三段与上段间隔只有1小时，不扣
		assertEquals(990 - 180, duty.getDutyHr());
		assertEquals(1, duty.getMulSegNum());
	}

	@Test
	public void dutyIsZeroWhenTheLastFlightEndsBeforeSignIn() {
		Duty duty = new Duty("11", at("12:00:00"), at("12:00:00"));
		duty.setSeg(seg("FLY", "1", "07:00:00", "11:00:00", "07:00:00", "11:00:00"));
		// Sign-in after the 11:00 landing gives 0, not a negative duty.
		assertEquals(0, duty.getDutyHr());
	}

	@Test
	public void dutyWithoutFlightsIsZeroDespiteALongGap() {
		Duty duty = new Duty("11", at("06:00:00"), at("06:00:00"));
		duty.setSeg(seg("GRD", null, "07:00:00", "08:00:00", "07:00:00", "08:00:00"));
		duty.setSeg(seg("GRD", null, "12:00:00", "13:00:00", "12:00:00", "13:00:00"));
		assertEquals(0, duty.getDutyHr());
	}
}
