/*
 * Implements BaseDao by passing each full-argument query straight to the EJBDBAcess held in
 * etermEJBService. The short overloads fill in the JNDI name "JDBC/SOCRT" and null properties,
 * then call the full ones. setEtermEJBService must run before any query; otherwise the getter
 * returns null and every call fails with a NullPointerException.
 */
package com.zaldara.cmrs.external.impl;

import com.zaldara.cmrs.ejb.server.EJBDBAcess;
import com.zaldara.cmrs.external.BaseDao;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BaseDaoImpl implements BaseDao {
	private EJBDBAcess etermEJBService;

	public EJBDBAcess getEtermEJBService() {
		return etermEJBService;
	}

	public void setEtermEJBService(EJBDBAcess etermEJBService) {
		this.etermEJBService = etermEJBService;
	}
	
	public List<Map<String, Object>> executeMapQuery(String sql, String jndiName,
			Properties prop) throws RemoteException {
		return getEtermEJBService().executeMapQuery(sql, jndiName, prop);
	}
	
	public List<Map<String, Object>> executePageMapQuery(String sql, int start,
			int end, String jndiName, Properties prop) throws RemoteException {
		return getEtermEJBService().executePageMapQuery(sql, start, end, jndiName, prop);
	}

	public List<Map<String, Object>> executeMapQuery(String sql)
			throws RemoteException {
		// Calls the own full overload rather than the service directly, so a subclass overriding
		// the full version also changes these shortcuts.
		return executeMapQuery(sql, "JDBC/SOCRT", null);
	}

	public List<Map<String, Object>> executePageMapQuery(String sql, int start,
			int end) throws RemoteException {
		return executePageMapQuery(sql, start, end, "JDBC/SOCRT", null);
	}
	
	public long getRecordCount(String sql, String jndiName, Properties prop) throws RemoteException{
		return getEtermEJBService().getRecordCount(sql, jndiName, prop);
	}
	
	public long getRecordCount(String sql) throws RemoteException{
		return getRecordCount(sql, "JDBC/SOCRT", null);
	}
}
