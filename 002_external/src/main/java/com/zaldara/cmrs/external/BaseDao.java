/*
 * Declares SQL queries that return rows as lists of string-keyed maps, either whole or paged by
 * start and end, plus row counts for a query.
 */
package com.zaldara.cmrs.external;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface BaseDao {

	public List<Map<String, Object>> executePageMapQuery(String sql,
			int start, int end, String jndiName, Properties prop)
			throws RemoteException;

	public List<Map<String, Object>> executeMapQuery(String sql,
			String jndiName, Properties prop) throws RemoteException;
	
	/**
	 * Overloads without jndiName and prop leave the choice of data source to the implementation.
	 */
	public List<Map<String, Object>> executePageMapQuery(String sql,
			int start, int end) throws RemoteException;
	
	public List<Map<String, Object>> executeMapQuery(String sql) throws RemoteException;
	
	public long getRecordCount(String sql, String jndiName, Properties prop) throws RemoteException;
	
	public long getRecordCount(String sql) throws RemoteException;
}
