/*
 * Non-instantiable factory returning a new ExOracleBaseDaoImpl on each call, bound to the JNDI
 * name JDBC/SOCRT. When Config reports connection pooling, Config supplies the lookup properties.
 * Otherwise properties naming the application server's JNDI initial context factory and a remote
 * provider URL are built locally, so lookups go to that server.
 */
package com.zaldara.cmrs.statistics.dao;

import com.zaldara.cmrs.statistics.impl.ExOracleBaseDaoImpl;
import com.zaldara.cmrs.statistics.process.Config;

import java.util.Properties;

/**
 * 获取Dao对象
 */
public class DaoFactory {

	private DaoFactory() {
	}

	/**
	 * 获取Dao对象
	 * 
	 * @return
	 */
	public static ExBaseDao getDao_CZPROD() {
		java.util.Properties prop = new java.util.Properties();
		prop.setProperty("java.naming.factory.initial",
				"weblogic.jndi.WLInitialContextFactory");
		prop.setProperty("java.naming.provider.url", "t3://203.0.113.10:7001");
		return new ExOracleBaseDaoImpl("JDBC/SOCRT",
				(Config.isUseConnectionPool() ? Config.getCzprod() : prop));
	}

	/**
	 * 获取Dao对象
	 * 
	 * @return
	 */
	public static ExBaseDao getDao_SOCRT() {
		java.util.Properties prop = new java.util.Properties();
		prop.setProperty("java.naming.factory.initial",
				"weblogic.jndi.WLInitialContextFactory");
		prop.setProperty("java.naming.provider.url", "t3://203.0.113.10:7001");
		return new ExOracleBaseDaoImpl("JDBC/SOCRT", (Config
				.isUseConnectionPool() ? Config.getCzprod() : prop));
	}
}
