/*
 * Caches query results in an embedded Derby network server on localhost, one table for each pair
 * of bean class and conditions string. The QUERYCACHETABLENAME registry records each pair with an
 * identity suffix and a creation time. getCachedTable returns only entries younger than
 * EXPIRE_TIME; otherwise the insert methods call createCachedTable to register a new entry and
 * build its table, then fill it in one transaction. getCacheData reads rows back, and a daemon
 * timer periodically runs DBTableCleanTask. Every connection goes through getConnection, which
 * starts the server on first use.
 */
package com.zaldara.cmrs.application.util;

import com.zaldara.cmrs.application.beans.InternationalNightBean;
import com.zaldara.cmrs.application.beans.QueryCacheTableName;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.derby.drda.NetworkServerControl;

public final class DBUtil {
    /**
     * create=true makes Derby create MYDB on the first connection if it does not exist.
     */
    private static String dbURL = "jdbc:derby://localhost:1527/MYDB;create=true";
    /**
     * Null means the server is not running; startDb sets it and puts it back to null on failure,
     * so the next getConnection tries again.
     */
    private static NetworkServerControl control = null;
    /**
     * A daemon timer, so the cleanup schedule never keeps the JVM alive on its own.
     */
    private static Timer timer = new Timer(true);
    /**
     * 查询缓存表的过期时间，单位毫秒
     */
    private static final long EXPIRE_TIME = 1000*60*30L;
    /**
     * Cleanup interval: 300000 ms, i.e. five minutes.
     */
    private static final long TIMER_FREQUENCY = 1000*60*5L;

    /**
     * Eager singleton whose constructor starts the server and the timer when the class loads; it
     * must stay declared after timer, which would otherwise still be null in startTimer.
     */
    private static DBUtil DBUTIL = new DBUtil();
    private DBUtil(){
        /**
         * 启动数据库
         */
        startDb();
        /**
         * 启动定时过期表删除任务
         */
        startTimer();
    }
    
    /**
     * Writes the same three rows (ABS_WORK_DAY 0, 1, 2) under three conditions keys, each time
     * replacing the table's contents.
     */
    public static void main(String[] args){
    	List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    	for(int i=0;i<3;i++){
    		Map<String,Object> map = new HashMap<String,Object>();
    		map.put("STAFF_NUM", "aaaa");
    		map.put("ABS_WORK_DAY", i);
    		map.put("remidays", BigDecimal.valueOf(i));
    		list.add(map);
    	}
    	DBUtil.insertDataToTable(InternationalNightBean.class, "TEST", list, false);
    	DBUtil.insertDataToTable(InternationalNightBean.class, "TEST1", list, false);
    	DBUtil.insertDataToTable(InternationalNightBean.class, "TEST2", list, false);
    }

    /**
     * 启动已过期数据库表清除定时器
     */
    private static void startTimer(){
        // The first run comes five minutes after class loading, then one every five minutes.
        timer.schedule(new DBTableCleanTask(),TIMER_FREQUENCY,TIMER_FREQUENCY);
    }

