/*
 * Holds one row of a crew headcount statistic: a count plus the people type, fleet group code,
 * base and rank it was counted under, each filled from the column named in its FromColumn
 * annotation. Unlike the neighbouring beans, it implements Serializable directly rather than
 * CmrsBean. Every field starts as null, and the accessors store and return values unchanged.
 */
package com.zaldara.cmrs.application.beans;

import java.io.Serializable;

/**
 * 国内外干线机组人员总数统计表Bean
 *
 */

public class PeopleBean implements Serializable {
	
	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 数量
	*/
	@FromColumn (name = "cnt")
	private Integer cnt= null;  
	
	/**
	* 人员类型
	*/
	@FromColumn (name = "people_type")
	private String people_type= null; 
	
	/**
	* 飞行方式
	*/
	@FromColumn (name = "fleet_grp_cd")
	private String fleet_grp_cd= null;  
	
	/**
	* 基地
	*/
	@FromColumn (name = "base")
	private String base= null; 
	
	/**
	* 职务
	*/
	@FromColumn (name = "rank")
	private String rank= null; 
	
		
	/**
	*  数量
	*/
	public Integer getCnt() {
		// Integer, so reading a null count into an int throws NullPointerException on unboxing.
		return cnt;
	}
	
	/**
	*  数量
	*/
	public void setCnt(Integer cnt) {
		this.cnt = cnt;
	}
	
	/**
	*  人员类型
	*/
	public String getPeople_type() {
		return people_type;
	}
	
	/**
	*  人员类型
	*/
	public void setPeople_type(String peopleType) {
		people_type = peopleType;
	}
	
	/**
	*  飞行类型
	*/
	public String getFleet_grp_cd() {
		return fleet_grp_cd;
	}
	
	/**
	*  飞行类型
	*/
	public void setFleet_grp_cd(String fleetGrpCd) {
		fleet_grp_cd = fleetGrpCd;
	}
	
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
	*  职务
	*/
	public String getRank() {
		return rank;
	}
	
	/**
	*  职务
	*/
	public void setRank(String rank) {
		this.rank = rank;
	}
	
	
}
