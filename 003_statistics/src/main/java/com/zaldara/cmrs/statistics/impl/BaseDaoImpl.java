/*
 * Runs plain SQL over JNDI-located JDBC connections and returns query rows as lists of maps from
 * upper-cased column name to value. Subclasses supply only a Dialect, which rewrites SQL into
 * count and paging forms. Each call opens its own connection through ConnectionProvider and closes
 * it before returning. Named parameters written :name or ':name' are turned into ? placeholders by
 * a cached parser before binding.
 */
package com.zaldara.cmrs.statistics.impl;

import com.zaldara.cmrs.statistics.dao.BaseDao;
import com.zaldara.cmrs.statistics.db.ConnectionProvider;
import com.zaldara.cmrs.statistics.dialect.Dialect;
import com.zaldara.cmrs.statistics.log.SqlLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 基本的数据访问对象<br>
 * 这个类数据JDBC数据库直接访问，暽不考虑持久层的实现 即：不需要使用O/R映射工具
 * 
 * <p>
 * 1、数据结果是Map的查询<br>
 * 2、所有语句是SQL<br>
 * 3、jndi注册时要注意jndi是在同一个J2EE容器里，这样才能使用统一认证<br>
 * 
 */
public abstract class BaseDaoImpl implements BaseDao {

	private static final boolean isLog = false;
	private static final long serialVersionUID = -1137907179301952549L;

	/**
	 * 获取方言，具体的数据库要实现此方法，根据不同的数据库返回
	 * 
	 * @return
	 */
	public abstract Dialect getDialect();

	/**
	 * {@inheritDoc} 使用方言生成计数sql，返回结果第一行第一列的值
	 * 
	 * @param sql
	 * @return long
	 */
	public long getRecordCount(String sql, String jndiName,Properties prop) {
		// The count is the first value of the first row, which is the first column because rows
		// are LinkedHashMaps; any Number type works, and an empty result gives 0.
		List list = executeMapQuery(getDialect().getCountSql(sql), jndiName, prop);

		if (!list.isEmpty()) {
			// 取出list里面的map对象
			Map map = (Map) list.get(0);
			Iterator itr = map.keySet().iterator();

			if (itr.hasNext()) {
				// 返回map里面的第一个元素的值
				return ((Number) map.get(itr.next())).longValue();
			}
		}
		return 0;
	}

	public List executeMapQuery(String sql,String jndiName,Properties prop) {
		return executeMapQuery(sql, null,jndiName,prop);
	}

	/**
	 * True for characters 0 to 254 that are letters, digits or underscore, the characters a
	 * parameter name may contain; any character from 255 up ends a name.
	 */
	private static final boolean chars[] = new boolean[255];

	static {
		for (int i = 0; i < 255; i++) {
			if (Character.isLetterOrDigit((char) i) || (char) i == '_') {
				chars[i] = true;
			} else {
				chars[i] = false;
			}
		}
	}

	/**
	 * Keyed by the exact raw SQL and shared by all instances and threads; the cached array and its
	 * name list go to every caller, so callers must not modify them.
	 */
	private static final Map PREPAREMAP = Collections.synchronizedMap(new HashMap());

