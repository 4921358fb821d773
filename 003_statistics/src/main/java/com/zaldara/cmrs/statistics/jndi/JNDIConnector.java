/*
 * Creates and caches one DBCP connection pool per data source name, and also offers plain JNDI
 * lookups. locate picks the connection properties, from Config when none are passed, and
 * getDataSource builds the pool on first use and returns the cached one after that.
 * closeAllConnections closes every cached pool and empties the cache, so the next locate for a
 * name builds a new pool.
 */
package com.zaldara.cmrs.statistics.jndi;

import com.zaldara.cmrs.statistics.log.CmrsLogger;
import com.zaldara.cmrs.statistics.process.Config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class JNDIConnector {

	/**
	 * Cache from data source name to its BasicDataSource; closeAllConnections casts every value
	 * back to BasicDataSource.
	 */
	private static final Map DATA_SOURCE = new HashMap();

	private JNDIConnector() {

	}

	/**
	 * Properties are read only on the first call for a name; later calls return the cached pool
	 * and ignore prop. Missing keys become empty strings, and each pool allows at most 10 active
	 * and 10 idle connections.
	 */
	private static synchronized DataSource getDataSource(String dataSourceName, Properties prop) {
		DataSource dataSource = (DataSource) DATA_SOURCE.get(dataSourceName);
		if (dataSource == null) {
			try {
				dataSource = new BasicDataSource();
				((BasicDataSource)dataSource)
						.setDriverClassName(prop.getProperty("jdbc.driver.class", ""));
				((BasicDataSource)dataSource)
						.setUrl(prop.getProperty("jdbc.url", ""));
				((BasicDataSource)dataSource)
						.setUsername(prop.getProperty("jdbc.user.name", ""));
				((BasicDataSource)dataSource)
						.setPassword(prop.getProperty("jdbc.password", ""));
				((BasicDataSource)dataSource).setConnectionProperties(prop
						.getProperty("connection.properties", ""));
				((BasicDataSource)dataSource).setMaxActive(10);
				((BasicDataSource)dataSource).setMaxIdle(10);

			} catch (Exception e) {
				e.printStackTrace();
			}
			DATA_SOURCE.put(dataSourceName, dataSource);
		}
		return dataSource;
	}

	/**
	 * An empty cache only logs and returns. Otherwise each pool is closed, a failing close is
	 * printed and skipped, and the cache is then cleared.
	 */
	public static void closeAllConnections() {
		synchronized (DATA_SOURCE) {
			if (DATA_SOURCE.isEmpty()) {
				CmrsLogger.getLog().info("All connection has terminated....");
				return;
			}
			Iterator it = DATA_SOURCE.values().iterator();
			while (it.hasNext()) {
				BasicDataSource ds = (BasicDataSource) it.next();
				try {
					ds.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			DATA_SOURCE.clear();
		}
	}

	public static Object locate(String dataSourceName, Properties prop)
			throws NamingException {
		// A null prop selects the settings Config derives from the name, so "jdbc/czprod" gets the
		// keys whose ".czprod" suffix is removed.
		return getDataSource(dataSourceName, (prop == null) ? Config.getJdbcProps(dataSourceName)
				: prop);
	}

	public static Object locate(String dataSourceName)
			throws NamingException {
		return locate(dataSourceName, null);
	}

	public static Object locate_jndi(String jndiName, Properties prop) throws NamingException{
		// A new InitialContext is built on every call, and a null prop gives it an empty
		// environment.
		Context ctx = new InitialContext(((prop==null)?new Properties():prop));
		return ctx.lookup(jndiName);
	}

	public static Object locate_jndi(String jndiName) throws NamingException{
		return locate_jndi(jndiName, new Properties());
	}


}
