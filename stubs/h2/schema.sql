-- Stand-in for the Oracle crew database: the tables and views the project's SQL uses
-- (MainStatisticProcess, CrewStat, the report handlers and CmrsReportApplicationImpl), for
-- H2 1.4.197 in MODE=Oracle. Loaded by stubs/h2/db.sh, then data.sql fills them.
-- Oracle's *_v names are views there; here they are plain tables with the columns the SQL names.
-- Oracle DATE holds a time of day to the second: TIMESTAMP(0) here (H2's DATE has no time of day).
-- Numbers read with a (BigDecimal) cast are NUMBER (DECIMAL in H2); whole numbers are NUMBER(n).

-- Oracle's LAST_DAY (last day of the month, time of day kept), which H2 1.4.197 lacks.
CREATE ALIAS LAST_DAY AS $$
java.sql.Timestamp lastDay(java.sql.Timestamp d) {
    if (d == null) return null;
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.setTime(d);
    c.set(java.util.Calendar.DAY_OF_MONTH, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
    return new java.sql.Timestamp(c.getTimeInMillis());
}
$$;

-- Oracle's WMSYS.WM_CONCAT (the group's values joined by commas), which H2 1.4.197 lacks: an aggregate
-- whose class (stubs/h2/WmConcat.java) db.sh compiles and puts on the server's
-- classpath. H2 1.4.197 keeps aggregates per database: WM_CONCAT(x) works, but a call qualified as
-- WMSYS.WM_CONCAT(x) is looked up as a Java function of schema WMSYS only, and is not found.
CREATE SCHEMA WMSYS;
CREATE AGGREGATE WMSYS.WM_CONCAT FOR "com.zaldara.cmrs.stubs.h2.WmConcat";

-- crew and their dated attributes ----------------------------------------------------------
CREATE TABLE crew_v (
    staff_num       VARCHAR2(10) PRIMARY KEY,
    surname         VARCHAR2(40),
    sex             VARCHAR2(1),           -- M / F
    nationality_cd  VARCHAR2(3),
    non_crew_ind    VARCHAR2(1),           -- Y: flight crew (cockpit), N: cabin crew and security
    term_dt         TIMESTAMP(0)           -- end of employment, NULL while employed
);

CREATE TABLE crew_rank_v (
    staff_num  VARCHAR2(10),
    rank_cd    VARCHAR2(10),               -- CAP, F/O, S/O, DA, HA, FAT, BAT, AT, SG, S/S
    eff_dt     TIMESTAMP(0),
    exp_dt     TIMESTAMP(0)
);

CREATE TABLE crew_coverrank_v (
    staff_num      VARCHAR2(10),
    coverage_rank  VARCHAR2(10),           -- a rank also covered, e.g. SG
    eff_dt         TIMESTAMP(0),
    exp_dt         TIMESTAMP(0)
);

CREATE TABLE crew_fleet_v (
    staff_num  VARCHAR2(10),
    fleet_cd   VARCHAR2(10),
    eff_dt     TIMESTAMP(0),
    exp_dt     TIMESTAMP(0)
);

CREATE TABLE crew_passport_v (
    staff_num      VARCHAR2(10),
    passport_num   VARCHAR2(20),
    passport_type  VARCHAR2(10),           -- OTHR, AUS, USA, FRANCE
    eff_dt         TIMESTAMP(0),
    exp_dt         TIMESTAMP(0)
);

CREATE TABLE crew_base_v (
    staff_num     VARCHAR2(10),
    base          VARCHAR2(3),
    primary_base  VARCHAR2(3),
    eff_dt        TIMESTAMP(0),
    exp_dt        TIMESTAMP(0)
);

CREATE TABLE crew_management_v (
    staff_num  VARCHAR2(10),
    level_cd   VARCHAR2(3)                 -- 0A/1A/1B leader, 2AA..3B manager, 4A/4B/9A normal
);

CREATE TABLE crew_penalty_v (
    staff_num   VARCHAR2(10),
    penalty_cd  VARCHAR2(10),              -- CINT: no international flying
    eff_dt      TIMESTAMP(0),
    exp_dt      TIMESTAMP(0)
);

CREATE TABLE crew_non_assgn_specif_duties_v (
    staff_num  VARCHAR2(10),
    duty_cd    VARCHAR2(10),               -- LO: no lay-over, FLY: no flying
    intl_ind   VARCHAR2(1),                -- I / D
    eff_dt     TIMESTAMP(0),
    exp_dt     TIMESTAMP(0)
);

CREATE TABLE qualifications_v (
    qual_cd    VARCHAR2(10),
    qual_type  VARCHAR2(10)                -- AR: complex airport
);

CREATE TABLE crew_qualifications_v (
    staff_num    VARCHAR2(10),
    qual_cd      VARCHAR2(10),             -- LHAU, IMHQ, ICAO, RADO, ...
    skill_level  NUMBER(2),
    issued_dts   TIMESTAMP(0),
    expiry_dts   TIMESTAMP(0)
);

CREATE TABLE crew_lo_giveup_v (
    staff_num  VARCHAR2(10),
    intl_ind   VARCHAR2(1),
    str_dt     TIMESTAMP(0),
    days       NUMBER(3)
);

-- reference data ------------------------------------------------------------------------------
CREATE TABLE base_v (
    base  VARCHAR2(3)
);

CREATE TABLE passport_types_v (
    passport_type  VARCHAR2(10)
);

CREATE TABLE fleet_grp_v (
    fleet_grp_cd  VARCHAR2(10),
    fleet_cd      VARCHAR2(10),
    fd_ind        VARCHAR2(1)
);

CREATE TABLE port_v (
    arp_cd     VARCHAR2(3) PRIMARY KEY,
    icont_ind  VARCHAR2(1)                 -- I: international, D: domestic
);

CREATE TABLE ro_port_attr_v (
    arp_cd   VARCHAR2(3),
    attr_cd  VARCHAR2(10)                  -- LONGP: long-haul port, ALTIP: high-altitude port
);

CREATE TABLE spec_flt_v (
    flt_num  VARCHAR2(10),
    flt_tp   VARCHAR2(10),
    eff_dt   TIMESTAMP(0) NOT NULL,
    exp_dt   TIMESTAMP(0)
);

CREATE TABLE sys_parms_v (
    parm_name       VARCHAR2(40),
    parm_value      VARCHAR2(200),
    parm_separator  VARCHAR2(5)
);

-- flights ------------------------------------------------------------------------------------
CREATE TABLE sch_dops_sofl (
    sofl_seq_nr        NUMBER(10) PRIMARY KEY,
    flt_nr             NUMBER(5),
    op_suffix          VARCHAR2(1),
    flt_dt             TIMESTAMP(0),
    dep_arp_cd         VARCHAR2(3),
    crew_dep_dt        TIMESTAMP(0),       -- Oracle adds 1/3 day (GMT+8); see data.sql
    latest_dep_dt      TIMESTAMP(0),
    latest_arv_dt      TIMESTAMP(0),
    latest_dep_arp_cd  VARCHAR2(3),
    latest_arv_arp_cd  VARCHAR2(3),
    latest_eqp_cd      VARCHAR2(10),
    leg_sts_cd         VARCHAR2(1),        -- C: cancelled
    dops_tmst          TIMESTAMP(0)        -- time of the last change
);

CREATE TABLE crewside_sofl_v (
    aln_cd                 VARCHAR2(3),
    sofl_flt_nr            NUMBER(5),
    dep_arp_cd             VARCHAR2(3),
    rescheduled_flt_dt_tm  TIMESTAMP(0),
    fle_cd                 VARCHAR2(10),
    act_flt_dt             TIMESTAMP(0),
    sofl_arv_gmt_tm        VARCHAR2(4),    -- arrival time hhmi without leading zeros (the SQL pads it)
    rel_arv_dy             NUMBER(2)       -- arrival day relative to act_flt_dt
);

CREATE TABLE crewside_base_v (
    aln_cd                 VARCHAR2(3),
    act_sofl_flt_nr        NUMBER(5),
    dep_arp_cd             VARCHAR2(3),
    rescheduled_flt_dt_tm  TIMESTAMP(0),
    branch_cd              VARCHAR2(3)
);

CREATE TABLE sch_fle_situation_v (
    fleet_cd       VARCHAR2(10),
    complement_cd  VARCHAR2(2),            -- B1, B2, B3
    cc_sumation    NUMBER(3)               -- cabin crew of that complement (compared with sums)
);

-- series (trips), their duty periods and segments, and the crew rostered on them -------------
CREATE TABLE series_v (
    series_num             NUMBER(10) PRIMARY KEY,
    base                   VARCHAR2(3),
    str_dt_tm_gmt          TIMESTAMP(0),
    end_dt_tm_gmt          TIMESTAMP(0),
    rescheduled_flt_dt_tm  TIMESTAMP(0),
    cap_num_fil            NUMBER(2),
    cc1_num_fil            NUMBER(2),
    cc2_num_fil            NUMBER(2),
    cc3_num_fil            NUMBER(2),
    cc5_num_fil            NUMBER(2),
    cc6_num_fil            NUMBER(2),
    delete_ind             VARCHAR2(1)
);

CREATE TABLE trip_duty_prd_v (
    series_num         NUMBER(10),
    duty_seq_num       NUMBER(3),
    str_dt_tm_gmt      TIMESTAMP(0),       -- planned sign-in
    act_str_dt_tm_gmt  TIMESTAMP(0),       -- actual sign-in
    delete_ind         VARCHAR2(1)
);

CREATE TABLE duty_prd_seg_v (
    series_num             NUMBER(10),
    duty_seq_num           NUMBER(3),
    item_seq_num           NUMBER(3),
    duty_cd                VARCHAR2(10),   -- FLY, LO, STBY/SBY, RST, TVL, PREFLYT
    fd_ind                 VARCHAR2(1),    -- Y: flight deck, N: cabin
    flt_typ                VARCHAR2(1),    -- A / M (standby kinds)
    flt_num                VARCHAR2(10),
    sofl_seq_num           NUMBER(10),
    fleet_cd               VARCHAR2(10),
    rescheduled_flt_dt_tm  TIMESTAMP(0),
    str_dt_tm_gmt          TIMESTAMP(0),
    end_dt_tm_gmt          TIMESTAMP(0),
    act_str_dt_tm_gmt      TIMESTAMP(0),
    act_end_dt_tm_gmt      TIMESTAMP(0),
    port_a                 VARCHAR2(3),
    port_b                 VARCHAR2(3),
    act_port_a             VARCHAR2(3),
    act_port_b             VARCHAR2(3),
    cc1_num_pln NUMBER(2), cc1_num_fil NUMBER(2),
    cc2_num_pln NUMBER(2), cc2_num_fil NUMBER(2),
    cc3_num_pln NUMBER(2), cc3_num_fil NUMBER(2),
    cc4_num_pln NUMBER(2), cc4_num_fil NUMBER(2),
    cc5_num_pln NUMBER(2), cc5_num_fil NUMBER(2),
    cc6_num_pln NUMBER(2), cc6_num_fil NUMBER(2),
    delete_ind             VARCHAR2(1)
);

CREATE TABLE roster_v (
    staff_num              VARCHAR2(10),
    series_num             NUMBER(10),     -- 0: a duty without a series (leave, training, ...)
    duty_cd                VARCHAR2(12),
    str_dt                 TIMESTAMP(0) NOT NULL,
    end_dt                 TIMESTAMP(0) NOT NULL,
    act_str_dt             TIMESTAMP(0),
    act_end_dt             TIMESTAMP(0),
    rest_str_dt            TIMESTAMP(0),
    rescheduled_flt_dt_tm  TIMESTAMP(0),
    acting_rank            VARCHAR2(10),
    cover_rank             VARCHAR2(10),
    delete_ind             VARCHAR2(1)
);

-- change tables the statistics program polls -------------------------------------------------
CREATE TABLE para_trc_t (
    staff_num   VARCHAR2(10),
    table_name  VARCHAR2(40),
    oper_ind    VARCHAR2(1),               -- I / D / U
    text_old    VARCHAR2(200),             -- e.g. SG,01-JAN-10,01-JAN-12,
    text_new    VARCHAR2(200),
    oper_dt     TIMESTAMP(0)
);

CREATE TABLE roster_trc_t (
    staff_num   VARCHAR2(10),
    series_num  NUMBER(10),
    duty_cd     VARCHAR2(12),
    act_str_dt  TIMESTAMP(0),
    act_end_dt  TIMESTAMP(0),
    oper_ind    VARCHAR2(1),
    oper_dt     TIMESTAMP(0)
);

CREATE TABLE ro_predict_crew_fairness_v (
    str_dt         TIMESTAMP(0),
    end_dt         TIMESTAMP(0),
    cal_tm         TIMESTAMP(0),
    dom_lo_dhfa    NUMBER(6,2), dom_lo_at   NUMBER(6,2), dom_lo_sg   NUMBER(6,2),
    fly_time_dhfa  NUMBER(6,2), fly_time_at NUMBER(6,2), fly_time_sg NUMBER(6,2),
    int_ca_mg_lh   NUMBER(6,2), int_ca_mg_ms NUMBER(6,2),
    int_ca_lh      NUMBER(6,2), int_ca_ms    NUMBER(6,2),
    int_ca_sg_lh   NUMBER(6,2), int_ca_sg_ms NUMBER(6,2)
);

-- written by the statistics program: one row per crew member and day ---------------------------
-- It inserts only the fields it has set and reads every number back with a (BigDecimal) cast,
-- so the numbers default to the values CrewStat starts from.
CREATE TABLE crew_stat_v (
    rowid                 BIGINT AUTO_INCREMENT, -- stands in for Oracle's ROWID (removeDuplicateCrewStat)
    staff_num             VARCHAR2(10),
    cal_dt                TIMESTAMP(0),
    tmst                  TIMESTAMP(0),
    fly_hr                NUMBER(6) DEFAULT 0,   -- minutes
    duty_hr               NUMBER(6) DEFAULT 0,   -- minutes
    work_day              NUMBER(1) DEFAULT 1,
    remote_i_lo           NUMBER(1) DEFAULT 0,
    s_asia_lo             NUMBER(1) DEFAULT 0,
    domestic_lo           NUMBER(1) DEFAULT 0,
    fly_seg_num           NUMBER(3) DEFAULT 0,
    stby_num              NUMBER(3) DEFAULT 0,
    v_stby_num            NUMBER(3) DEFAULT 0,
    red_eye_flt_num       NUMBER(3) DEFAULT 0,
    lhasa_flt_num         NUMBER(3) DEFAULT 0,
    hard_flt_num          NUMBER(3) DEFAULT 0,
    em4_flt_num           NUMBER(3) DEFAULT 0,
    mul_seg_num           NUMBER(3) DEFAULT 0,
    d_sh_flt_num          NUMBER(3) DEFAULT 0,
    remote_workday        NUMBER(1) DEFAULT 0,
    middle_short_workday  NUMBER(1) DEFAULT 0,
    other_non_lo_workday  NUMBER(1) DEFAULT 0,
    other_lo_workday      NUMBER(1) DEFAULT 0,
    em4_workday           NUMBER(1) DEFAULT 0,
    penalty_int_lo_ind    NUMBER(1) DEFAULT 0,
    penalty_dom_lo_ind    NUMBER(1) DEFAULT 0,
    cab_grp_cd            NUMBER(2) DEFAULT 8,
    duty_code             VARCHAR2(20),
    fly_strength          VARCHAR2(100),
    red_eye_flt_detail    VARCHAR2(200),
    lhasa_flt_detail      VARCHAR2(200),
    d_sh_flt_detail       VARCHAR2(200),
    lo_detail             VARCHAR2(200),
    mark                  NUMBER(1) DEFAULT 0,   -- 1: to be recomputed, 3: flight fields to redo
    last_init_dt          TIMESTAMP(0)
);
CREATE INDEX crew_stat_v_staff_day ON crew_stat_v(staff_num, cal_dt);
