/*
 * Models one duty segment with scheduled, actual and rescheduled times held as millisecond longs,
 * plus port, duty, flight and fleet codes. The constructor turns nullable Dates into longs, using
 * 0 for missing starts and CmrsDateUtil.MAX_DATE for missing ends, so open segments run to that
 * bound. getSegKey builds a SegKey from the rescheduled time, portA and the flight number, and
 * Duty uses it as its map key. The remaining methods are predicates and durations computed from
 * these fields.
 */
package com.zaldara.cmrs.statistics.vo;

import com.zaldara.cmrs.statistics.utils.CmrsDateUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class Seg implements Serializable {

    private static final long serialVersionUID = -2391648674126767030L;

    private Long seg_num;

    private long act_str_dt_tm_gmt;
    private long act_end_dt_tm_gmt;

    private long str_dt_tm_gmt;
    private long end_dt_tm_gmt;

    private long rescheduled_flt_dt_tm;

    /**
     * The scheduled pair portA and portB sit beside the actual pair. Only portA reaches SegKey,
     * and only the actual pair is tested by isInPort.
     */
    private String portA;
    private String portB;

    private String actPortA;
    private String actPortB;

    private String duty_cd;
    private String flt_num;
    private String fd_ind;

    private String flt_typ;
    private String fleet_cd;

    public Seg(BigDecimal seg_num, Date act_str_dt_tm_gmt, Date act_end_dt_tm_gmt,
            Date str_dt_tm_gmt, Date end_dt_tm_gmt, Date rescheduled_flt_dt_tm, String portA,
            String portB, String actPortA, String actPortB, String duty_cd, String flt_num,
            String fd_ind, String flt_typ, String fleet_cd) {
        super();
        // seg_num must be non-null, since longValue is called on it; BigDecimal.longValue drops
        // any fraction and keeps only the low 64 bits of larger values.
        this.setSeg_num(seg_num.longValue());
        this.setAct_str_dt_tm_gmt(act_str_dt_tm_gmt == null ? 0 : act_str_dt_tm_gmt.getTime());
        // A missing actual end becomes MAX_DATE, so getFlyMinute and isGT6Hr measure from the
        // start to that bound.
        this.setAct_end_dt_tm_gmt(act_end_dt_tm_gmt == null ? CmrsDateUtil.MAX_DATE.getTime()
                : act_end_dt_tm_gmt.getTime());
        this.setStr_dt_tm_gmt(str_dt_tm_gmt == null ? 0 : str_dt_tm_gmt.getTime());
        this.setEnd_dt_tm_gmt(end_dt_tm_gmt == null ? CmrsDateUtil.MAX_DATE.getTime() : end_dt_tm_gmt
                .getTime());
        // A missing rescheduled time becomes 0 and is then part of the key, so all such segments
        // with the same portA and flight number share one key.
        this.setRescheduled_flt_dt_tm(rescheduled_flt_dt_tm == null ? 0 : rescheduled_flt_dt_tm
                .getTime());
        this.setPortA(portA);
        this.setPortB(portB);
        this.setActPortA(actPortA);
        this.setActPortB(actPortB);
        this.setDuty_cd(duty_cd);
        this.setFlt_num(flt_num);
        this.setFd_ind(fd_ind);
        this.setFlt_typ(flt_typ);
        this.setFleet_cd(fleet_cd);
    }

    /**
     * Value key combining the rescheduled time, portA and the flight number; equals and hashCode
     * both use all three and accept nulls in the strings.
     */
    public static class SegKey implements Serializable {
        private static final long serialVersionUID = -4307633263111939829L;
        private long rescheduled_flt_dt_tm;
        private String portA;
        private String flt_num;

        public SegKey(long rescheduled_flt_dt_tm, String portA, String flt_num) {
            super();
            this.rescheduled_flt_dt_tm = rescheduled_flt_dt_tm;
            this.portA = portA;
            this.flt_num = flt_num;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((flt_num == null) ? 0 : flt_num.hashCode());
            result = prime * result + ((portA == null) ? 0 : portA.hashCode());
            result = prime * result
                    + (int) (rescheduled_flt_dt_tm ^ (rescheduled_flt_dt_tm >>> 32));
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
            SegKey other = (SegKey) obj;
            if (flt_num == null) {
                if (other.flt_num != null)
                    return false;
            } else if (!flt_num.equals(other.flt_num))
                return false;
            if (portA == null) {
                if (other.portA != null)
                    return false;
            } else if (!portA.equals(other.portA))
                return false;
            if (rescheduled_flt_dt_tm != other.rescheduled_flt_dt_tm)
                return false;
            return true;
        }

    }

    public SegKey getSegKey() {
        // A new key is built on each call, so changing any of these three fields after the segment
        // is stored in a Duty leaves its map entry under the old key.
        return new SegKey(rescheduled_flt_dt_tm, portA, flt_num);
    }

    public int getFlyMinute() {
        // Truncates to whole minutes; for example, an actual 08:00 to 10:45:30 gives 165.
        return (int) ((this.getAct_end_dt_tm_gmt() - this.getAct_str_dt_tm_gmt()) / 60000);
    }

    /**
     * 是否是飞行任务
     * @return
     */
    public boolean isFly() {
        // The duty-code predicates compare constant-first, so a null duty_cd makes each return
        // false rather than throw.
        return "FLY".equals(this.getDuty_cd());
    }

    public boolean isTvl() {
        return "TVL".equals(this.getDuty_cd());
    }

    public boolean isLO() {
        return "LO".equals(this.getDuty_cd());
    }

    public boolean isRest() {
        return "RST".equals(this.getDuty_cd());
    }

    /**
     * 航班类型是否为A
     * @return
     */
    public boolean isAFlyType() {
        // The flight-type predicates test flt_typ, not duty_cd, for the single letters A and M.
        return "A".equals(this.getFlt_typ());
    }

    /**
     * 航班类型是否为M
     * @return
     */
    public boolean isMFlyType() {
        return "M".equals(this.getFlt_typ());
    }

    public boolean isStby() {
        // Two codes count as standby: STBY and SBY.
        return "STBY".equals(this.getDuty_cd()) ||
                "SBY".equals(this.getDuty_cd());
    }

    /**
     * Reads both instants in the JVM's default time zone and compares only their day-of-month
     * fields; for example, a start on the 14th at 23:30 and an end on the 15th at 01:10 give true.
     */
    public boolean isDiffActDay() {
        Calendar ce = Calendar.getInstance();
        ce.setTimeInMillis(this.getAct_end_dt_tm_gmt());
        Calendar cs = Calendar.getInstance();
        cs.setTimeInMillis(this.getAct_str_dt_tm_gmt());

        return (ce.get(Calendar.DAY_OF_MONTH) - cs.get(Calendar.DAY_OF_MONTH)) != 0;
    }

    // 该航段的实际飞行时间大于等于6小时
    public boolean isGT6Hr() {
        // 6*60*60*1000 is 21,600,000 ms, within int range; exactly six hours returns true.
        return (this.getAct_end_dt_tm_gmt() - this.getAct_str_dt_tm_gmt()) >= 6 * 60 * 60 * 1000;
    }

    public boolean isInPort(String port) {
        // port is dereferenced, so it must not be null; a null actual port simply does not match.
        return port.equals(this.getActPortA()) || port.equals(this.getActPortB());
    }

    public boolean isEm4() {
        return "EM4".equals(this.getFleet_cd());
    }

    /**
     * The accessors below read and write the fields directly, so the setters bypass the
     * constructor's 0 and MAX_DATE defaults.
     */
    public Long getSeg_num() {
        return seg_num;
    }

    public void setSeg_num(Long seg_num) {
        this.seg_num = seg_num;
    }

    public long getAct_str_dt_tm_gmt() {
        return act_str_dt_tm_gmt;
    }

    public void setAct_str_dt_tm_gmt(long act_str_dt_tm_gmt) {
        this.act_str_dt_tm_gmt = act_str_dt_tm_gmt;
    }

    public long getAct_end_dt_tm_gmt() {
        return act_end_dt_tm_gmt;
    }

    public void setAct_end_dt_tm_gmt(long act_end_dt_tm_gmt) {
        this.act_end_dt_tm_gmt = act_end_dt_tm_gmt;
    }

    public long getStr_dt_tm_gmt() {
        return str_dt_tm_gmt;
    }

    public void setStr_dt_tm_gmt(long str_dt_tm_gmt) {
        this.str_dt_tm_gmt = str_dt_tm_gmt;
    }

    public long getEnd_dt_tm_gmt() {
        return end_dt_tm_gmt;
    }

    public void setEnd_dt_tm_gmt(long end_dt_tm_gmt) {
        this.end_dt_tm_gmt = end_dt_tm_gmt;
    }

    public long getRescheduled_flt_dt_tm() {
        return rescheduled_flt_dt_tm;
    }

    public void setRescheduled_flt_dt_tm(long rescheduled_flt_dt_tm) {
        this.rescheduled_flt_dt_tm = rescheduled_flt_dt_tm;
    }

    public String getPortA() {
        return portA;
    }

    public void setPortA(String portA) {
        this.portA = portA;
    }

    public String getPortB() {
        return portB;
    }

    public void setPortB(String portB) {
        this.portB = portB;
    }

    public String getActPortA() {
        return actPortA;
    }

    public void setActPortA(String actPortA) {
        this.actPortA = actPortA;
    }

    public String getActPortB() {
        return actPortB;
    }

    public void setActPortB(String actPortB) {
        this.actPortB = actPortB;
    }

    public String getDuty_cd() {
        return duty_cd;
    }

    public void setDuty_cd(String duty_cd) {
        this.duty_cd = duty_cd;
    }

    public String getFlt_num() {
        return flt_num;
    }

    public void setFlt_num(String flt_num) {
        this.flt_num = flt_num;
    }

    public String getFd_ind() {
        return fd_ind;
    }

    public void setFd_ind(String fd_ind) {
        this.fd_ind = fd_ind;
    }

    public String getFlt_typ() {
        return flt_typ;
    }

    public void setFlt_typ(String flt_typ) {
        this.flt_typ = flt_typ;
    }

    public String getFleet_cd() {
        return fleet_cd;
    }

    public void setFleet_cd(String fleet_cd) {
        this.fleet_cd = fleet_cd;
    }

    @Override
    public String toString() {
        return "Seg [actPortA=" + actPortA + ", actPortB=" + actPortB + ", act_end_dt_tm_gmt=" + act_end_dt_tm_gmt + ", act_str_dt_tm_gmt=" + act_str_dt_tm_gmt + ", duty_cd=" + duty_cd + ", end_dt_tm_gmt=" + end_dt_tm_gmt + ", fd_ind=" + fd_ind + ", fleet_cd=" + fleet_cd + ", flt_num=" + flt_num + ", flt_typ=" + flt_typ + ", portA=" + portA + ", portB=" + portB + ", rescheduled_flt_dt_tm=" + rescheduled_flt_dt_tm + ", seg_num=" + seg_num + ", str_dt_tm_gmt=" + str_dt_tm_gmt + "]";
    }

}
