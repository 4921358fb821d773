/*
 * Declares how a database dialect wraps a query for counting and for paging.
 */
package com.zaldara.cmrs.statistics.dialect;

/**
 * 数据库方言：计数和分页sql
 */
public interface Dialect {

	String getCountSql(String sql);

	/**
	 * @return 取第start+1到end条记录的sql
	 */
	String getLimitString(String sql, int start, int end);
}
