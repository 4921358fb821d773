/*
 * Declares remote database calls: each takes SQL, a JNDI data source name and properties, and
 * returns a count, one page, or all rows.
 */
package com.zaldara.cmrs.ejb.server;

import java.util.List;
import java.util.Properties;

/**
 * 报表端的数据库访问服务，由统计端的OracleDaoImpl实现
 */
public interface EJBDBAcess {

	long getRecordCount(String sql, String jndiName, Properties prop);

	List executePageMapQuery(String sql, int num, int size, String jndiName, Properties prop);

	List executeMapQuery(String sql, String jndiName, Properties prop);
}
