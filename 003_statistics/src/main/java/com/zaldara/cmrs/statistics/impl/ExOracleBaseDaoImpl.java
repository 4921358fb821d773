/*
 * Binds BaseDaoImpl to one JNDI data source name and property set given at construction, so
 * ExBaseDao callers pass only SQL. Each short method converts the CharSequence to a String where
 * needed and forwards to the matching BaseDaoImpl method with the stored jndiName and properties.
 * The Oracle dialect supplies the count and paging SQL.
 */
package com.zaldara.cmrs.statistics.impl;

import com.zaldara.cmrs.statistics.dao.ExBaseDao;
import com.zaldara.cmrs.statistics.dialect.Dialect;
import com.zaldara.cmrs.statistics.dialect.OracleDialect;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * 扩充BASE的功能，方便使用
 * </p>
 * 
 * 
 */
public class ExOracleBaseDaoImpl extends BaseDaoImpl implements ExBaseDao {

	private static final long serialVersionUID = -1137907179301952549L;

	/**
	 * Each instance has its own OracleDialect, which getRecordCount and executePageMapQuery reach
	 * through getDialect.
	 */
	protected Dialect dialect = new OracleDialect();

	protected String jndiName;
	
	protected Properties properties;

	/**
	 * 以jndi名称和连接属性创建
	 * 
	 * @param jndiName
	 * @param prop
	 */
	public ExOracleBaseDaoImpl(final String jndiName,Properties prop) {
		this.jndiName = jndiName;
		this.properties = prop;
	}

	/**
	 * {@inheritDoc}
	 */
	public List executeMapQuery(CharSequence sql, Map params) {


		return executeMapQuery(sql.toString(), params,jndiName,properties);
	}

	/**
	 * {@inheritDoc}
	 */
	public List executeMapQuery(CharSequence sql) {

		return executeMapQuery(sql.toString(),jndiName,properties);
	}

	/**
	 * {@inheritDoc}
	 */
	public List executePageMapQuery(CharSequence sql, int num, int size) {

		return executePageMapQuery(sql.toString(), num, size,jndiName,properties);
	}

	/**
	 * {@inheritDoc}
	 */
	public int executeSingleUpdate(Collection sqls) {
		return executeSingleUpdate(sqls, jndiName,properties);
	}

	/**
	 * {@inheritDoc}
	 */
	public int executeBatchUpdate(Collection sqls) {
		return executeBatchUpdate(sqls, jndiName,properties);
	}

	public int executeUpdate(String sql) {
		return executeUpdate(sql, jndiName, properties);
	}

	/**
	 * 获取Oracle方言
	 */
	public Dialect getDialect() {
		return this.dialect;
	}

	/**
	 * {@inheritDoc}
	 */
	public long getRecordCount(String sql) {
		return getRecordCount(sql, jndiName,properties);
	}

	/**
	 * 获取查询中第一条记录的第一的值
	 */
	public Object getOnlyOneColumnResult(String sql) {
		// Runs without parameters and returns the first column of the first row in the driver's
		// type, or null when there are no rows or the value itself is null.
		List list = executeMapQuery(sql);

		if (!list.isEmpty()) {
			Map result = (Map) list.get(0);
			Iterator it = result.keySet().iterator();

			if (it.hasNext()) {
				return result.get(it.next());
			}
		}

		return null;
	}

}
