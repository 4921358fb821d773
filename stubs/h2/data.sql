-- Stand-in for the Oracle crew database: small sample data for schema.sql (H2 1.4.197, MODE=Oracle).
-- Every date is relative to the day of loading (TRUNC(SYSDATE) = "D"), because the program reads
-- flights of the last 10 days and crew not terminated for 500 days.
--
-- Crew: 100001 captain, 100002 first officer, 100003 second officer who does not fly
--       (flight crew, non_crew_ind Y);
--       200001 purser (HA), 200002 and 200003 cabin attendants (AT), 300001 security (SG, covers AT),
--       200009 an attendant who left 30 days ago (cabin crew and security: non_crew_ind N).
-- Series: 1001 flight deck CAN-PEK-CAN on D-1;
--         1002 cabin CAN-SYD (overnight, red-eye) / lay-over in SYD / SYD-CAN, D-1 to D+1;
--         1003 cabin CAN-LXA-CAN-CTU-CAN on D (Lhasa, EM4, four segments, a long gap);
--         1004 cabin standby (flt_typ A) and 1005 flight deck standby (flt_typ M) on D+1.
-- In Oracle the program joins sch_dops_sofl on crew_dep_dt+1/3 (GMT to Beijing time); 1/3 is 0
-- in H2, so crew_dep_dt here equals the segment's rescheduled_flt_dt_tm.

-- DAY_AT(n, 'HH:MI'): day D+n at that time of day (a loading aid, dropped at the end).
CREATE ALIAS DAY_AT AS $$
java.sql.Timestamp dayAt(int days, String hhmi) {
    return java.sql.Timestamp.valueOf(java.time.LocalDate.now().plusDays(days).atTime(java.time.LocalTime.parse(hhmi)));
}
$$;

-- reference data ------------------------------------------------------------------------------
INSERT INTO base_v VALUES ('CAN'), ('PEK'), ('SZX');
INSERT INTO passport_types_v VALUES ('OTHR'), ('AUS'), ('USA'), ('FRANCE');
INSERT INTO fleet_grp_v (fleet_grp_cd, fleet_cd, fd_ind) VALUES
    ('330', '330', 'Y'), ('330', '333', 'Y'), ('320', '320', 'Y'), ('320', '319', 'Y'),
    ('EM4', 'EM4', 'Y'), ('738', '738', 'N');
INSERT INTO port_v VALUES ('CAN', 'D'), ('PEK', 'D'), ('CTU', 'D'), ('LXA', 'D'), ('PVG', 'D'),
    ('SHA', 'D'), ('SYD', 'I'), ('SIN', 'I');
INSERT INTO ro_port_attr_v VALUES ('LXA', 'ALTIP'), ('LXA', 'HARD'), ('SYD', 'LONGP');
INSERT INTO spec_flt_v VALUES
    ('4401', 'HARD', TRUNC(SYSDATE)-365, NULL),
    ('4402', 'HARD', TRUNC(SYSDATE)-365, NULL),
    ('321', 'RED', TRUNC(SYSDATE)-30, TRUNC(SYSDATE)+30);
INSERT INTO sys_parms_v VALUES ('PortNameOfTwoSH', 'PVG,SHA', ',');
INSERT INTO qualifications_v VALUES ('ICAO', 'LANG'), ('LXAAR', 'AR'), ('LHAU', 'CABIN'),
    ('IMHQ', 'CABIN'), ('RADO', 'CABIN');
INSERT INTO sch_fle_situation_v VALUES ('330', 'B1', 4), ('330', 'B2', 3), ('330', 'B3', 2),
    ('320', 'B1', 3), ('320', 'B2', 2), ('320', 'B3', 1);

