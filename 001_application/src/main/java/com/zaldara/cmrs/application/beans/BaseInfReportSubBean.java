/*
 * Holds one row of days a crew member spent at an outside base. Fields are tied by @FromColumn to
 * the primary_base, base and cnt columns, and cnt is a BigDecimal with no accessor.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 基地信息统计Bean
 */
public class BaseInfReportSubBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 原基地
	*/
	@FromColumn (name = "primary_base")
	private String primary_base = null;

	/**
	* 外驻基地
	*/
	@FromColumn (name = "base")
	private String base = null;

	/**
	* 天数
	*/
	@FromColumn (name = "cnt")
	private BigDecimal cnt = null;

	/**
	*  原基地
	*/
	public String getPrimary_base() {
		// Returns the home base; pair it with getBase, which holds the outside base, not the same
		// value.
		return primary_base;
	}

	/**
	*  原基地
	*/
	public void setPrimary_base(String primary_base) {
		this.primary_base = primary_base;
	}

	/**
	*  外驻基地
	*/
	public String getBase() {
		return base;
	}

	/**
	*  外驻基地
	*/
	public void setBase(String base) {
		this.base = base;
	}
}
