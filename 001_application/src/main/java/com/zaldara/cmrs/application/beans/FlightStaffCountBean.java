/*
 * Holds one flight-crew count row keyed by fleet group, base, staff type and rank, with cnt as an
 * Integer. Unlike BaseStaffCountBean, it adds fleet_grp_cd and keeps the people_type field name
 * equal to its column.
 */
package com.zaldara.cmrs.application.beans;

/**
 * 飞行人员数目统计Bean
 */
public class FlightStaffCountBean implements CmrsBean {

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
	* 机队
	*/
	@FromColumn (name = "fleet_grp_cd")
	private String fleet_grp_cd = null;

	/**
	* 基地
	*/
	@FromColumn (name = "base")
	private String base = null;

	/**
	* 人员类型
	*/
	@FromColumn (name = "people_type")
	private String people_type = null;

	/**
	* 职务
	*/
	@FromColumn (name = "rank")
	private String rank = null;

	/**
	*  人员类型
	*/
	public String getPeople_type() {
		// cnt, fleet_grp_cd and rank have no accessors and are read only through their annotated
		// fields.
		return people_type;
	}

	/**
	*  人员类型
	*/
	public void setPeople_type(String people_type) {
		this.people_type = people_type;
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