-- crew ----------------------------------------------------------------------------------------
INSERT INTO crew_v VALUES
    ('100001', 'WANG JUN',  'M', 'CN', 'Y', NULL),
    ('100002', 'LI MING',   'M', 'CN', 'Y', NULL),
    ('100003', 'HUANG HAO', 'M', 'CN', 'Y', NULL),
    ('200001', 'CHEN LI',   'F', 'CN', 'N', NULL),
    ('200002', 'ZHAO FEI',  'M', 'CN', 'N', NULL),
    ('200003', 'SUN YAN',   'F', 'CN', 'N', NULL),
    ('300001', 'LIU QIANG', 'M', 'CN', 'N', NULL),
    ('200009', 'ZHOU TING', 'F', 'AU', 'N', TRUNC(SYSDATE)-30);

INSERT INTO crew_rank_v VALUES
    ('100001', 'CAP', TRUNC(SYSDATE)-2000, NULL),
    ('100002', 'F/O', TRUNC(SYSDATE)-2000, NULL),
    ('100003', 'S/O', TRUNC(SYSDATE)-200, NULL),
    ('200001', 'HA',  TRUNC(SYSDATE)-1500, NULL),
    ('200002', 'AT',  TRUNC(SYSDATE)-1000, NULL),
    ('200003', 'AT',  TRUNC(SYSDATE)-1000, TRUNC(SYSDATE)+15),   -- expires soon
    ('300001', 'SG',  TRUNC(SYSDATE)-2000, NULL),
    ('200009', 'AT',  TRUNC(SYSDATE)-2000, TRUNC(SYSDATE)-30);
INSERT INTO crew_coverrank_v VALUES ('200002', 'SG', TRUNC(SYSDATE)-400, NULL),
    ('200001', 'DA', TRUNC(SYSDATE)-300, NULL), ('300001', 'AT', TRUNC(SYSDATE)-500, NULL);

INSERT INTO crew_fleet_v VALUES
    ('100001', '330', TRUNC(SYSDATE)-1500, NULL),
    ('100002', '330', TRUNC(SYSDATE)-800, NULL),
    ('100002', '320', TRUNC(SYSDATE)-2000, TRUNC(SYSDATE)+10),   -- expires soon
    ('100003', '330', TRUNC(SYSDATE)-200, NULL),
    ('200001', '330', TRUNC(SYSDATE)-1500, NULL),
    ('200001', '320', TRUNC(SYSDATE)-1500, NULL),
    ('200001', 'EM4', TRUNC(SYSDATE)-300, NULL),
    ('200002', '320', TRUNC(SYSDATE)-1000, NULL),
    ('200002', 'EM4', TRUNC(SYSDATE)-300, NULL),
    ('200003', '330', TRUNC(SYSDATE)-1000, NULL),
    ('200003', '320', TRUNC(SYSDATE)-1000, NULL),
    ('300001', '320', TRUNC(SYSDATE)-2000, NULL),
    ('300001', '330', TRUNC(SYSDATE)-2000, NULL),
    ('200009', '320', TRUNC(SYSDATE)-2000, TRUNC(SYSDATE)-30);

INSERT INTO crew_passport_v VALUES
    ('100001', 'E10000001', 'OTHR',   TRUNC(SYSDATE)-1000, TRUNC(SYSDATE)+2000),
    ('200001', 'E20000001', 'OTHR',   TRUNC(SYSDATE)-1000, TRUNC(SYSDATE)+2000),
    ('200001', 'PA2000001', 'AUS',    TRUNC(SYSDATE)-700,  TRUNC(SYSDATE)+25),    -- expires soon
    ('200002', 'E20000002', 'OTHR',   TRUNC(SYSDATE)-1000, TRUNC(SYSDATE)+2000),
    ('200003', 'E20000003', 'OTHR',   TRUNC(SYSDATE)-1000, TRUNC(SYSDATE)+2000),
    ('200003', 'FR2000003', 'FRANCE', TRUNC(SYSDATE)-500,  TRUNC(SYSDATE)+1000),
    ('200009', 'E20000009', 'OTHR',   TRUNC(SYSDATE)-2000, TRUNC(SYSDATE)+100);

