/*
 * Holds one cabin or security staff count row grouped by base, staff type and rank. The field
 * staffType is filled from the people_type column, so the field name and the column name differ.
 */
package com.zaldara.cmrs.application.beans;

/**
 * 客舱、保卫人员数目统计Bean
 */
public class BaseStaffCountBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 数量
	*/
	@FromColumn (name = "cnt")
	private Integer cnt = null;

	/**
	* 基地
	*/
	@FromColumn (name = "base")
	private String base = null;

	/**
	* 人员类型
	*/
	@FromColumn (name = "people_type")
	private String staffType = null;

	/**
	* 职务
	*/
	@FromColumn (name = "rank")
	private String rank = null;

	/**
	*  人员类型
	*/
	public String getStaffType() {
		// Returns the value bound from people_type; there is no column named staffType.
		return staffType;
	}

	/**
	*  人员类型
	*/
	public void setStaffType(String staffType) {
		this.staffType = staffType;
	}

	/**
	*  基地
	*/
	public String getBase() {
		return base;
	}

	/**
	*  基地
	*/
	public void setBase(String base) {
		this.base = base;
	}
}