    public static void removeExpireTable(){
    	//查询所有缓存所有结果
    	try{
    		// Prints the live InternationalNightBean "DEFAULT" cache; any failure, including no
    		// live entry (null table), is swallowed so the cleanup still runs.
    		List<Map<String,Object>> caches = getCacheData("select * from "+getCachedTable(InternationalNightBean.class, "DEFAULT").getTableName());
        	System.out.println(caches);
    	}catch(Exception e){
    		
    	}
    	System.out.println("== REMOVE TABLE START ==");
        // The cutoff is now minus 31 minutes, one minute beyond getCachedTable's window. An entry
        // created at T stops being returned at T+30min and is dropped by the first run after
        // T+31min. Nothing shown updates LASTUPDATETIME after creation, so refills don't extend a
        // table's life.
        String sql = "select TABLETYPE,TABLESUBFIX from QUERYCACHETABLENAME where LASTUPDATETIME<"+(System.currentTimeMillis()-EXPIRE_TIME-60*1000);
        Connection connection = null;
        Statement stmt = null,stmt2=null;
        try{
        	connection = getConnection();
        	stmt = connection.createStatement();
        	stmt2 = connection.createStatement();
        	ResultSet query = stmt.executeQuery(sql);
        	while(query.next()){
        		// Only the type and the suffix are needed to build the table name, so blank
        		// conditions and time 0 are passed.
        		String tableName = new QueryCacheTableName(query.getString(1),"",query.getInt(2),0l).getTableName();
        		try{
        			// Probes whether the table exists; if it doesn't, the catch below deletes only
        			// the registry row.
        			stmt2.execute("select count(*) from "+tableName);
        			try{
        				System.out.println("== REMOVE TABLE: "+tableName);
                		stmt2.execute("DROP TABLE "+tableName);
                		// TABLESUBFIX is an identity column, so this deletes exactly this entry's
                		// row.
                		stmt2.execute("delete from QUERYCACHETABLENAME where TABLESUBFIX=" + query.getInt(2));
        			}catch(Exception ee){
        				ee.printStackTrace();
        			}
                	
        		}catch(Exception e){
        			System.out.println("== REMOVE TABLE: "+tableName);
        			// If this delete fails, the exception leaves the loop and the remaining
        			// expired entries wait for the next run.
        			stmt2.execute("delete from QUERYCACHETABLENAME where TABLESUBFIX=" + query.getInt(2));
        		}
        		
        	}
        	
        	connection.commit();
        	connection.close();
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	try{
        		stmt.close();
        	}catch(Exception e){}
        	try{
        		stmt2.close();
        	}catch(Exception e){}
        	try{
        		connection.close();
        	}catch(Exception e){}
        }
    }

    public static <T> List<T> getCacheData(Class<T> beanClass,String sql){
    	return CmrsConvertUtil.convertRs2Beans(beanClass, getCacheData(sql));
    }

    /**
     * Each row becomes a LinkedHashMap keyed by metadata column name, in column order; no rows
     * gives an empty list. On failure it prints the SQL and throws a RuntimeException.
     */
    public static List<Map<String,Object>> getCacheData(String sql){
    	List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();

    	Connection connection = null;
        Statement stmt = null;
        try{
        	connection = getConnection();
        	stmt = connection.createStatement();
        	stmt.setFetchSize(1000);
        	ResultSet rs = stmt.executeQuery(sql);
        	ResultSetMetaData md = rs.getMetaData();
        	while(rs.next()){
        		Map<String,Object> map = new LinkedHashMap<String,Object>();
        		// JDBC columns are numbered from 1, hence i+1.
        		for(int i=0;i<md.getColumnCount();i++){
        			map.put(md.getColumnName(i+1), rs.getObject(i+1));
        		}
        		list.add(map);
        	}
        	connection.close();
        }catch(Exception e){
        	System.out.println(sql);
        	throw new RuntimeException(e);
        }finally{
        	try{
        		stmt.close();
        	}catch(Exception e){}
        	try{
        		connection.close();
        	}catch(Exception e){}
        }

    	return list;
    }
    