-- 100002 was based in PEK for a month; otherwise everyone is based where their primary base is
INSERT INTO crew_base_v (staff_num, base, primary_base, eff_dt, exp_dt) VALUES
    ('100001', 'CAN', 'CAN', TRUNC(SYSDATE)-2000, NULL),
    ('100002', 'CAN', 'CAN', TRUNC(SYSDATE)-2000, TRUNC(SYSDATE)-61),
    ('100002', 'PEK', 'CAN', TRUNC(SYSDATE)-60,   TRUNC(SYSDATE)-31),
    ('100002', 'CAN', 'CAN', TRUNC(SYSDATE)-30,   NULL),
    ('100003', 'CAN', 'CAN', TRUNC(SYSDATE)-200,  NULL),
    ('200001', 'CAN', 'CAN', TRUNC(SYSDATE)-1500, NULL),
    ('200002', 'CAN', 'CAN', TRUNC(SYSDATE)-1000, NULL),
    ('200003', 'CAN', 'CAN', TRUNC(SYSDATE)-1000, NULL),
    ('300001', 'SZX', 'SZX', TRUNC(SYSDATE)-2000, NULL),
    ('200009', 'CAN', 'CAN', TRUNC(SYSDATE)-2000, TRUNC(SYSDATE)-30);

INSERT INTO crew_management_v VALUES ('100001', '2A'), ('200001', '3A'), ('300001', '1A');
INSERT INTO crew_penalty_v VALUES ('300001', 'CINT', TRUNC(SYSDATE)-100, TRUNC(SYSDATE)+100);
INSERT INTO crew_non_assgn_specif_duties_v (staff_num, duty_cd, intl_ind, eff_dt, exp_dt) VALUES
    ('300001', 'LO',  'D', TRUNC(SYSDATE)-10, TRUNC(SYSDATE)+30),
    ('200002', 'LO',  'I', TRUNC(SYSDATE)-10, NULL),
    ('200003', 'FLY', 'I', TRUNC(SYSDATE)+2,  TRUNC(SYSDATE)+4);

INSERT INTO crew_qualifications_v (staff_num, qual_cd, skill_level, issued_dts, expiry_dts) VALUES
    ('100001', 'ICAO',  4,    TRUNC(SYSDATE)-700, TRUNC(SYSDATE)+400),
    ('100001', 'LXAAR', NULL, TRUNC(SYSDATE)-300, TRUNC(SYSDATE)+200),
    ('100002', 'ICAO',  5,    TRUNC(SYSDATE)-700, TRUNC(SYSDATE)+20),   -- expires soon
    ('200001', 'LHAU',  NULL, TRUNC(SYSDATE)-900, NULL),
    ('200001', 'RADO',  NULL, TRUNC(SYSDATE)-900, NULL),
    ('200002', 'IMHQ',  NULL, TRUNC(SYSDATE)-600, NULL),
    ('200003', 'LHAU',  NULL, TRUNC(SYSDATE)-600, NULL),
    ('300001', 'IMHQ',  NULL, TRUNC(SYSDATE)-800, NULL),
    ('200009', 'IMHQ',  NULL, TRUNC(SYSDATE)-900, NULL);
-- 200003 also holds a complex-airport qualification (cabin staff count with both other qualifications)
INSERT INTO crew_qualifications_v (staff_num, qual_cd, skill_level, issued_dts, expiry_dts) VALUES
    ('200003', 'LXAAR', NULL, TRUNC(SYSDATE)-300, TRUNC(SYSDATE)+200);

INSERT INTO crew_lo_giveup_v (staff_num, intl_ind, str_dt, days) VALUES
    ('200001', 'I', TRUNC(SYSDATE)-5, 2),
    ('300001', 'D', TRUNC(SYSDATE)-1, 1);

