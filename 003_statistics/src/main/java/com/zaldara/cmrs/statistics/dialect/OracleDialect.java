/*
 * Wraps SQL in Oracle subqueries: a count(*) over it, or a rownum window in which start=20 and
 * end=40 yields rows 21 through 40.
 */
package com.zaldara.cmrs.statistics.dialect;

public class OracleDialect implements Dialect {

	public String getCountSql(String sql) {
		return "select count(*) from (" + sql + ")";
	}

	public String getLimitString(String sql, int start, int end) {
		return "select * from (select row_.*, rownum rownum_ from (" + sql + ") row_ where rownum <= " + end
				+ ") where rownum_ > " + start;
	}
}
