/*
 * Builds SQL text by literal substitution and by rendering Java values as SQL constants.
 */
package com.zaldara.cmrs.statistics.utils;

import org.apache.commons.lang.StringUtils;

/**
 * SQL拼装工具
 */
public final class SqlUtil {

	private SqlUtil() {
	}

	/**
	 * 用value替换sql中所有的参数名name
	 */
	public static String fillSql(String sql, String name, String value) {
		return StringUtils.replace(sql, name, value);
	}

	/**
	 * @return value的SQL常量，字符串加单引号
	 */
	public static String getSqlValue(Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof Number) {
			return value.toString();
		}
		// Embedded quotes are doubled, so O'Neil becomes 'O''Neil'.
		return "'" + StringUtils.replace(value.toString(), "'", "''") + "'";
	}
}