    /**
     * Reuses the live table for this class and conditions, or creates one. With append false, old
     * rows are truncated first. All statements run with autocommit off; any failure, including
     * createCachedTable returning null, rolls back, prints the statements and returns false.
     */
    public static boolean insertDataToTable(Class<?> beanClass,String conditions,List<Map<String,Object>> data,boolean append){
    	QueryCacheTableName table = getCachedTable(beanClass,conditions);
    	if(table==null){
    		table = createCachedTable(beanClass, conditions);
    	}
    	boolean success = true;
    	Connection connection = null;
        Statement stmt = null;
        List<String> sb = null;
        try{
        	// The 100 is passed through to the converter that builds the INSERT statements.
        	sb = CmrsConvertUtil.convertMapData2Sql(data, table.getTableName(), 100);
        	connection = getConnection();
        	connection.setAutoCommit(false);
        	stmt = connection.createStatement();
        	if(!append)
        		stmt.execute("TRUNCATE TABLE "+table.getTableName());
        	for(String s:sb)
        		stmt.executeUpdate(s);
        	
        	connection.commit();
        	connection.close();
        }catch(Exception e){
        	success = false;
        	try{
        		connection.rollback();
        	}catch(Exception e1){}
        	e.printStackTrace();
        	System.out.println(sb);
        }finally{
        	try{
        		stmt.close();
        	}catch(Exception e){}
        	try{
        		connection.close();
        	}catch(Exception e){}
        }
        return success;
    }
    /**
     * Same flow as insertDataToTable, but statements are built from bean instances and each one is
     * printed before it runs.
     */
    public static <T> boolean insertBeanListToTable(Class<T> beanClass,String conditions,List<T> data,boolean append){
    	QueryCacheTableName table = getCachedTable(beanClass,conditions);
    	if(table==null){
    		table = createCachedTable(beanClass, conditions);
    	}
    	boolean success = true;
    	Connection connection = null;
        Statement stmt = null;
        List<String> sb = null;
        try{
        	sb = CmrsConvertUtil.convertBeans2InsertSql(data,beanClass, table.getTableName(), 100);	
        	connection = getConnection();
        	connection.setAutoCommit(false);
        	stmt = connection.createStatement();
        	if(!append)
        		stmt.execute("TRUNCATE TABLE "+table.getTableName());
        	for(String s:sb){
        		System.out.println("executeUpdate:"+s);
        		stmt.executeUpdate(s);
        	}
        	
        	connection.commit();
        	connection.close();
        }catch(Exception e){
        	success = false;
        	try{
        		connection.rollback();
        	}catch(Exception e1){}
        	e.printStackTrace();
        	System.out.println(sb);
        }finally{
        	try{
        		stmt.close();
        	}catch(Exception e){}
        	try{
        		connection.close();
        	}catch(Exception e){}
        }
        return success;
    }

    /**
     * Inserts a registry row stamped with the current time, letting the identity column assign
     * TABLESUBFIX. It then re-reads the live row for the same type and conditions to learn that
     * suffix and runs the bean-derived CREATE TABLE. Callers invoke it only after getCachedTable
     * found no live row, so normally only the new row matches. Returns null on any error.
     */
    private static QueryCacheTableName createCachedTable(Class<?> beanClass,String conditions){
    	String insertSql = "INSERT INTO QUERYCACHETABLENAME(TABLETYPE,CONDITIONS,LASTUPDATETIME) VALUES(?,?,?)";
    	String selSql = "select TABLETYPE,CONDITIONS,TABLESUBFIX,LASTUPDATETIME from QUERYCACHETABLENAME where TABLETYPE=? and CONDITIONS=? and LASTUPDATETIME>?";
    	Connection connection = null;
    	PreparedStatement stmt = null;
    	Statement stmt2 = null;
    	QueryCacheTableName result = null;
    	try{
    		connection = getConnection();
    		stmt = connection.prepareStatement(insertSql);
        	// TABLETYPE is VARCHAR(32), so a class simple name longer than 32 characters fails
        	// this insert.
        	stmt.setString(1,beanClass.getSimpleName());
    		stmt.setString(2,conditions);
    		stmt.setLong(3, System.currentTimeMillis());
        	stmt.execute();
        	connection.commit();
        	
        	stmt = connection.prepareStatement(selSql);
        	stmt.setString(1,beanClass.getSimpleName());
    		stmt.setString(2,conditions);
    		stmt.setLong(3, System.currentTimeMillis()-EXPIRE_TIME);
    		ResultSet query = stmt.executeQuery();
    		stmt2 = connection.createStatement();
    		if(query.next()){
    			result = new QueryCacheTableName(query.getString(1),query.getString(2),query.getInt(3),query.getLong(4));
    			stmt2.execute(CmrsConvertUtil.convertBeanToTable(beanClass, result.getTableName()));
    		}
    		connection.commit();
    		connection.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		try{
        		stmt.close();
        	}catch(Exception e){}
    		try{
        		stmt2.close();
        	}catch(Exception e){}
        	try{
        		connection.close();
        	}catch(Exception e){}
    	}
    	
        return result;
    }
    /**
     * Returns the first registry row for this class and conditions created within the last 30
     * minutes, or null when there is none or the query fails.
     */
    public static QueryCacheTableName getCachedTable(Class<?> beanClass,String conditions){
    	String sql = "select TABLETYPE,CONDITIONS,TABLESUBFIX,LASTUPDATETIME from QUERYCACHETABLENAME where TABLETYPE=? and CONDITIONS=? and LASTUPDATETIME>?";
    	Connection connection = null;
    	PreparedStatement stmt = null;
    	QueryCacheTableName result = null;
    	try{
    		connection = getConnection();
        	stmt = connection.prepareStatement(sql);
        	stmt.setString(1,beanClass.getSimpleName());
    		stmt.setString(2,conditions);
    		stmt.setLong(3, System.currentTimeMillis()-EXPIRE_TIME);
    		ResultSet query = stmt.executeQuery();
    		if(query.next()){
    			result = new QueryCacheTableName(query.getString(1),query.getString(2),query.getInt(3),query.getLong(4));
    		}
    		connection.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
        	try{
        		stmt.close();
        	}catch(Exception e){}
        	try{
        		connection.close();
        	}catch(Exception e){}
    	}
    	
        return result;
    }

