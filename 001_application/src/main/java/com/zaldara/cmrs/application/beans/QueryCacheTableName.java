/*
 * Describes one cache table: its type, the conditions that define its contents, its number within
 * the type and its last update time. These are filled either from the columns in the FromColumn
 * annotations or through the four-argument constructor. getTableName joins the type and the number
 * into the table name.
 */
package com.zaldara.cmrs.application.beans;

import java.io.Serializable;

/**
 * 查询缓存表的名称信息
 */
public class QueryCacheTableName implements Serializable {
    private static final long serialVersionUID = -2884516387291230976L;
    /**
     * 表的种类
     */
    @FromColumn(name = "TABLETYPE")
    private String tableType;
    /**
     * 这套表的组成条件
     */
    @FromColumn(name = "CONDITIONS")
    private String conditions;
    /**
     * 每类表的编号
     */
    @FromColumn(name = "TABLESUBFIX")
    private Integer tableSubFix;
    /**
     * 最后的更新时间
     */
    @FromColumn(name = "LASTUPDATETIME")
    private Long lastUpdateTime;

    public QueryCacheTableName() {
        super();
    }

    /**
     * Stores the four values as given, with no checks; the no-argument constructor leaves them all
     * null.
     */
    public QueryCacheTableName(String tableType, String conditions, Integer tableSubFix, Long lastUpdateTime) {
        super();
        this.tableType = tableType;
        this.conditions = conditions;
        this.tableSubFix = tableSubFix;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * 获取表名
     */
    public String getTableName() {
        // Joins type and number with an underscore, so type T and number 3 give T_3. A null part
        // prints as the text null, so both must be set first.
        return tableType + "_" + tableSubFix;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public Integer getTableSubFix() {
        return tableSubFix;
    }

    public void setTableSubFix(Integer tableSubFix) {
        this.tableSubFix = tableSubFix;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
