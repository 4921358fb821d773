/*
 * Holds one staff member's row of the international night-flight statistics for a month. Each
 * field is filled from the result column named in its FromColumn annotation and is read back
 * through plain getters and setters. Counter fields start at zero, and flyStrength, detail and
 * descs start as empty strings, so these return a non-null value even when never set; staffNum,
 * month and sex start as null. Setters store whatever they receive, including null, so a null
 * setter call replaces those defaults. No method computes anything: every value is stored as
 * given, and toString prints the stored fields.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 国际夜飞统计表实体
 */
public class InternationalNightBean implements CmrsBean {

    /**
     *serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 员工号
     */
    @FromColumn(name = "STAFF_NUM")
    private String staffNum;
    /**
     * 月份
     */
    @FromColumn(name = "CAL_MONTH")
    private String month;
    /**
     * 性别
     */
    @FromColumn(name = "SEX")
    private String sex;
    /**
     * 执勤时间计算(小)
     */
    @FromColumn(name = "ABS_WORK_DAY")
    private Integer totalDays = 0;
    /**
     * 长夜1
     */
    @FromColumn(name = "REMOTE_I_LO")
    private Integer remote = 0;
    /**
     * 长夜2
     */
    @FromColumn(name = "S_ASIA_LO")
    private Integer sasia = 0;
    /**
     * 长夜3
     */
    @FromColumn(name = "LO_DAYS")
    private Integer resia = 0;
    /**
     * 红眼
     */
    @FromColumn(name = "REMIDAYS")
    private BigDecimal remidays = BigDecimal.valueOf(0);
    /**
     * 中转
     */
    @FromColumn(name = "FAKE_LO_DAYS")
    private Integer fake = 0;
    /**
     * 当月夜飞天数计算
     */
    @FromColumn(name = "MON_DEV_LO_DAYS")
    private BigDecimal monthDays = BigDecimal.valueOf(0);
    /**
     * 四个季度计算
     */
    @FromColumn(name = "SEASONDAYS")
    private BigDecimal seasonDays = BigDecimal.valueOf(0);
    /**
     * 年累计计算
     */
    @FromColumn(name = "YEARDAYS")
    private BigDecimal yearDays = BigDecimal.valueOf(0);
    // 员工本月夜飞天数差额
    @FromColumn(name = "MONTHDEV")
    private BigDecimal monthDev = BigDecimal.valueOf(0);
    // 员工同分类人的平均夜飞人数
    @FromColumn(name = "FLYSTRENGTH")
    private String flyStrength = "";
    /**
     * Column DETAIL; starts as an empty string rather than null, so it can be compared or appended
     * to without a null check until a setter stores null.
     */
    @FromColumn(name = "DETAIL")
    private String detail = "";
    /**
     * Column DESCS; has the same empty-string default as detail and is reached only through
     * getDescs and setDescs.
     */
    @FromColumn(name = "DESCS")
    private String descs = "";
    
    

    /**
    * @return the descs
    */
    public String getDescs() {
        // Returns the stored reference as is, with no trimming or defaulting, so an empty string
        // can come either from the default or from the column itself.
        return descs;
    }

    /**
     * @param descs the descs to set
     */
    public void setDescs(String descs) {
        this.descs = descs;
    }

    /**
     * 员工号
     */
    public String getStaffNum() {
        return staffNum;
    }

    /**
     * 员工号
     */
    public void setStaffNum(String staffNum) {
        this.staffNum = staffNum;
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
     * 执勤时间计算(小)
     */
    public Integer getTotalDays() {
        // Integer, so this returns null if a setter stored null, and unboxing that into an int
        // would throw NullPointerException.
        return totalDays;
    }

    /**
     * 执勤时间计算(小)
     */
    public void setTotalDays(Integer totalDays) {
        this.totalDays = totalDays;
    }

    /**
     * 长夜1
     */
    public Integer getRemote() {
        return remote;
    }

    /**
     * 长夜1
     */
    public void setRemote(Integer remote) {
        this.remote = remote;
    }

    /**
     * 长夜2
     */
    public Integer getSasia() {
        return sasia;
    }

    /**
     * 长夜2
     */
    public void setSasia(Integer sasia) {
        this.sasia = sasia;
    }

    /**
     * 长夜3
     */
    public Integer getResia() {
        return resia;
    }

    /**
     * 长夜3
     */
    public void setResia(Integer resia) {
        this.resia = resia;
    }

    /**
     * 中转
     */
    public Integer getFake() {
        return fake;
    }

    /**
     * 中转
     */
    public void setFake(Integer fake) {
        this.fake = fake;
    }

    /**
     * 当月夜飞天数计算
     */
    public BigDecimal getMonthDays() {
        // BigDecimal is immutable, so handing out the stored instance does not let a caller change
        // this bean's value.
        return monthDays;
    }

    /**
     * 当月夜飞天数计算
     */
    public void setMonthDays(BigDecimal monthDays) {
        this.monthDays = monthDays;
    }

    /**
     * 四个季度计算
     */
    public BigDecimal getSeasonDays() {
        return seasonDays;
    }

    /**
     * 四个季度计算
     */
    public void setSeasonDays(BigDecimal seasonDays) {
        this.seasonDays = seasonDays;
    }

    /**
     * 年累计计算
     */
    public BigDecimal getYearDays() {
        return yearDays;
    }

    /**
     * 年累计计算
     */
    public void setYearDays(BigDecimal yearDays) {
        this.yearDays = yearDays;
    }

    /**
     * 员工本月夜飞天数差额
     */
    public BigDecimal getMonthDev() {
        return monthDev;
    }

    /**
     * 员工本月夜飞天数差额
     */
    public void setMonthDev(BigDecimal monthDev) {
        this.monthDev = monthDev;
    }

    /**
     * 员工同分类人的平均夜飞人数
     */
    public String getFlyStrength() {
        // Stored as text, not as a number, so no numeric rounding or comparison happens here.
        return flyStrength;
    }

    /**
     * 员工同分类人的平均夜飞人数
     */
    public void setFlyStrength(String flyStrength) {
        this.flyStrength = flyStrength;
    }

    /**
     * 红眼人数
     */
    public BigDecimal getRemidays() {
        return remidays;
    }

    /**
     * 红眼人数
     * 
     * @param remidays
     */
    public void setRemidays(BigDecimal remidays) {
        this.remidays = remidays;
    }

    /**
     * 异常情况说明
     */
    public String getDetail() {
        return detail;
    }

    /**
     * 异常情况说明
     * 
     * @param detail
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * 月份
     */
    public String getMonth() {
        return month;
    }

    /**
     * 月份
     * 
     * @param month
     */
    public void setMonth(String month) {
        this.month = month;
    }

    @Override
    public String toString() {
        // Lists all sixteen instance fields in alphabetical order; serialVersionUID is left out
        // because it is static. Null values print as the text null, and BigDecimal values use
        // their own toString, so the zero default prints as 0.
        return "InternationalNightBean [descs=" + descs + ", detail=" + detail + ", fake=" + fake + ", flyStrength="
                + flyStrength + ", month=" + month + ", monthDays=" + monthDays + ", monthDev=" + monthDev
                + ", remidays=" + remidays + ", remote=" + remote + ", resia=" + resia + ", sasia=" + sasia
                + ", seasonDays=" + seasonDays + ", sex=" + sex + ", staffNum=" + staffNum + ", totalDays=" + totalDays
                + ", yearDays=" + yearDays + "]";
    }

    
    
}
