package com.zaldara.cmrs.statistics.vo;

import java.io.Serializable;

/**
 * Holds one roster entry for a staff member, with planned and actual start and end times as
 * millisecond longs. It answers questions about its duty code, its actual length, and whether
 * either time span touches a given day.
 */
public class Roster implements Serializable {

	/** 序列号	*/
	private static final long serialVersionUID = -6202165602698760090L;

	/** 工号	*/
	private String staff_num;

	/** 序列号 */
	private Long series_num;

	/** 排班类型	*/
	private String duty_cd;

	/** 实际开始时间	*/
	private long act_str_dt;

	/** 实际结束时间	*/
	private long act_end_dt;

	/** 计划开始时间	*/
	private long str_dt;

	/** 计划结束时间	*/
	private long end_dt;

	/** 本职等级	*/
	private String acting_rank;

	/** 顶替机组的本职等级	*/
	private String cover_rank;

    /**
     * Leaves the times at 0 and the references null.
     */
    public Roster() {
        super();
    }

    /**
     * 构造器，初始化所有属性
     *
     * @param staff_num
     * @param series_num
     * @param dutyCd
     * @param actStrDt
     * @param actEndDt
     * @param actingRank
     * @param coverRank
     * @param str_dt
     * @param end_dt
     */
    public Roster(String staff_num, Long series_num, String dutyCd, long actStrDt,
            long actEndDt, String actingRank, String coverRank,long str_dt,long end_dt) {
        super();
        this.staff_num = staff_num;
        this.series_num = series_num;
        this.duty_cd = dutyCd;
        this.act_str_dt = actStrDt;
        this.act_end_dt = actEndDt;
        this.acting_rank = actingRank;
        this.cover_rank = coverRank;
        // The planned times arrive as the last two arguments, after the ranks, not in field order.
        this.str_dt = str_dt;
        this.end_dt = end_dt;
    }

    /**
     * 是否是指定的排班类型
     * @param duty_cd
     * @return
     */
    public boolean isDuty(String duty_cd) {
        // The argument is dereferenced, so it must not be null; a null stored code just yields
        // false.
        return duty_cd.equals(this.getDuty_cd());
    }

    /**
     * 是否是租借
     * @return
     */
    public boolean isWetLease() {
        return "WET_LEASE".equals(this.getDuty_cd());
    }

    /**
     * 计算飞时(按分钟取整)
     * @return
     */
    public int getFlyMinute() {
        // Truncates toward zero: 90 minutes 59 seconds gives 90, and an end before the start gives
        // a negative count.
        return (int) ((this.getAct_end_dt() - this.getAct_str_dt()) / 60000);
    }

    // 计划时间是否与指定日期的当天有重叠
    public boolean isDateIdPlan(long date) {
        // The day is the window from date to date plus 86,400,000 ms. Overlap needs a start before
        // the window ends and an end at or after date, so an entry ending exactly at date counts
        // but one starting exactly at date + 24h does not. Example: with date at 00:00, a plan
        // from 23:00 the previous day to 01:00 gives true.
        return this.getStr_dt() < date + 24*60*60*1000 && this.getEnd_dt() >= date;
    }

    // 实际时间是否与指定日期的当天有重叠
    public boolean isDateIdAct(long date) {
        // Same test on the actual times; the product 86,400,000 fits in an int and widens to long
        // when added to date.
        return this.getAct_str_dt() < date + 24*60*60*1000 && this.getAct_end_dt() >= date;
    }

    /**
     * The accessors below read and write the fields directly.
     */
    public String getStaff_num() {
        return staff_num;
    }

    public void setStaff_num(String staff_num) {
        this.staff_num = staff_num;
    }

    public Long getSeries_num() {
        return series_num;
    }

    public void setSeries_num(Long series_num) {
        this.series_num = series_num;
    }

    public String getDuty_cd() {
        return duty_cd;
    }

    public void setDuty_cd(String duty_cd) {
        this.duty_cd = duty_cd;
    }

    public long getAct_str_dt() {
        return act_str_dt;
    }

    public void setAct_str_dt(long act_str_dt) {
        this.act_str_dt = act_str_dt;
    }

    public long getAct_end_dt() {
        return act_end_dt;
    }

    public void setAct_end_dt(long act_end_dt) {
        this.act_end_dt = act_end_dt;
    }

    public String getActing_rank() {
        return acting_rank;
    }

    public void setActing_rank(String acting_rank) {
        this.acting_rank = acting_rank;
    }

    public String getCover_rank() {
        return cover_rank;
    }

    public void setCover_rank(String cover_rank) {
        this.cover_rank = cover_rank;
    }

    public long getStr_dt() {
        return str_dt;
    }

    public void setStr_dt(long str_dt) {
        this.str_dt = str_dt;
    }

    public long getEnd_dt() {
        return end_dt;
    }

    public void setEnd_dt(long end_dt) {
        this.end_dt = end_dt;
    }

    @Override
    public String toString() {
        return "Roster [act_end_dt=" + act_end_dt + ", act_str_dt=" + act_str_dt + ", acting_rank=" + acting_rank + ", cover_rank="
                + cover_rank + ", duty_cd=" + duty_cd + ", end_dt=" + end_dt + ", series_num=" + series_num + ", staff_num="
                + staff_num + ", str_dt=" + str_dt + "]";
    }

}
