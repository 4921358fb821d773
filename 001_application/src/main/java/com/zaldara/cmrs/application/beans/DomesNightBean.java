/*
 * Holds one staff member's domestic overnight statistics. The day counts, the penalty and given-up
 * days, the ratio and the monthly shortfall are BigDecimal values bound by @FromColumn. detail has
 * no column annotation and is filled separately through setDetail.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 国内过夜统计Bean
 */
public class DomesNightBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 员工号
	*/
	@FromColumn (name = "staffNum")
	private String staffNum = null;

	/**
	* 性别
	*/
	@FromColumn (name = "sex")
	private String sex = null;

	/**
	* 国内过夜天数
	*/
	@FromColumn (name = "totalDom")
	private BigDecimal totalDom = null;

	/**
	* 工作天数
	*/
	@FromColumn (name = "totalDays")
	private BigDecimal totalDays = null;

	/**
	* 当月应过夜天数
	*/
	@FromColumn (name = "monthDays")
	private BigDecimal monthDays = null;

	/**
	* 过夜天数(含放弃)
	*/
	@FromColumn (name = "fakeNum")
	private BigDecimal fakeNum = null;

	/**
	* 惩罚天数
	*/
	@FromColumn (name = "PENALTY_DOM_LO_IND")
	private BigDecimal penaltyInd = null;

	/**
	* 放弃天数
	*/
	@FromColumn (name = "GV_DAYS")
	private BigDecimal gvDays = null;

	/**
	* 过夜比例
	*/
	@FromColumn (name = "TotalAvg")
	private BigDecimal totalAvg = null;

	/**
	* 当月过夜天数差额
	*/
	@FromColumn (name = "monthDev")
	private BigDecimal monthDev = null;

	/**
	* 惩罚、放弃说明
	*/
	private String detail = null;

	/**
	*  性别
	*/
	public String getSex() {
		return sex;
	}

	/**
	*  性别
	*/
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	*  惩罚、放弃说明
	*/
	public void setDetail(String detail) {
		// detail carries no @FromColumn, so it starts null and gets its text only through this
		// setter.
		this.detail = detail;
	}

	/**
	*  惩罚天数
	*/
	public BigDecimal getPenaltyInd() {
		// Bound from the PENALTY_DOM_LO_IND column; the field name differs, so trace it in SQL by
		// the column name.
		return penaltyInd;
	}

	/**
	*  放弃天数
	*/
	public BigDecimal getGvDays() {
		// Bound from the GV_DAYS column, which holds the days given up.
		return gvDays;
	}
}
