/*
 * Holds one flight statistics row per branch, fleet and statistic type. cnt is a BigDecimal whose
 * meaning, a flight count or minutes flown, follows the row's flightType, so check flightType
 * before adding cnt values together.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 航班统计Bean
 */
public class FlightStatisticsBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 分公司
	*/
	@FromColumn (name = "branch")
	private String branch = null;

	/**
	* 机队
	*/
	@FromColumn (name = "fleet")
	private String fleet = null;

	/**
	* 航班量或航班时间(分钟)
	*/
	@FromColumn (name = "cnt")
	private BigDecimal cnt = null;

	/**
	* 统计类型
	*/
	@FromColumn (name = "flightType")
	private String flightType = null;

	/**
	*  统计类型
	*/
	public String getFlightType() {
		return flightType;
	}

	/**
	*  统计类型
	*/
	public void setFlightType(String flightType) {
		this.flightType = flightType;
	}

	/**
	*  分公司
	*/
	public String getBranch() {
		return branch;
	}

	/**
	*  分公司
	*/
	public void setBranch(String branch) {
		this.branch = branch;
	}
}
