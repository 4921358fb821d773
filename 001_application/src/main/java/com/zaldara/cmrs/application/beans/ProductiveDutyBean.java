/*
 * Holds one staff member's standby duty statistics row: identity fields, the total, main and minor
 * standby counts, flying days in the month and a working-time percentage. Each field is filled
 * from the column named in its FromColumn annotation, and every field starts as null. The
 * accessors store and return values unchanged, so no count here is derived from another.
 */
package com.zaldara.cmrs.application.beans;

import java.math.BigDecimal;

/**
 * 国内外干线机组人员后备值班统计表
 */
public class ProductiveDutyBean implements CmrsBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** 员工号 **/
    @FromColumn(name = "staffNum")
    private String staffNum;
    /** 姓名 **/
    @FromColumn(name = "surname")
    private String surname;
    /** 性别 **/
    @FromColumn(name = "sex")
    private String sex;
    /** 后备值班总次数 **/
    @FromColumn(name = "backupCnt")
    private Integer backupCnt;
    /** 主飞后备次数 **/
    @FromColumn(name = "mainBackupCnt")
    private Integer mainBackupCnt;
    /** 副飞后备次数 **/
    @FromColumn(name = "minorBackupCnt")
    private Integer minorBackupCnt;
    // 当月飞行天数
    @FromColumn(name = "flyDays")
    private Integer flyDays;
    /** 工时百分比 **/
    @FromColumn(name = "percent")
    private BigDecimal precent;

    /** 员工号 **/
    public String getStaffNum() {
        return staffNum;
    }

    /** 员工号 **/
    public void setStaffNum(String staffNum) {
        this.staffNum = staffNum;
    }

    /** 姓名 **/
    public String getSurname() {
        return surname;
    }

    /** 姓名 **/
    public void setSurname(String surname) {
        this.surname = surname;
    }

    /** 性别 **/
    public String getSex() {
        return sex;
    }

    /** 性别 **/
    public void setSex(String sex) {
        this.sex = sex;
    }

    /** 后备值班总次数 **/
    public Integer getBackupCnt() {
        // Nothing here ties this total to mainBackupCnt plus minorBackupCnt; each count is stored
        // as supplied.
        return backupCnt;
    }

    /** 后备值班总次数 **/
    public void setBackupCnt(Integer backupCnt) {
        this.backupCnt = backupCnt;
    }

    /** 主飞后备次数 **/
    public Integer getMainBackupCnt() {
        return mainBackupCnt;
    }

    /** 主飞后备次数 **/
    public void setMainBackupCnt(Integer mainBackupCnt) {
        this.mainBackupCnt = mainBackupCnt;
    }

    /** 副飞后备次数 **/
    public Integer getMinorBackupCnt() {
        return minorBackupCnt;
    }

    /** 副飞后备次数 **/
    public void setMinorBackupCnt(Integer minorBackupCnt) {
        this.minorBackupCnt = minorBackupCnt;
    }

    /**
     * 飞行员每月实际飞行的天数
     */
    public Integer getFlyDays() {
        // Integer, so this returns null when no value has been stored for the month.
        return flyDays;
    }

    /**
     * 飞行员每月实际飞行的天数
     * 
     * @param flyDays
     */
    public void setFlyDays(Integer flyDays) {
        this.flyDays = flyDays;
    }

    /** 工时百分比 **/
    public BigDecimal getPrecent() {
        // The field and its accessors are spelled precent, but the annotation names the column
        // percent. Renaming one does not rename the other.
        return precent;
    }

    /** 工时百分比 **/
    public void setPrecent(BigDecimal precent) {
        this.precent = precent;
    }

}
