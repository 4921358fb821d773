/*
 * Exercises CmrsConvertUtil in both directions. Rows keyed by upper-case column names become
 * RowBean instances through their @FromColumn names, beans become INSERT statements, and
 * single-column rows are flattened into a list. The field types of RowBean cover the cases the
 * tests check: number conversions, timestamps formatted into strings, a column absent from the
 * row, and a field without the annotation.
 */
package com.zaldara.cmrs.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldara.cmrs.application.beans.FromColumn;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CmrsConvertUtilTest {

	/**
	 * The annotation names are lower case while the row keys are upper case, so conversion has to
	 * match them case-insensitively. calDt formats with its own datePattern. effDt has none, and
	 * the test expects yyyy-MM-dd.
	 */
	public static class RowBean {
		@FromColumn(name = "staff_num")
		private String staffNum;
		@FromColumn(name = "cnt")
		private Integer cnt;
		@FromColumn(name = "fly_hr")
		private BigDecimal flyHr;
		@FromColumn(name = "cal_dt", type = Timestamp.class, datePattern = "yyyy/MM/dd HH:mm")
		private String calDt;
		@FromColumn(name = "eff_dt", type = java.util.Date.class)
		private String effDt;
		/**
		 * missing starts as "x" but has no column in any row, and conversion sets it to null.
		 * notMapped has no annotation and keeps its initializer.
		 */
		@FromColumn(name = "missing")
		private String missing = "x";
		private String notMapped = "kept";
	}

	/**
	 * Builds a map from alternating keys and values. An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	@Test
	public void rowsBecomeBeansByUpperCaseColumnNameConvertedToTheFieldTypeWithDatesFormatted() {
		Timestamp ts = Timestamp.valueOf("2024-03-05 07:30:00");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// The first row needs widening and narrowing: the Integer 1001 becomes the string "1001",
		// BigDecimal 3 becomes Integer 3, and the Long 150 becomes BigDecimal 150.
		rows.add(row("STAFF_NUM", 1001, "CNT", new BigDecimal("3"), "FLY_HR", 150L, "CAL_DT", ts, "EFF_DT", ts));
		rows.add(row("STAFF_NUM", "1002", "CNT", 0L, "FLY_HR", new BigDecimal("1.25"), "CAL_DT", ts, "EFF_DT", ts));

		List<RowBean> beans = CmrsConvertUtil.convertRs2Beans(RowBean.class, rows);

		assertEquals(2, beans.size());
		RowBean b = beans.get(0);
		assertEquals("1001", b.staffNum);
		assertEquals(Integer.valueOf(3), b.cnt);
		assertEquals(new BigDecimal("150"), b.flyHr);
		assertEquals("2024/03/05 07:30", b.calDt);
		assertEquals("2024-03-05", b.effDt);
		assertNull(b.missing);
		assertEquals("kept", b.notMapped);
		assertEquals(new BigDecimal("1.25"), beans.get(1).flyHr);
		assertEquals(Integer.valueOf(0), beans.get(1).cnt);
	}

	@Test
	public void aRowWithoutADateKeepsItNullAndTheNextRowsAreConverted() {
		// Neither row has CAL_DT, yet both convert; the absent date stays null instead of stopping
		// the loop.
		List<RowBean> beans = CmrsConvertUtil.convertRs2Beans(RowBean.class, Arrays.asList(row("STAFF_NUM", "1001"), row("STAFF_NUM", "1002")));
		assertEquals(2, beans.size());
		assertNull(beans.get(0).calDt);
		assertEquals("1002", beans.get(1).staffNum);
	}

	@Test(expected = RuntimeException.class)
	public void aValueTheFieldCannotHoldFailsTheConversion() {
		// A value of 2.5 cannot fit the Integer field cnt without losing its fraction, so
		// conversion throws.
		CmrsConvertUtil.convertRs2Beans(RowBean.class, Arrays.asList(row("STAFF_NUM", "1001", "CNT", new BigDecimal("2.5"))));
	}

	@Test
	public void insertSqlHasAValueForEachAnnotatedColumnOnly() throws Exception {
		// A fresh RowBean has every annotated field null except missing. Nulls are written as NULL
		// and the string is quoted. notMapped is left out, and the statement ends with a newline.
		assertEquals("INSERT INTO T(staff_num,cnt,fly_hr,cal_dt,eff_dt,missing) values(NULL,NULL,NULL,NULL,NULL,'x')\n",
				CmrsConvertUtil.convertBeans2InsertSql(Arrays.asList(new RowBean()), RowBean.class, "T", 10).get(0));
	}

	@Test
	public void simpleListTakesTheFirstValueOfEachRowAndSkipsNulls() {
		// Each row gives its first value, and the null row is dropped, so three rows yield two
		// values.
		List<Map<String, Object>> rows = Arrays.asList(row("BASE", "CAN"), row("BASE", null), row("BASE", "PEK"));
		assertEquals(Arrays.<Object>asList("CAN", "PEK"), CmrsConvertUtil.convert2SimpleList(rows));
	}
}
