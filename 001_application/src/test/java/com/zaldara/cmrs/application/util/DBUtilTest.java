/*
 * Exercises the query cache in DBUtil, with InternationalNightBean as the cached type.
 * insertBeanListToTable or insertDataToTable stores rows in a table registered under a
 * query-conditions string. getCachedTable finds that table again by bean class and conditions.
 * getCacheData reads it back as beans or maps, and addPageLimit restricts a query to one page. The
 * last test ages a registry row so that DBTableCleanTask removes both the table and its entry.
 */
package com.zaldara.cmrs.application.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldara.cmrs.application.beans.InternationalNightBean;
import com.zaldara.cmrs.application.beans.QueryCacheTableName;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * DBUtil的Derby查询缓存(数据库在target/derby下)：按InternationalNightReportHandler的用法存取，过期表由DBTableCleanTask删除。
 */
public class DBUtilTest {

	// 每次运行的条件不同，重复运行时不会取到上次的缓存表
	private static String conditions(String staffNum) {
		// The QueryParams text serves as the cache key, so any field that differs gives a
		// different table.
		QueryParams q = new QueryParams();
		q.setCompany("CAN");
		q.setMonths("202401");
		q.setStaffNum(staffNum + System.nanoTime());
		return q.toString();
	}

	/**
	 * Builds one cached row; monthDays is parsed from text so its scale is exact, for example
	 * 1.25.
	 */
	private static InternationalNightBean bean(String staffNum, int totalDays, String monthDays) {
		InternationalNightBean b = new InternationalNightBean();
		b.setStaffNum(staffNum);
		b.setMonth("2024/01");
		b.setTotalDays(totalDays);
		b.setMonthDays(new BigDecimal(monthDays));
		return b;
	}

	@Test
	public void beansStoredUnderTheQueryConditionsAreReadBackPageByPage() {
		String conditions = conditions("cache");
		// Looking up conditions that have never been stored returns null rather than an empty
		// table.
		assertNull(DBUtil.getCachedTable(InternationalNightBean.class, conditions));
		List<InternationalNightBean> beans = new ArrayList<InternationalNightBean>();
		beans.add(bean("200001", 10, "2.5"));
		beans.add(bean("200002", 0, "0"));
		beans.add(bean("200003", 12, "1.25"));
		assertTrue(DBUtil.insertBeanListToTable(InternationalNightBean.class, conditions, beans, true));

		QueryCacheTableName table = DBUtil.getCachedTable(InternationalNightBean.class, conditions);
		assertNotNull(table);
		// The query names the table before .* so the same text can be passed through addPageLimit
		// and still read the cache table's columns.
		String sqlCache = "select " + table.getTableName() + ".* from " + table.getTableName();
		List<InternationalNightBean> all = DBUtil.getCacheData(InternationalNightBean.class, sqlCache + " order by STAFF_NUM");
		assertEquals(3, all.size());
		assertEquals("200003", all.get(2).getStaffNum());
		assertEquals("2024/01", all.get(2).getMonth());
		// Integer and BigDecimal values survive the round trip. Because BigDecimal.equals compares
		// scale, the stored 1.25 must come back with two decimals.
		assertEquals(Integer.valueOf(12), all.get(2).getTotalDays());
		assertEquals(new BigDecimal("1.25"), all.get(2).getMonthDays());

		// Pages are numbered from 1: with a page size of 2, page 1 holds two of the three rows and
		// page 2 the remaining one.
		assertEquals(2, DBUtil.getCacheData(InternationalNightBean.class, DBUtil.addPageLimit(sqlCache, 1, 2)).size());
		assertEquals(1, DBUtil.getCacheData(InternationalNightBean.class, DBUtil.addPageLimit(sqlCache, 2, 2)).size());
	}

	@Test
	public void aPageOfAQueryWithALowerCaseLiteralFindsItsRows() {
		String conditions = conditions("literal");
		InternationalNightBean b = bean("200001", 10, "2.5");
		b.setDescs("night");
		assertTrue(DBUtil.insertBeanListToTable(InternationalNightBean.class, conditions, Collections.singletonList(b), true));
		String table = DBUtil.getCachedTable(InternationalNightBean.class, conditions).getTableName();
		// Paging must leave the lower-case literal in the WHERE clause unchanged, or the single
		// stored row would not match.
		String sql = "select " + table + ".* from " + table + " where DESCS='night'";
		assertEquals(1, DBUtil.getCacheData(InternationalNightBean.class, DBUtil.addPageLimit(sql, 1, 2)).size());
	}

	@Test
	public void theCleanTaskDropsAnExpiredCacheTable() throws Exception {
		String conditions = conditions("expired");
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("STAFF_NUM", "200001");
		// Raw rows keyed by column name can be stored without building a bean first.
		assertTrue(DBUtil.insertDataToTable(InternationalNightBean.class, conditions, Collections.singletonList(row), false));
		QueryCacheTableName table = DBUtil.getCachedTable(InternationalNightBean.class, conditions);
		// Derby stores unquoted table names in upper case in SYS.SYSTABLES, so the name is
		// upper-cased before comparing.
		String systable = "select TABLENAME from SYS.SYSTABLES where TABLENAME='" + table.getTableName().toUpperCase() + "'";
		assertEquals(1, DBUtil.getCacheData(systable).size());

		// 让这张缓存表过期
		Connection connection = DriverManager.getConnection("jdbc:derby://localhost:1527/MYDB");
		try {
			connection.createStatement().executeUpdate(
					"update QUERYCACHETABLENAME set LASTUPDATETIME=0 where TABLESUBFIX=" + table.getTableSubFix());
		} finally {
			connection.close();
		}
		// run is called directly on the current thread, so its effects are visible at once without
		// waiting for a schedule.
		new DBTableCleanTask().run();

		// Both the physical table and its row in QUERYCACHETABLENAME must be gone.
		assertEquals(0, DBUtil.getCacheData(systable).size());
		assertEquals(0, DBUtil.getCacheData("select * from QUERYCACHETABLENAME where TABLESUBFIX=" + table.getTableSubFix()).size());
	}
}