	/**
	 * 预处理sql
	 * 
	 * @param sql
	 * @return Object[]
	 *         0:sql 
	 *         1:参数名List
	 */
	private static Object[] preparedSql(String sql) {
		Object[] results = (Object[]) PREPAREMAP.get(sql);
		if (results != null) {
			return results;
		}
		char c;
		int len = sql.length();
		StringBuffer sb = new StringBuffer(len);
		StringBuffer tmp = new StringBuffer(16);
		// 参数List
		List list = new ArrayList();
		// 是否在字符串常量内，常量内的:不是参数
		boolean literal = false;
		// Copies the SQL into sb with each parameter replaced by ?, collecting names in order. A
		// quote followed by a colon opens a quoted parameter running to the next quote, other
		// quotes toggle literal mode, and a colon outside literals starts a bare name. Names keep
		// the colon, so params keys look like ":id".
		for (int i = 0; i < len; i++) {
			c = sql.charAt(i);
			// 找到:后的字符
			if (c == '\'' && !literal && i + 1 < len && sql.charAt(i + 1) == ':') {
				// 找到下一个'
				while (++i < len && (c = sql.charAt(i)) != '\'') {
					tmp.append(c);
				}
				// Copies the character after the closing quote: "a = ':x' and b" becomes "a = ?
				// and b" with name ":x".
				c = ++i < len ? sql.charAt(i) : ' ';
				list.add(tmp.toString());
				tmp.setLength(0);
				sb.append('?');
			} else if (c == '\'') {
				literal = !literal;
			} else if (c == ':' && !literal) {
				tmp.append(c);
				while (++i < len && (c = sql.charAt(i)) < chars.length && chars[c]) {
					tmp.append(c);
				}
				list.add(tmp.toString());
				tmp.setLength(0);
				sb.append('?');
				// The character ending the name is copied without being examined again, or a space
				// at the end of the text: "id=:id" becomes "id=? ".
				c = i == len ? ' ' : c;
			}
			sb.append(c);
		}
		Object[] objects = new Object[] { sb.toString(), list };
		PREPAREMAP.put(sql, objects);
		return objects;
	}

	/**
	 * {@inheritDoc} 每个MAP中的KEY都是大写
	 */
	@SuppressWarnings("unchecked")
	public List executeMapQuery(String sql, Map params,String jndiName,Properties prop) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		List list = new ArrayList();

		try {
			conn = ConnectionProvider.connect(jndiName, prop);

			String sqlPrepar = sql;
			//参数名List
			List paramNames = null;
			// Without parameters the SQL goes to the driver unchanged, :name markers included.
			if (params != null && !params.isEmpty()) {
				// 预处理sql
				Object[] objects = preparedSql(sql);
				// 0:sql
				sqlPrepar = (String) objects[0];
				paramNames = (List) objects[1];
			}
			//ResultSet.TYPE_FORWARD_ONLY只向前的游标集
			//ResultSet.CONCUR_READ_ONLY只读，速度加快
		PreparedStatement ps = conn.prepareStatement(sqlPrepar,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			stmt = ps;
		//设置fetch结果集查询的速度
		//此属性有效期是在自己产生的结果集里生效
			ps.setFetchSize(1000);
			// Binds from the last placeholder to the first; a name used twice is looked up and
			// bound at both positions.
			for (int i = (paramNames == null ? 0 : paramNames.size()); i > 0; i--) {
				// 索引从1开始
				ps.setObject(i, params.get(paramNames.get(i - 1)));
			}
			rs = ps.executeQuery();

			ResultSetMetaData metaData = rs.getMetaData();
			String[] colNames;
			// metaData为结果集标题
			colNames = new String[metaData.getColumnCount()];
			// 存储标题
			for (int i = 0; i < metaData.getColumnCount(); i++) {
				// Upper-casing means two columns differing only in case share one key, and the
				// later column's value wins.
				colNames[i] = metaData.getColumnName(i + 1).toUpperCase();
			}

			while (rs.next()) {
				Map map = new LinkedHashMap();
				for (int i = 0; i < colNames.length; i++) {
					map.put(colNames[i], rs.getObject(i + 1));
				}
				list.add(map);
			}

		} catch (Exception ee) {
			System.out.println("**************查询sql时出错*************");
			System.out.println("sql == "+sql);
			System.out.println("jndiName == "+jndiName);
			System.out.println("出错信息：");
			ee.printStackTrace();
			System.out.println("**************END***********************");
			throw new RuntimeException(ee);
		} finally {
			closeStatement(stmt);
			closeConnection(conn);
		}
		return list;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public List executePageMapQuery(String sql, int num, int size,String jndiName,Properties prop) {
		return executeMapQuery(getDialect().getLimitString(sql, num, size),jndiName,prop);
	}

	/**
	 * {@inheritDoc}
	 */
	public int executeUpdate(String sql,String jndiName,Properties prop) {
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = ConnectionProvider.connect(jndiName, prop);
			stmt = conn.createStatement();
			return stmt.executeUpdate(sql);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeStatement(stmt);
			closeConnection(conn);
		}
	}

