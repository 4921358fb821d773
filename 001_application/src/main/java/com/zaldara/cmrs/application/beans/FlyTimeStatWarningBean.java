package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 超时预警统计Bean
 */
public class FlyTimeStatWarningBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 飞行小时
	*/
	@FromColumn (name = "flyHours")
	private BigDecimal flyHours = null;

	/**
	* 员工号
	*/
	@FromColumn (name = "staffNum")
	private String staffNum = null;
}
