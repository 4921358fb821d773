/*
 * Holds one series: its number, start and end times, a rest start time, a map of duties keyed by
 * duty number and a map of rosters keyed by staff number. Callers create it with the times, add
 * entries through putDuty and putRoster, and read duties back with getDuty or the whole maps.
 * getFlyMinute treats the two times as milliseconds and turns their difference into whole minutes.
 */
package com.zaldara.cmrs.statistics.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Series implements Serializable {

	private static final long serialVersionUID = 8032556047208203581L;
	private Long series_num;
    private long str_dt_tm_gmt;
    private long end_dt_tm_gmt;
    private long rest_str_tm_gmt;
    /**
     * A LinkedHashMap keeps duties in the order putDuty added them, so iterating getDutyMap
     * follows that order; a repeated duty number replaces the value but keeps its first position.
     */
    private Map dutyMap = new LinkedHashMap();
    /**
     * A HashMap gives no iteration order, and a second roster with the same staff number replaces
     * the first.
     */
    private Map rosterMap = new HashMap();
    
    public Series(){}
    public Series(Long series_num){
        this.series_num = series_num;
    }
    public Series(Long series_num, long str_dt_tm_gmt, long end_dt_tm_gmt){
        this.setSeries_num(series_num);
        this.setStr_dt_tm_gmt(str_dt_tm_gmt);
        this.setEnd_dt_tm_gmt(end_dt_tm_gmt);
        // The rest start time defaults to the series end time until setRest_str_tm_gmt changes it.
        this.setRest_str_tm_gmt(end_dt_tm_gmt);
    }
    
    /**
     * Whole minutes, truncated toward zero: start 0 and end 150000 give 2. The result is negative
     * if the end comes before the start.
     */
    public int getFlyMinute(){
        return (int)((this.getEnd_dt_tm_gmt()-this.getStr_dt_tm_gmt())/60000);
    }
    
    /**
     * Keyed by getDuty_num(), so a null duty throws NullPointerException.
     */
    public void putDuty(Duty duty){
        dutyMap.put(duty.getDuty_num(), duty);
    }
    
    public void putRoster(Roster roster){
        rosterMap.put(roster.getStaff_num(), roster);
    }
    
    /**
     * Returns null when no duty has that key.
     */
    public Duty getDuty(Object key){
        return (Duty)dutyMap.get(key);
    }

    public Long getSeries_num(){
        return series_num;
    }
    public void setSeries_num(Long series_num){
        this.series_num = series_num;
    }
    /**
     * Returns the live map, so changes made by callers show up in this series.
     */
    public Map getDutyMap(){
        return dutyMap;
    }
    public void setDutyMap(Map dutyMap){
        this.dutyMap = dutyMap;
    }
    public Map getRosterMap(){
        return rosterMap;
    }
    public void setRosterMap(Map rosterMap){
        this.rosterMap = rosterMap;
    }
    public long getStr_dt_tm_gmt(){
        return str_dt_tm_gmt;
    }
    public void setStr_dt_tm_gmt(long str_dt_tm_gmt){
        this.str_dt_tm_gmt = str_dt_tm_gmt;
    }
    public long getEnd_dt_tm_gmt(){
        return end_dt_tm_gmt;
    }
    public void setEnd_dt_tm_gmt(long end_dt_tm_gmt){
        this.end_dt_tm_gmt = end_dt_tm_gmt;
    }
    public long getRest_str_tm_gmt(){
        return rest_str_tm_gmt;
    }
    public void setRest_str_tm_gmt(long rest_str_tm_gmt){
        this.rest_str_tm_gmt = rest_str_tm_gmt;
    }

    public String toString(){
        return new StringBuffer().append("Series [dutyMap=").append(dutyMap).append(", end_dt_tm_gmt=").append(
                end_dt_tm_gmt).append(", rest_str_tm_gmt=").append(rest_str_tm_gmt).append(", rosterMap=").append(
                rosterMap).append(", series_num=").append(series_num).append(", str_dt_tm_gmt=").append(str_dt_tm_gmt)
                .append("]").toString();
    }
}
