/*
 * Holds one staff member's row for the international crew average flight time calculation: segment
 * counts, day counts, a percentage and two deviation figures. Each is filled from the camel-case
 * column named in its FromColumn annotation. All fields start as null, and the getters and setters
 * pass values through unchanged. No method derives one figure from another, so any percentage or
 * deviation arrives already computed.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 国际干线机组人员平均飞行时间计算
 */
public class PeopleUtilBean implements CmrsBean {
    
    /**
     *serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    /** 员工号  **/
    @FromColumn(name = "staffNum")
    private String staffNum;
    
    /** 性别  **/
    @FromColumn(name = "sex")
    private String sex;
    
    /** 飞行航段数  **/
    @FromColumn(name = "fltCnt")
    private BigDecimal fltCnt;
    
    /** 执勤航段数  **/
    @FromColumn(name = "dutyCnt")
    private BigDecimal dutyCnt;
    
    /** 非生产性天数  **/
    @FromColumn(name = "nonDays")
    private BigDecimal nonDays;
    
    /** 飞行天数  **/
    @FromColumn(name = "fltDays")
    private BigDecimal fltDays;
    
    /** 执勤天数  **/
    @FromColumn(name = "dutyDays")
    private BigDecimal dutyDays;
    
    /** 百分比  **/
    @FromColumn(name = "percent")
    private BigDecimal percent;
    
    /** 飞行时间计算  **/
    @FromColumn(name = "flyTmDev")
    private BigDecimal flyTmDev;
    
    /** 其他机组飞行时间计算  **/
    @FromColumn(name = "flyDeviation")
    private BigDecimal flyDeviation;

    /**
     * None of these accessors applies a default, so every getter here returns null until a value
     * has been stored.
     */
    public String getStaffNum() {
        return staffNum;
    }

    public void setStaffNum(String staffNum) {
        this.staffNum = staffNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public BigDecimal getFltCnt() {
        return fltCnt;
    }

    public void setFltCnt(BigDecimal fltCnt) {
        this.fltCnt = fltCnt;
    }

    public BigDecimal getDutyCnt() {
        return dutyCnt;
    }

    public void setDutyCnt(BigDecimal dutyCnt) {
        this.dutyCnt = dutyCnt;
    }

    public BigDecimal getNonDays() {
        return nonDays;
    }

    public void setNonDays(BigDecimal nonDays) {
        this.nonDays = nonDays;
    }

    public BigDecimal getFltDays() {
        return fltDays;
    }

    public void setFltDays(BigDecimal fltDays) {
        this.fltDays = fltDays;
    }

    public BigDecimal getDutyDays() {
        return dutyDays;
    }

    public void setDutyDays(BigDecimal dutyDays) {
        this.dutyDays = dutyDays;
    }

    /**
     * The percentage is stored as given, with no scale or range enforced, so 0.5 and 50 are both
     * accepted.
     */
    public BigDecimal getPercent() {
        return percent;
    }

    public void setPercent(BigDecimal percent) {
        this.percent = percent;
    }

    /**
     * Returns the same BigDecimal instance that was stored; callers cannot alter it because
     * BigDecimal is immutable.
     */
    public BigDecimal getFlyTmDev() {
        return flyTmDev;
    }

    public void setFlyTmDev(BigDecimal flyTmDev) {
        this.flyTmDev = flyTmDev;
    }

    public BigDecimal getFlyDeviation() {
        return flyDeviation;
    }

    public void setFlyDeviation(BigDecimal flyDeviation) {
        this.flyDeviation = flyDeviation;
    }
    
}
