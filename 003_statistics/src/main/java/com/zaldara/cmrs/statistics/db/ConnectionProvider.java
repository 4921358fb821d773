/*
 * Looks up a DataSource by JNDI name with the given lookup properties through JNDIConnector and
 * opens a connection from it. Any failure is printed and turned into a null return, so callers
 * must check for null.
 */
package com.zaldara.cmrs.statistics.db;

import com.zaldara.cmrs.statistics.jndi.JNDIConnector;

import java.sql.Connection;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * 获取Connection和关闭
 *
 */
public class ConnectionProvider {

    private ConnectionProvider(){

    }
    
    /**
     * 通过JNDI查找数据源并获取连接，失败时返回null
     * @return Connection
     */
    public static Connection connect(String jndiName,Properties prop) {
        DataSource ds = null;
        Connection conn = null;
        try {
            ds = (DataSource) JNDIConnector.locate(jndiName,prop);
            conn = ds.getConnection();
            return conn;
        } catch (Exception e) {
            e.printStackTrace();
            try{conn.close();}catch(Exception ee){}
            return null;
        }
    }
}
