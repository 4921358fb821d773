/*
 * Holds one attendance-rate row, with @FromColumn tying each field to a query column for fleet
 * group, base and duty rate; only base has accessors, so the other two are reached through their
 * annotated fields.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 出勤率统计Bean
 */
public class AttendanceBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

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
	* 出勤率
	*/
	@FromColumn (name = "duty_rate")
	private BigDecimal duty_rate = null;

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
