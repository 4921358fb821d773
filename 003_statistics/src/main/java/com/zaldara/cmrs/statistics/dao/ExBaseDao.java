/*
 * Variant of BaseDao without the jndiName and Properties arguments, for implementations that hold
 * their own connection settings; it also adds a lookup of the first column of the first result
 * row.
 */
package com.zaldara.cmrs.statistics.dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 扩充BASE的功能接口
 * </p>
 * 
 * 
 */
public interface ExBaseDao extends BaseDao {

	long getRecordCount(String SQL);

	List executePageMapQuery(CharSequence sql, int num, int size);

	List executeMapQuery(CharSequence sql);

	List executeMapQuery(CharSequence sql, Map params);

	int executeUpdate(String sql);

	int executeSingleUpdate(Collection sqls);

	int executeBatchUpdate(Collection sqls);
	/**
	 * 返回查询结果的第一行第一列的值
	 * @param sql
	 * @return
	 */
	public Object getOnlyOneColumnResult(String sql);

}
