/*
 * Holds one zero-flying-hours row per base and staff type. cnt is a BigDecimal that holds either a
 * head count or a ratio, and level_cd carries the staff type code.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 零小时飞行统计Bean
 */
public class FlyTimeStatZeroBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 人数或比例
	*/
	@FromColumn (name = "cnt")
	private BigDecimal cnt = null;

	/**
	* 基地
	*/
	@FromColumn (name = "base")
	private String base = null;

	/**
	* 人员类型
	*/
	@FromColumn (name = "level_cd")
	private String level_cd = null;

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
	*  人员类型
	*/
	public String getLevel_cd() {
		// cnt has no accessor, so only base and level_cd can be read through getters.
		return level_cd;
	}

	/**
	*  人员类型
	*/
	public void setLevel_cd(String level_cd) {
		this.level_cd = level_cd;
	}
}
