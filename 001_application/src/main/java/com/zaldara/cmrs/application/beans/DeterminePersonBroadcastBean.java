package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * 资格缺员(RADO)统计Bean
 */
public class DeterminePersonBroadcastBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* RADO人数
	*/
	@FromColumn (name = "cnt")
	private BigDecimal cnt = null;

	/**
	* 航班号
	*/
	@FromColumn (name = "flightNum")
	private String flightNum = null;

	/**
	* 航班日期
	*/
	@FromColumn (name = "dt", type = Timestamp.class, datePattern = "yyyy-MM-dd HH:mm")
	private String dt = null;
}