-- series, duty periods, segments ----------------------------------------------------------------
INSERT INTO series_v (series_num, base, str_dt_tm_gmt, end_dt_tm_gmt, rescheduled_flt_dt_tm,
        cap_num_fil, cc1_num_fil, cc2_num_fil, cc3_num_fil, cc5_num_fil, cc6_num_fil, delete_ind) VALUES
    (1001, 'CAN', DAY_AT(-1, '07:00'), DAY_AT(-1, '16:40'), DAY_AT(-1, '08:00'), 2, 0, 0, 0, 0, 0, 'N'),
    (1002, 'CAN', DAY_AT(-1, '20:00'), DAY_AT(1, '18:30'),  DAY_AT(-1, '21:00'), 0, 1, 1, 2, 0, 0, 'N'),
    (1003, 'CAN', DAY_AT(0, '06:00'),  DAY_AT(0, '23:40'),  DAY_AT(0, '07:00'),  0, 0, 1, 1, 0, 0, 'N'),
    (1004, 'CAN', DAY_AT(1, '08:00'),  DAY_AT(1, '14:00'),  NULL,                0, 0, 0, 0, 0, 0, 'N'),
    (1005, 'CAN', DAY_AT(1, '06:00'),  DAY_AT(1, '12:00'),  NULL,                0, 0, 0, 0, 0, 0, 'N');

INSERT INTO trip_duty_prd_v (series_num, duty_seq_num, str_dt_tm_gmt, act_str_dt_tm_gmt, delete_ind) VALUES
    (1001, 1, DAY_AT(-1, '07:00'), DAY_AT(-1, '07:10'), 'N'),
    (1002, 1, DAY_AT(-1, '20:00'), DAY_AT(-1, '20:00'), 'N'),
    (1002, 2, DAY_AT(1, '07:00'),  DAY_AT(1, '07:00'),  'N'),
    (1003, 1, DAY_AT(0, '06:00'),  DAY_AT(0, '06:00'),  'N'),
    (1004, 1, DAY_AT(1, '08:00'),  DAY_AT(1, '08:00'),  'N'),
    (1005, 1, DAY_AT(1, '06:00'),  DAY_AT(1, '06:00'),  'N');

