/*
 * Checks the SQL that OracleDialect generates: the count query wraps the original as a subquery,
 * and the limit query nests rownum filters in which 100 is an exclusive lower bound and 200 an
 * inclusive upper one, so rows 101 to 200 are returned.
 */
package com.zaldara.cmrs.statistics.dialect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OracleDialectTest {

	@Test
	public void countAndPageSql() {
		Dialect dialect = new OracleDialect();
		assertEquals("select count(*) from (select * from crew_v)", dialect.getCountSql("select * from crew_v"));
		assertEquals("select * from (select row_.*, rownum rownum_ from (select * from crew_v) row_ where rownum <= 200) where rownum_ > 100",
				dialect.getLimitString("select * from crew_v", 100, 200));
	}
}
