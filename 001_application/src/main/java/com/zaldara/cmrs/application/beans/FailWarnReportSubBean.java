package com.zaldara.cmrs.application.beans;

import java.sql.Timestamp;

/**
 * 失效预警Bean
 */
public class FailWarnReportSubBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 员工号
	*/
	@FromColumn (name = "staff_num")
	private String staffNum = null;

	/**
	* 姓名
	*/
	@FromColumn (name = "surname")
	private String surname = null;

	/**
	* 级别、证件或资格
	*/
	@FromColumn (name = "rank_cd")
	private String rankCd = null;

	/**
	* 护照号
	*/
	@FromColumn (name = "passport")
	private String passport = null;

	/**
	* 生效日期
	*/
	@FromColumn (name = "eff_dt", type = Timestamp.class)
	private String effDt = null;

	/**
	* 失效日期
	*/
	@FromColumn (name = "exp_dt", type = Timestamp.class)
	private String expDt = null;

	/**
	* 机队
	*/
	@FromColumn (name = "fleet_grp_cd")
	private String fleetGrpCd = null;
}
