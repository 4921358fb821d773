/*
 * Collects the segments of one duty in a LinkedHashMap keyed by Seg.SegKey, so iteration follows
 * insertion order. getDutyHr walks that order backwards. It starts at the last flying segment,
 * measures from the actual sign-in to thirty minutes after that segment's actual end, then trims
 * long gaps between neighbouring entries. Equality and hashing use only the duty number and the
 * two sign-in times, never the segments.
 */
package com.zaldara.cmrs.statistics.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Duty implements Serializable {

    private static final long serialVersionUID = 8834277204793343817L;

    private String duty_num;
    private long sign_in_time;
    private long act_sign_in_time;

    /**
     * Raw map; getSeg casts each value to Seg, so any other value placed through getSegMap or
     * setSegMap fails there with a ClassCastException.
     */
    @SuppressWarnings("rawtypes")
    private Map segMap = new LinkedHashMap();

    public Duty(String dutyNum, Date signInTime, Date actSignInTime) {
        super();
        this.setDuty_num(dutyNum);
        this.setSign_in_time(signInTime == null ? 0 : signInTime.getTime());
        this.setAct_sign_in_time(actSignInTime == null ? 0 : actSignInTime.getTime());
    }

    public void setSeg(Seg seg) {
        // An equal key replaces the old segment but keeps the old position in the iteration order.
        this.segMap.put(seg.getSegKey(), seg);
    }

    public Seg getSeg(Object key) {
        return (Seg) this.segMap.get(key);
    }

    /**
     * Returns minutes: 0 for an empty map, for a duty with no flying segment, or when the end is
     * not after sign-in. Map position stands in for time, so segments must be added in
     * chronological order.
     */
    public int getDutyHr() {
        List segKeys = new ArrayList(this.getSegMap().keySet());
        boolean isEarlyEnd = false;
        long dutyHr = 0;

        for (int i = segKeys.size() - 1; i > -1; i--) {

            Seg seg = this.getSeg(segKeys.get(i));

            // 以最后一个飞行航段的实际结束时间加30分钟作为工作结束时间
            if (!isEarlyEnd && seg.isFly()) {
                isEarlyEnd = true;
                // Example: a sign-in at 08:00 and a last flying segment actually ending at 18:00
                // give 10h30, which is 630 minutes.
                dutyHr = seg.getAct_end_dt_tm_gmt() + 1800000L - (this.getAct_sign_in_time());
                // 结束时间不晚于签到时间，工时记为0
                if (dutyHr <= 0) {
                    return 0;
                }
            }

            // 两个航段间计划与实际间隔都大于等于3.5小时，扣除超出2小时的部分
            if (isEarlyEnd && i - 1 >= 0) {

                // Checked for the last flying segment and every earlier one, each against the
                // entry just before it; entries after the last flying segment were passed over.
                Seg pre = this.getSeg(segKeys.get(i - 1));

                long plan = seg.getRescheduled_flt_dt_tm() - pre.getEnd_dt_tm_gmt();

                long act = seg.getAct_str_dt_tm_gmt() - pre.getAct_end_dt_tm_gmt();

                // 12,600,000 ms is 3.5 h. With a planned gap of 4h and an actual gap of 3h45, both
                // qualify, so 3h45 less 2h (1h45) comes off and 630 becomes 525 minutes.
                if (plan >= 12600000L && act >= 12600000L) {

                    dutyHr -= (Math.min(plan, act) - 7200000L);
                }

            }

        }

        return (int) (dutyHr / 60000);
    }

    public int getMulSegNum() {
        // Yields 1 for four or more segments, 0 otherwise.
        return this.segMap.size() > 3 ? 1 : 0;
    }

    public String getDuty_num() {
        return duty_num;
    }

    public void setDuty_num(String duty_num) {
        this.duty_num = duty_num;
    }

    public long getSign_in_time() {
        return sign_in_time;
    }

    public void setSign_in_time(long sign_in_time) {
        this.sign_in_time = sign_in_time;
    }

    public long getAct_sign_in_time() {
        return act_sign_in_time;
    }

    public void setAct_sign_in_time(long act_sign_in_time) {
        this.act_sign_in_time = act_sign_in_time;
    }

    public Map getSegMap() {
        return segMap;
    }

    public void setSegMap(Map segMap) {
        this.segMap = segMap;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (act_sign_in_time ^ (act_sign_in_time >>> 32));
        result = prime * result + ((duty_num == null) ? 0 : duty_num.hashCode());
        result = prime * result + (int) (sign_in_time ^ (sign_in_time >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Duty other = (Duty) obj;
        if (act_sign_in_time != other.act_sign_in_time)
            return false;
        if (duty_num == null) {
            if (other.duty_num != null)
                return false;
        } else if (!duty_num.equals(other.duty_num))
            return false;
        if (sign_in_time != other.sign_in_time)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Duty [act_sign_in_time=" + act_sign_in_time + ", duty_num=" + duty_num + ", segMap=" + segMap + ", sign_in_time="
                + sign_in_time + "]";
    }

}