    /**
     * Joins each parameter with a trailing comma, nulls as empty: [1, null, "a"] gives "1,,a," and
     * an empty list gives "".
     */
    public static String conditionsToString(List<Object> queryParams){
        StringBuilder sb = new StringBuilder();
        for(Object o :queryParams){
            sb.append(o==null?"":o.toString()).append(",");
        }
        return sb.toString();
    }

    /**
     * startDb is called on every connection; once control is set it returns at once.
     */
    private static Connection getConnection() throws SQLException {
        startDb();
        return DriverManager.getConnection(dbURL);
    }
    /**
     * Synchronized so concurrent first callers start only one server.
     */
    private static synchronized void startDb(){
    	if(control!=null)return;
    	Connection connection = null;
        Statement stmt = null;
        try{
        	control = new NetworkServerControl();
            control.start(new PrintWriter(System.out));
            
            // 检查数据库服务器是否成功启动(start在另一线程中启动服务器，最多等10秒)
            for(int i=0;;i++){
            	try{
            		control.ping();
            		break;
            	}catch(Exception e){
            		if(i>=100)throw e;
            		Thread.sleep(100);
            	}
            }
            
            Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();
            connection = DriverManager.getConnection(dbURL);
            connection.setAutoCommit(true);
            stmt = connection.createStatement();
            // create the table; an error here usually means it already exists
            try {
            	// TABLESUBFIX starts at 1 and gives each cache table its unique name suffix.
            	stmt.execute("CREATE TABLE QUERYCACHETABLENAME("
            			+ "TABLETYPE VARCHAR(32) NOT NULL,"
            			+ "CONDITIONS VARCHAR(1024),"
            			+ "TABLESUBFIX INT NOT NULL GENERATED ALWAYS AS IDENTITY(START WITH 1, INCREMENT BY 1),"
            			+ "LASTUPDATETIME BIGINT NOT NULL"
            			+ ")");
            } catch (Exception exc) {
            	System.out.println(exc.getMessage());
            }
            connection.commit();
            
            connection.close();
        }catch(Exception e){
        	try{
        		stmt.close();
        	}catch(Exception e1){}
        	try{
        		connection.close();
        	}catch(Exception e1){}
        	try {
				control.shutdown();
			} catch (Exception e1) {}
        	// A failed start leaves control null, so the next getConnection retries from scratch.
        	control = null;
        }
    }
    
    /**
     * Pages are numbered from 1: page 3 with pageSize 20 gives start 40 and end 60, i.e. rows 41
     * to 60. A negative page returns the SQL unchanged, and page 0 yields no rows.
     */
    public static String addPageLimit(String sql,Integer page,Integer pageSize){
    	if(page<0)return sql;
        int start = (page - 1)*pageSize;
        int end = (page)*pageSize;
        // The leading SELECT is removed case-insensitively so the ROW_NUMBER column is prepended
        // to the original select list; numbering follows the inner query's row order.
        String sqlOnPage = "SELECT * FROM ( SELECT ROW_NUMBER() OVER() AS rownum,"+sql.replaceFirst("(?i)^\\s*SELECT", "")+") AS tmp WHERE rownum <= "+end+" and rownum>"+start;
        return sqlOnPage;
    }
    
}
