/*
 * Carries one row of a non-productive duty attendance summary: a date, a rank code, a duty code
 * and a count, each read from the lower-case column named in its FromColumn annotation. All four
 * fields start as null, and each setter stores its argument unchanged under the snake_case field
 * name.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 *  国内外干线非生产机组人员出勤汇总Bean
 *
 */

public class NonProductiveDutyBean implements CmrsBean {
	
	
	/**
	*  serialVersionUID.
	*/
	private static final long serialVersionUID = 1L;

	/**
	* 日期
	*/
	@FromColumn (name = "cal_dt")
	private String cal_dt= null;  
	
	/**
	* 职务
	*/
	@FromColumn (name = "rank_cd")
	private String rank_cd= null;  
	
	/**
	* 非生产性任务代码
	*/
	@FromColumn (name = "duty_code")
	private String duty_code= null;  
	
	/**
	* 次数
	*/
	@FromColumn (name = "cnt")
	private BigDecimal cnt= null; 
	
	
	/**
	*   日期
	*/
	public String getCal_dt() {
		return cal_dt;
	}
	
	/**
	*  日期
	*/
	public void setCal_dt(String calDt) {
		cal_dt = calDt;
	}
	
	/**
	*  职务
	*/
	public String getRank_cd() {
		return rank_cd;
	}
	
	/**
	*  职务
	*/
	public void setRank_cd(String rankCd) {
		rank_cd = rankCd;
	}
	
	/**
	*  非生产性任务代码
	*/
	public String getDuty_code() {
		return duty_code;
	}
	
	/**
	*  非生产性任务代码
	*/
	public void setDuty_code(String dutyCode) {
		duty_code = dutyCode;
	}
	
	/**
	*  次数
	*/
	public BigDecimal getCnt() {
		// cnt is a BigDecimal, so a fractional count from the column is kept rather than
		// truncated.
		return cnt;
	}
	
	/**
	*  次数
	*/
	public void setCnt(BigDecimal cnt) {
		this.cnt = cnt;
	}
	
	
}
