package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * 降级缺员统计Bean
 */
public class DeterminePersonBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 航班日期
	*/
	@FromColumn (name = "dt", type = Timestamp.class, datePattern = "yyyy-MM-dd HH:mm")
	private String dt = null;

	/**
	* 主任乘降级
	*/
	@FromColumn (name = "DA_DOWN")
	private BigDecimal daDown = null;

	/**
	* 乘务长降级
	*/
	@FromColumn (name = "HA_DOWN")
	private BigDecimal haDown = null;

	/**
	* 两舱降级
	*/
	@FromColumn (name = "FAT_DOWN")
	private BigDecimal fatDown = null;

	/**
	* 主任乘缺员
	*/
	@FromColumn (name = "DA_GAP")
	private BigDecimal daGap = null;

	/**
	* 乘务长缺员
	*/
	@FromColumn (name = "HA_GAP")
	private BigDecimal haGap = null;

	/**
	* 两舱缺员
	*/
	@FromColumn (name = "FAT_GAP")
	private BigDecimal fatGap = null;

	/**
	* 安全员缺员
	*/
	@FromColumn (name = "SG_GAP")
	private BigDecimal sgGap = null;

	/**
	* 乘务员缺员
	*/
	@FromColumn (name = "AT_GAP")
	private BigDecimal atGap = null;
}