	/**
	 * Works on a caller-owned connection and leaves it open; autocommit is forced on, so the
	 * commit branch is skipped. Failure logs the SQL, rolls back and returns -1 rather than
	 * throwing.
	 */
	private int executeSingleUpdate(Connection conn, String sql) {

		int result = 0;
		Statement stmt = null;
		try {
			// 设置自动提交
			conn.setAutoCommit(true);
			stmt = conn.createStatement();
			result = stmt.executeUpdate(sql);
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (Exception e) {
			SqlLogger.errorSql(sql);

			result = -1;
			rollback(conn);
		} finally {
			closeStatement(stmt);
		}
		return result;
	}

	/**
	 * 逐条执行sql，单条出错时记录该sql并继续执行
	 * 
	 * @param sqls
	 * @param jndiName
	 * @return
	 */
	public int executeSingleUpdate(Collection sqls, String jndiName,Properties prop) {

		Connection conn = null;
		Statement stmt = null;
		int result = 0;
		try {
			conn = ConnectionProvider.connect(jndiName, prop);
			// 设置自动提交
			conn.setAutoCommit(true);
			stmt = conn.createStatement();
			String next;
			Iterator it = sqls.iterator();

			while (it.hasNext()) {
				next = (String) it.next();
				if (next == null || next.length() < 1)
					continue;
				try {
					result += stmt.executeUpdate(next);
				} catch (Exception e) {
					SqlLogger.errorSql(next);
				}
			}
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (Exception e) {
			rollback(conn);
			throw new RuntimeException(e);
		} finally {
			closeStatement(stmt);
			closeConnection(conn);
		}
		return result;
	}

	/**
	 * 通过批量添加的方式
	 * 
	 * @param sqls
	 * @param jndiName
	 * @return
	 */
	public int executeBatchUpdate(Collection sqls, String jndiName,Properties prop) {

		Connection conn = null;
		Statement stmt = null;
		int result = 0;
		try {
			conn = ConnectionProvider.connect(jndiName, prop);
			// 关闭自动提交
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			String next;
			for (Iterator it = sqls.iterator(); it.hasNext();) {
				next = (String) it.next();
				if (next == null || next.length() < 1)
					continue;
				stmt.addBatch(next);
			}
			final int[] count = stmt.executeBatch();
			for (int i = 0; i < count.length; i++) {
				result += count[i];
			}
			conn.commit();
			// 将自动提交恢复
			conn.setAutoCommit(true);
		} catch (Exception e) {

			// On any failure the batch is rolled back and every entry is rerun singly on the same
			// connection, with failed ones counting 0: three single-row inserts where the second
			// fails give 1 + 0 + 1 = 2.
			rollback(conn);
			result = 0;
			for (Iterator it = sqls.iterator(); it.hasNext();) {
				result += Math.max(executeSingleUpdate(conn, (String) it.next()), 0);
			}
		} finally {
			closeStatement(stmt);
			closeConnection(conn);
		}
		return result;
	}


	private static void closeConnection(Connection conn) {
		try {
			conn.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Also turns autocommit back on; errors, including a null connection, are ignored, as in the
	 * two close helpers.
	 */
	private static void rollback(Connection conn) {
		try {
			conn.rollback();
			conn.setAutoCommit(true);
		} catch (Exception e) {
		}
	}

	private static void closeStatement(Statement stmt) {
		try {
			stmt.close();
		} catch (Exception e) {
		}
	}
}