-- columns: series, duty, item, duty_cd, fd_ind, flt_typ, flt_num, sofl_seq_num, fleet,
--          rescheduled (planned departure), planned start/end, actual start/end, ports planned/actual,
--          cabin crew planned/filled per class (cc1 DA, cc2 HA, cc3 AT, cc4 SG, cc5 FAT, cc6 BAT)
INSERT INTO duty_prd_seg_v (series_num, duty_seq_num, item_seq_num, duty_cd, fd_ind, flt_typ, flt_num,
        sofl_seq_num, fleet_cd, rescheduled_flt_dt_tm, str_dt_tm_gmt, end_dt_tm_gmt,
        act_str_dt_tm_gmt, act_end_dt_tm_gmt, port_a, port_b, act_port_a, act_port_b,
        cc1_num_pln, cc1_num_fil, cc2_num_pln, cc2_num_fil, cc3_num_pln, cc3_num_fil,
        cc4_num_pln, cc4_num_fil, cc5_num_pln, cc5_num_fil, cc6_num_pln, cc6_num_fil, delete_ind) VALUES
    (1001, 1, 1, 'FLY', 'Y', NULL, '3101', 50001, '330', DAY_AT(-1, '08:00'), DAY_AT(-1, '08:00'), DAY_AT(-1, '11:00'),
        DAY_AT(-1, '08:10'), DAY_AT(-1, '11:05'), 'CAN', 'PEK', 'CAN', 'PEK', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'N'),
    (1001, 1, 2, 'FLY', 'Y', NULL, '3102', 50002, '330', DAY_AT(-1, '13:00'), DAY_AT(-1, '13:00'), DAY_AT(-1, '16:00'),
        DAY_AT(-1, '13:00'), DAY_AT(-1, '16:10'), 'PEK', 'CAN', 'PEK', 'CAN', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'N'),
    (1002, 1, 1, 'FLY', 'N', NULL, '321', 50003, '330', DAY_AT(-1, '21:00'), DAY_AT(-1, '21:00'), DAY_AT(0, '06:30'),
        DAY_AT(-1, '21:05'), DAY_AT(0, '06:40'), 'CAN', 'SYD', 'CAN', 'SYD', 1, 1, 1, 1, 3, 2, 1, 0, 0, 0, 0, 0, 'N'),
    (1002, 1, 2, 'LO', 'N', NULL, NULL, NULL, NULL, NULL, DAY_AT(0, '06:30'), DAY_AT(1, '07:00'),
        DAY_AT(0, '06:40'), DAY_AT(1, '07:00'), 'SYD', 'SYD', 'SYD', 'SYD', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'N'),
    (1002, 2, 1, 'FLY', 'N', NULL, '322', 50004, '330', DAY_AT(1, '08:00'), DAY_AT(1, '08:00'), DAY_AT(1, '17:00'),
        DAY_AT(1, '08:00'), DAY_AT(1, '17:10'), 'SYD', 'CAN', 'SYD', 'CAN', 1, 1, 1, 1, 3, 2, 1, 0, 0, 0, 0, 0, 'N'),
    (1002, 2, 2, 'RST', 'N', NULL, NULL, NULL, NULL, NULL, DAY_AT(1, '17:00'), DAY_AT(1, '18:30'),
        DAY_AT(1, '17:10'), DAY_AT(1, '18:30'), 'CAN', 'CAN', 'CAN', 'CAN', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'N'),
    (1003, 1, 1, 'FLY', 'N', NULL, '4401', 50005, '320', DAY_AT(0, '07:00'), DAY_AT(0, '07:00'), DAY_AT(0, '11:00'),
        DAY_AT(0, '07:00'), DAY_AT(0, '11:00'), 'CAN', 'LXA', 'CAN', 'LXA', 0, 0, 1, 1, 2, 1, 1, 1, 0, 0, 0, 0, 'N'),
    (1003, 1, 2, 'FLY', 'N', NULL, '4402', 50006, '320', DAY_AT(0, '12:00'), DAY_AT(0, '12:00'), DAY_AT(0, '15:30'),
        DAY_AT(0, '12:00'), DAY_AT(0, '15:30'), 'LXA', 'CAN', 'LXA', 'CAN', 0, 0, 1, 1, 2, 1, 1, 1, 0, 0, 0, 0, 'N'),
    (1003, 1, 3, 'FLY', 'N', NULL, '6001', 50007, 'EM4', DAY_AT(0, '19:30'), DAY_AT(0, '19:30'), DAY_AT(0, '21:00'),
        DAY_AT(0, '19:40'), DAY_AT(0, '21:10'), 'CAN', 'CTU', 'CAN', 'CTU', 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 'N'),
    (1003, 1, 4, 'FLY', 'N', NULL, '6002', 50008, 'EM4', DAY_AT(0, '21:40'), DAY_AT(0, '21:40'), DAY_AT(0, '23:10'),
        DAY_AT(0, '21:50'), DAY_AT(0, '23:20'), 'CTU', 'CAN', 'CTU', 'CAN', 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 'N'),
    (1004, 1, 1, 'STBY', 'N', 'A', NULL, NULL, NULL, NULL, DAY_AT(1, '08:00'), DAY_AT(1, '14:00'),
        DAY_AT(1, '08:00'), DAY_AT(1, '14:00'), 'CAN', 'CAN', 'CAN', 'CAN', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'N'),
    (1005, 1, 1, 'SBY', 'Y', 'M', NULL, NULL, NULL, NULL, DAY_AT(1, '06:00'), DAY_AT(1, '12:00'),
        DAY_AT(1, '06:00'), DAY_AT(1, '12:00'), 'CAN', 'CAN', 'CAN', 'CAN', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'N');

