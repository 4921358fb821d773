/*
 * Holds one staff member's row of this year's standby count for domestic trunk and regional crew:
 * identity fields, the standby count, flying days in the month and a percentage. Each field is
 * filled from the column named in its FromColumn annotation and starts as null, and the accessors
 * store and return values unchanged.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 根据条件（出勤配置），统计国内干线、地区的班顾人员今年的后备次数
 */
public class ProductiveDutyOtherBean implements CmrsBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 人员号
     */
    @FromColumn(name = "staffNum")
    private String staffNum;
    /**
     * 姓名
     */
    @FromColumn(name = "surname")
    private String surname;
    /**
     * 性别
     */
    @FromColumn(name = "sex")
    private String sex;
    /**
     * 后备次数
     */
    @FromColumn(name = "cnt")
    private Integer cnt;
    /**
     * 当月飞行天数
     */
    @FromColumn(name = "flyDays")
    private Integer flyDays;
    /**
     * 百分比
     */
    @FromColumn(name = "precent")
    private BigDecimal precent;

    /**
     * 人员号
     */
    public String getStaffNum() {
        return staffNum;
    }

    /**
     * 人员号
     */
    public void setStaffNum(String staffNum) {
        this.staffNum = staffNum;
    }

    /**
     * 姓名
     */
    public String getSurname() {
        return surname;
    }

    /**
     * 姓名
     */
    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * 性别
     */
    public String getSex() {
        return sex;
    }

    /**
     * 性别
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * 后备次数
     */
    public Integer getCnt() {
        // Integer rather than int, so a missing count shows as null instead of 0.
        return cnt;
    }

    /**
     * 后备次数
     */
    public void setCnt(Integer cnt) {
        this.cnt = cnt;
    }

    /**
     * 该员工当月实际飞行天数
     */
    public Integer getFlyDays() {
        return flyDays;
    }

    /**
     * 该员工当月实际飞行天数
     */
    public void setFlyDays(Integer flyDays) {
        this.flyDays = flyDays;
    }

    /**
     * 除以6，所得到的百分比
     */
    public BigDecimal getPrecent() {
        // Here the column is named precent, matching the field, whereas ProductiveDutyBean maps
        // its precent field from a column named percent. The division by six in the existing
        // comment is not performed anywhere in this class.
        return precent;
    }

    /**
     * 除以6，所得到的百分比
     */
    public void setPrecent(BigDecimal precent) {
        this.precent = precent;
    }

}
