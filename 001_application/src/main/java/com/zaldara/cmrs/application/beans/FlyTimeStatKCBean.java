/*
 * Holds one cabin-crew row of average monthly flying hours, keyed by fleet group, base, staff type
 * and rank. Every field is a String, cnt included, so the hours arrive as text and must be parsed
 * before any arithmetic.
 */
package com.zaldara.cmrs.application.beans;

/**
 * 客舱月均飞行小时统计Bean
 */
public class FlyTimeStatKCBean implements CmrsBean {

	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 机队
	*/
	@FromColumn (name = "fleetGrp")
	private String fleetGrp = null;

	/**
	* 月均飞行小时
	*/
	@FromColumn (name = "cnt")
	private String cnt = null;

	/**
	* 基地
	*/
	@FromColumn (name = "company")
	private String company = null;

	/**
	* 人员类型
	*/
	@FromColumn (name = "peopleType")
	private String peopleType = null;

	/**
	* 职务
	*/
	@FromColumn (name = "rankCode")
	private String rankCode = null;

	/**
	*  基地
	*/
	public String getCompany() {
		// Returns the base, bound from the company column; other beans name the same idea base.
		return company;
	}

	/**
	*  基地
	*/
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	*  人员类型
	*/
	public String getPeopleType() {
		return peopleType;
	}

	/**
	*  人员类型
	*/
	public void setPeopleType(String peopleType) {
		this.peopleType = peopleType;
	}

	/**
	*  职务
	*/
	public String getRankCode() {
		return rankCode;
	}

	/**
	*  职务
	*/
	public void setRankCode(String rankCode) {
		this.rankCode = rankCode;
	}
}
