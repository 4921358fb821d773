/*
 * Holds one flight record as plain values set through its constructor or setters; it has no
 * behaviour, no validation and no custom equality, so two instances are equal only when they are
 * the same object.
 */
package com.zaldara.cmrs.statistics.vo;

import java.io.Serializable;

public class Flight implements Serializable {

    private static final long serialVersionUID = 1509377973945975316L;

    /**
     * A boxed Long, so unlike the long time fields it can be null.
     */
    private Long sofl_seq_nr;
    private String flt_num;
    /**
     * The crew departure time and departure airport sit beside a separate set of latest departure
     * and arrival times and airports, and the class keeps them independently with no consistency
     * check between them.
     */
    private long crew_dep_dt;
    private String dep_arp_cd;

    private long latest_dep_dt;
    private long latest_arv_dt;

    private String latest_dep_arp_cd;
    private String latest_arv_arp_cd;

    private String latest_eqp_cd;

    /**
     * Leaves every reference null and every time at 0 until the setters fill them.
     */
    public Flight() {
        super();
    }

    /**
     * Copies each argument straight into its field in the order given; no argument is checked or
     * defaulted.
     */
    public Flight(Long sofl_seq_nr, String fltNum, long crewDepDt, String depArpCd,
            long latestDepDt, long latestArvDt, String latestDepArpCd,
            String latestArvArpCd, String latestEqpCd) {
        super();
        this.sofl_seq_nr = sofl_seq_nr;
        this.flt_num = fltNum;
        this.crew_dep_dt = crewDepDt;
        this.dep_arp_cd = depArpCd;
        this.latest_dep_dt = latestDepDt;
        this.latest_arv_dt = latestArvDt;
        this.latest_dep_arp_cd = latestDepArpCd;
        this.latest_arv_arp_cd = latestArvArpCd;
        this.latest_eqp_cd = latestEqpCd;
    }

    /**
     * The getters and setters below read and write the fields directly, with no copying or
     * conversion.
     */
    public Long getSofl_seq_nr() {
        return sofl_seq_nr;
    }

    public void setSofl_seq_nr(Long sofl_seq_nr) {
        this.sofl_seq_nr = sofl_seq_nr;
    }

    public String getFlt_num() {
        return flt_num;
    }

    public void setFlt_num(String flt_num) {
        this.flt_num = flt_num;
    }

    public long getCrew_dep_dt() {
        return crew_dep_dt;
    }

    public void setCrew_dep_dt(long crew_dep_dt) {
        this.crew_dep_dt = crew_dep_dt;
    }

    public String getDep_arp_cd() {
        return dep_arp_cd;
    }

    public void setDep_arp_cd(String dep_arp_cd) {
        this.dep_arp_cd = dep_arp_cd;
    }

    public long getLatest_dep_dt() {
        return latest_dep_dt;
    }

    public void setLatest_dep_dt(long latest_dep_dt) {
        this.latest_dep_dt = latest_dep_dt;
    }

    public long getLatest_arv_dt() {
        return latest_arv_dt;
    }

    public void setLatest_arv_dt(long latest_arv_dt) {
        this.latest_arv_dt = latest_arv_dt;
    }

    public String getLatest_dep_arp_cd() {
        return latest_dep_arp_cd;
    }

    public void setLatest_dep_arp_cd(String latest_dep_arp_cd) {
        this.latest_dep_arp_cd = latest_dep_arp_cd;
    }

    public String getLatest_arv_arp_cd() {
        return latest_arv_arp_cd;
    }

    public void setLatest_arv_arp_cd(String latest_arv_arp_cd) {
        this.latest_arv_arp_cd = latest_arv_arp_cd;
    }

    public String getLatest_eqp_cd() {
        return latest_eqp_cd;
    }

    public void setLatest_eqp_cd(String latest_eqp_cd) {
        this.latest_eqp_cd = latest_eqp_cd;
    }

}