-- rosters: crew on the series, and duties without a series (series_num 0) --------------------------
INSERT INTO roster_v (staff_num, series_num, duty_cd, str_dt, end_dt, act_str_dt, act_end_dt, rest_str_dt,
        rescheduled_flt_dt_tm, acting_rank, cover_rank, delete_ind) VALUES
    ('100001', 1001, 'FLY', DAY_AT(-1, '07:00'), DAY_AT(-1, '16:40'), DAY_AT(-1, '07:10'), DAY_AT(-1, '16:40'),
        DAY_AT(-1, '16:40'), DAY_AT(-1, '08:00'), 'CAP', NULL, 'N'),
    ('100002', 1001, 'FLY', DAY_AT(-1, '07:00'), DAY_AT(-1, '16:40'), DAY_AT(-1, '07:10'), DAY_AT(-1, '16:40'),
        DAY_AT(-1, '16:40'), DAY_AT(-1, '08:00'), 'F/O', NULL, 'N'),
    ('200001', 1002, 'FLY', DAY_AT(-1, '20:00'), DAY_AT(1, '18:30'), DAY_AT(-1, '20:00'), DAY_AT(1, '18:30'),
        DAY_AT(1, '18:30'), DAY_AT(-1, '21:00'), 'AT', NULL, 'N'),            -- a purser flying as AT
    ('200003', 1002, 'FLY', DAY_AT(-1, '20:00'), DAY_AT(1, '18:30'), DAY_AT(-1, '20:00'), DAY_AT(1, '18:30'),
        DAY_AT(1, '18:30'), DAY_AT(-1, '21:00'), 'AT', NULL, 'N'),
    ('200002', 1003, 'FLY', DAY_AT(0, '06:00'), DAY_AT(0, '23:40'), DAY_AT(0, '06:00'), DAY_AT(0, '23:40'),
        DAY_AT(0, '23:40'), DAY_AT(0, '07:00'), 'AT', NULL, 'N'),
    ('300001', 1003, 'FLY', DAY_AT(0, '06:00'), DAY_AT(0, '23:40'), DAY_AT(0, '06:00'), DAY_AT(0, '23:40'),
        DAY_AT(0, '23:40'), DAY_AT(0, '07:00'), 'SG', NULL, 'N'),
    ('200002', 1004, 'STBY', DAY_AT(1, '08:00'), DAY_AT(1, '14:00'), DAY_AT(1, '08:00'), DAY_AT(1, '14:00'),
        DAY_AT(1, '14:00'), NULL, 'AT', 'SG', 'N'),
    ('100002', 1005, 'SBY', DAY_AT(1, '06:00'), DAY_AT(1, '12:00'), DAY_AT(1, '06:00'), DAY_AT(1, '12:00'),
        DAY_AT(1, '12:00'), NULL, 'F/O', NULL, 'N'),
    ('100002', 0, 'TRNG1', DAY_AT(0, '09:00'), DAY_AT(0, '17:00'), DAY_AT(0, '09:00'), DAY_AT(0, '17:00'),
        DAY_AT(0, '17:00'), NULL, NULL, NULL, 'N'),                             -- training
    ('100001', 0, 'ALV', DAY_AT(1, '00:00'), DAY_AT(1, '23:59'), DAY_AT(1, '00:00'), DAY_AT(1, '23:59'),
        DAY_AT(1, '23:59'), NULL, NULL, NULL, 'N'),                             -- annual leave
    ('300001', 0, 'SICK_LVE', DAY_AT(1, '00:00'), DAY_AT(1, '23:59'), DAY_AT(1, '00:00'), DAY_AT(1, '23:59'),
        DAY_AT(1, '23:59'), NULL, NULL, NULL, 'N'),                             -- sick leave
    ('200003', 0, 'ALV', DAY_AT(-5, '00:00'), DAY_AT(-5, '23:59'), DAY_AT(-5, '00:00'), DAY_AT(-5, '23:59'),
        DAY_AT(-5, '23:59'), NULL, NULL, NULL, 'Y');                            -- deleted

