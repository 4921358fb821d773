/*
 * Checks that Quality and NonAssign match on code and on a numeric time within their range, with
 * both ends included. Also checks that Staff answers rank, quality and non-assign questions from
 * its property lists.
 */
package com.zaldara.cmrs.statistics.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StaffTest {

	@Test
	public void qualityIsAvailableFromItsEffectiveToItsExpiryTimeIncluded() {
		Quality q = new Quality("SG", 100, 200);
		assertTrue(q.isAvailiable("SG", 100));
		assertTrue(q.isAvailiable("SG", 200));
		assertFalse(q.isAvailiable("SG", 99));
		assertFalse(q.isAvailiable("SG", 201));
		assertFalse(q.isAvailiable("DA", 150));
	}

	@Test
	public void nonAssignMatchesItsInternationalIndicatorUnlessItHasNone() {
		// A non-null indicator must equal the one asked for; a null one matches any.
		assertTrue(new NonAssign("LO", 100, 200, "I").isAvailiable("LO", 150, "I"));
		assertFalse(new NonAssign("LO", 100, 200, "I").isAvailiable("LO", 150, "D"));
		assertTrue(new NonAssign("LO", 100, 200, null).isAvailiable("LO", 150, "D"));
		// Equality takes the range into account, so a differing end value makes two records
		// unequal.
		assertEquals(new NonAssign("LO", 100, 200, "I"), new NonAssign("LO", 100, 200, "I"));
		assertNotEquals(new NonAssign("LO", 100, 200, "I"), new NonAssign("LO", 100, 201, "I"));
	}

	@Test
	public void staffLooksUpItsQualitiesAtADate() {
		Staff staff = new Staff("S1", "F", 1000);
		staff.getProperties(Staff.RANK).add(new Quality("S/S", 0, 500));
		staff.getProperties(Staff.RANK).add(new Quality("SG", 300, 1000));
		staff.getProperties(Staff.OTHERQUALITY).add(new Quality("LHAU", 0, 400));
		staff.getProperties(Staff.NONASSIGN).add(new NonAssign("FLY", 0, 400, "I"));
		// At 200 only S/S is in range; from 300 SG is in range too, so a non-S/S rank exists.
		assertFalse(staff.hasNonSSRank(200));
		assertTrue(staff.hasNonSSRank(300));
		assertTrue(staff.hasRank("SG", 1000));
		assertTrue(staff.hasOtherQuality("LHAU", 400));
		assertFalse(staff.hasOtherQuality("LHAU", 401));
		assertTrue(staff.hasNonAssigns("FLY", 100));
		// The record carries I, so asking with D fails even within its range.
		assertFalse(staff.hasNonAssigns("FLY", "D", 100));
		assertFalse(staff.hasLevel());
		assertTrue(staff.isTermiated(1001));
	}
}
