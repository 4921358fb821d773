/*
 * Holds one configuration-rate row per base and configuration type. cnt carries the rate as a
 * BigDecimal and has no accessor, while base and distributionRate do.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 配置定员、双机长配置率统计Bean
 */
public class DeterminePersonConfigBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 基地
	*/
	@FromColumn (name = "base")
	private String base = null;

	/**
	* 配置率
	*/
	@FromColumn (name = "cnt")
	private BigDecimal cnt = null;

	/**
	* 配置类型
	*/
	@FromColumn (name = "distributionRate")
	private String distributionRate = null;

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

	/**
	*  配置类型
	*/
	public String getDistributionRate() {
		// Although named like a rate, this is a text value read from the distributionRate column
		// that labels the configuration type.
		return distributionRate;
	}

	/**
	*  配置类型
	*/
	public void setDistributionRate(String distributionRate) {
		this.distributionRate = distributionRate;
	}
}