-- the flights the segments fly, as operations sees them (one cancelled) ---------------------------
INSERT INTO sch_dops_sofl (sofl_seq_nr, flt_nr, op_suffix, flt_dt, dep_arp_cd, crew_dep_dt, latest_dep_dt,
        latest_arv_dt, latest_dep_arp_cd, latest_arv_arp_cd, latest_eqp_cd, leg_sts_cd, dops_tmst) VALUES
    (50001, 3101, ' ', TRUNC(SYSDATE)-1, 'CAN', DAY_AT(-1, '08:00'), DAY_AT(-1, '08:10'), DAY_AT(-1, '11:05'),
        'CAN', 'PEK', '330', 'A', TRUNC(SYSDATE)-2),
    (50002, 3102, NULL, TRUNC(SYSDATE)-1, 'PEK', DAY_AT(-1, '13:00'), DAY_AT(-1, '13:00'), DAY_AT(-1, '16:10'),
        'PEK', 'CAN', '330', 'A', TRUNC(SYSDATE)-2),
    (50003, 321, NULL, TRUNC(SYSDATE)-1, 'CAN', DAY_AT(-1, '21:00'), DAY_AT(-1, '21:05'), DAY_AT(0, '06:40'),
        'CAN', 'SYD', '330', 'A', TRUNC(SYSDATE)-2),
    (50004, 322, NULL, TRUNC(SYSDATE)+1, 'SYD', DAY_AT(1, '08:00'), DAY_AT(1, '08:00'), DAY_AT(1, '17:10'),
        'SYD', 'CAN', '330', 'S', TRUNC(SYSDATE)-2),
    (50005, 4401, NULL, TRUNC(SYSDATE), 'CAN', DAY_AT(0, '07:00'), DAY_AT(0, '07:00'), DAY_AT(0, '11:00'),
        'CAN', 'LXA', '320', 'S', TRUNC(SYSDATE)-2),
    (50006, 4402, NULL, TRUNC(SYSDATE), 'LXA', DAY_AT(0, '12:00'), DAY_AT(0, '12:00'), DAY_AT(0, '15:30'),
        'LXA', 'CAN', '320', 'S', TRUNC(SYSDATE)-2),
    (50007, 6001, NULL, TRUNC(SYSDATE), 'CAN', DAY_AT(0, '19:30'), DAY_AT(0, '19:40'), DAY_AT(0, '21:10'),
        'CAN', 'CTU', 'EM4', 'S', TRUNC(SYSDATE)-2),
    (50008, 6002, NULL, TRUNC(SYSDATE), 'CTU', DAY_AT(0, '21:40'), DAY_AT(0, '21:50'), DAY_AT(0, '23:20'),
        'CTU', 'CAN', 'EM4', 'S', TRUNC(SYSDATE)-2),
    (50009, 3103, NULL, TRUNC(SYSDATE), 'CAN', DAY_AT(0, '09:00'), DAY_AT(0, '09:00'), DAY_AT(0, '12:00'),
        'CAN', 'PEK', '330', 'C', TRUNC(SYSDATE)-2);

-- the crewside flight schedule and the branch flying each flight (FlightStatistics) ---------------
INSERT INTO crewside_sofl_v (aln_cd, sofl_flt_nr, dep_arp_cd, rescheduled_flt_dt_tm, fle_cd, act_flt_dt,
        sofl_arv_gmt_tm, rel_arv_dy) VALUES
    ('CZ', 3101, 'CAN', DAY_AT(-1, '08:00'), '330', DAY_AT(-1, '08:00'), '1100', 0),
    ('CZ', 3102, 'PEK', DAY_AT(-1, '13:00'), '330', DAY_AT(-1, '13:00'), '1600', 0),
    ('CZ', 321,  'CAN', DAY_AT(-1, '21:00'), '330', DAY_AT(-1, '21:00'), '630',  1),
    ('CZ', 4401, 'CAN', DAY_AT(0, '07:00'),  '320', DAY_AT(0, '07:00'),  '1100', 0);
