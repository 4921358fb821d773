/*
 * BaseDaoImpl with an OracleDialect for count and paging SQL; it stores no JNDI name or
 * properties, so callers pass them on every call.
 */
package com.zaldara.cmrs.statistics.impl;

import com.zaldara.cmrs.ejb.server.EJBDBAcess;
import com.zaldara.cmrs.statistics.dialect.Dialect;
import com.zaldara.cmrs.statistics.dialect.OracleDialect;

/**
 * 基本的Oracle数据访问对象
 * <p>
 * 
 */
public class OracleDaoImpl extends BaseDaoImpl implements EJBDBAcess {

	private static final long serialVersionUID = 4764996133608470346L;
	protected Dialect dialect = new OracleDialect();

	public Dialect getDialect() {
		return this.dialect;
	}

}
