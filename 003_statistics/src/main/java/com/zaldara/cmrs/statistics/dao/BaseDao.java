package com.zaldara.cmrs.statistics.dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <li>数据结果是Map的查询
 * <li>所有语句是SQL
 *
 */
public interface BaseDao{

	/**
	 * 获取查询的记录数
	 * @param SQL sql
	 * @return long
	 */
	long getRecordCount(String SQL,String jndiName,Properties prop);
	
	/**
	 * 执行支持分页的SQL
	 * @param sql sql 支持分页的sql
	 * @param num
	 * @param size
	 * @return List
	 */
	List executePageMapQuery(String sql,int num,int size,String jndiName,Properties prop);
	
	/**
	 * 执行Map的sql
	 * @param sql sql
	 * @return List
	 */
	List executeMapQuery(String sql,String jndiName,Properties prop);
	
	/**
	 * 执行Map的sql
	 * @param sql sql
	 * @return List
	 */
	List executeMapQuery(String sql,Map params,String jndiName,Properties prop);
	
	/**
	 * Runs one statement and returns its update count. jndiName names the DataSource; prop holds
	 * the naming settings used to look it up.
	 */
	public int executeUpdate(String sql,String jndiName, Properties prop);
	
	/**
	 * 执行多条数据语言
	 * @param sqls sqls
	 * @return int 影响的条数
	 */
	int executeSingleUpdate(Collection sqls,String jndiName,Properties prop);

	/**
	 * 批量执行sql
	 * @param sqls sqls
	 * @return int 影响的条数
	 */
	int executeBatchUpdate(Collection sqls,String jndiName,Properties prop);
}
