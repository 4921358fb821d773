/*
 * Holds one staff member's red-eye duty row: identity fields, the red-eye count, flying days in
 * the month, a percentage and two free-text fields, detail and desc1. Each field is filled from
 * the column named in its FromColumn annotation. All fields start as null, unlike
 * InternationalNightBean, whose detail defaults to an empty string. The accessors store and return
 * values unchanged.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 不论干线，还是地区，值红眼班的员工，需统计一次
 */
public class ProductiveDutyRedBean implements CmrsBean {
    /**
     * Explicit version 1L, the same value the other CmrsBean classes here declare.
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
     * 红眼次数
     */
    @FromColumn(name = "redEyeCnt")
    private Integer redEyeCnt;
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
     * 详细
     */
    @FromColumn(name = "detail")
    private String detail;
    /**
     * 描述
     */
    @FromColumn(name = "desc1")
    private String desc1;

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
     * 红眼次
     */
    public Integer getRedEyeCnt() {
        return redEyeCnt;
    }

    /**
     * 红眼次
     */
    public void setRedEyeCnt(Integer redEyeCnt) {
        this.redEyeCnt = redEyeCnt;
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
        // The percentage arrives already computed; this class does not divide anything by six
        // itself.
        return precent;
    }

    /**
     * 除以6，所得到的百分比
     */
    public void setPrecent(BigDecimal precent) {
        this.precent = precent;
    }

    /**
     * 详细
     */
    public String getDetail() {
        // detail and desc1 are separate columns, and neither getter falls back to the other when
        // null.
        return detail;
    }

    /**
     * 详细
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Column desc1; read and written only through these two plain accessors, with no default.
     */
    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }
}