INSERT INTO crewside_base_v (aln_cd, act_sofl_flt_nr, dep_arp_cd, rescheduled_flt_dt_tm, branch_cd) VALUES
    ('CZ', 3101, 'CAN', DAY_AT(-1, '08:00'), 'CAN'),
    ('CZ', 3102, 'PEK', DAY_AT(-1, '13:00'), 'CAN'),
    ('CZ', 321,  'CAN', DAY_AT(-1, '21:00'), 'CAN'),
    ('CZ', 4401, 'CAN', DAY_AT(0, '07:00'),  'SZX');

-- fairness targets of the rostering system: one row per day (D-40..D+10, domestic lay-over and
-- flying time per day) and one per whole month (12 months back to 12 ahead, international) ------
INSERT INTO ro_predict_crew_fairness_v (str_dt, end_dt, cal_tm, dom_lo_dhfa, dom_lo_at, dom_lo_sg,
        fly_time_dhfa, fly_time_at, fly_time_sg)
    SELECT TRUNC(SYSDATE)+n, TRUNC(SYSDATE)+n, TRUNC(SYSDATE)-1, 0.30, 0.25, 0.20, 2.5, 2.8, 2.0
    FROM (SELECT CAST(x AS INT) n FROM SYSTEM_RANGE(-40, 10));
INSERT INTO ro_predict_crew_fairness_v (str_dt, end_dt, cal_tm, int_ca_mg_lh, int_ca_mg_ms, int_ca_lh,
        int_ca_ms, int_ca_sg_lh, int_ca_sg_ms)
    SELECT LAST_DAY(ADD_MONTHS(TRUNC(SYSDATE), n-1))+1, LAST_DAY(ADD_MONTHS(TRUNC(SYSDATE), n)), TRUNC(SYSDATE)-1,
        0.20, 0.15, 0.25, 0.20, 0.10, 0.10
    FROM (SELECT CAST(x AS INT) n FROM SYSTEM_RANGE(-12, 12));

-- change logs the program polls (these are older than the load; rows added later get refreshed) --
-- para_trc_t texts list the changed row's fields, dates as DD-MON-YY
INSERT INTO para_trc_t (staff_num, table_name, oper_ind, text_old, text_new, oper_dt) VALUES
    ('200003', 'CREW_RANK_V', 'U',
        'AT,' || TO_CHAR(TRUNC(SYSDATE)-1000, 'DD-MON-YY') || ',,',
        'AT,' || TO_CHAR(TRUNC(SYSDATE)-1000, 'DD-MON-YY') || ',' || TO_CHAR(TRUNC(SYSDATE)+15, 'DD-MON-YY') || ',',
        DAY_AT(-1, '09:00')),
    ('300001', 'CREW_PENALTY_V', 'I', NULL,
        'CINT,' || TO_CHAR(TRUNC(SYSDATE)-100, 'DD-MON-YY') || ',' || TO_CHAR(TRUNC(SYSDATE)+100, 'DD-MON-YY') || ',',
        DAY_AT(-1, '09:05')),
    ('200001', 'CREW_MANAGEMENT_V', 'I', NULL, '3A,', DAY_AT(-1, '09:10'));
INSERT INTO roster_trc_t (staff_num, series_num, duty_cd, act_str_dt, act_end_dt, oper_ind, oper_dt) VALUES
    ('200002', 1003, 'FLY', DAY_AT(0, '06:00'), DAY_AT(0, '23:40'), 'I', DAY_AT(-1, '10:00')),
    ('100001', 0, 'ALV', DAY_AT(1, '00:00'), DAY_AT(1, '23:59'), 'I', DAY_AT(-1, '10:05'));

DROP ALIAS DAY_AT;
