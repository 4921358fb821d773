/*
 * Holds one crew member's statistics for one day and turns the changes made to it into SQL text
 * for the crew_stat_v table. Each setter records the new value under its column name in
 * updateFieldMap. The numeric, string and mark setters do so only when the value differs from the
 * current one. genInsertSql, genUpdateSql and popUpdateFieldMap each empty that map under its
 * lock, so every statement carries only the changes made since the last of these calls.
 * genInsertSql produces a statement once per object, and later changes must be written with
 * genUpdateSql.
 */
package com.zaldara.cmrs.statistics.vo;

import com.zaldara.cmrs.statistics.utils.CmrsDateUtil;
import com.zaldara.cmrs.statistics.utils.SqlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CrewStat implements java.io.Serializable {

	private static final long serialVersionUID = -1442444506738098488L;

	/**
	 * Key object pairing the staff number with the date string exactly as given to the CrewStat
	 * constructor. It is not the parsed Date.
	 */
	public static class CrewStatId implements Serializable {

		private static final long serialVersionUID = -5376685436719683030L;

		private String staff_num;
		private String calDate;

		public CrewStatId(String staffNum, String calDate) {
			super();
			staff_num = staffNum;
			this.calDate = calDate;
		}
		public String getStaff_num() {
			return staff_num;
		}
		public void setStaff_num(String staffNum) {
			staff_num = staffNum;
		}
		public String getCalDate() {
			return calDate;
		}
		public void setCalDate(String calDate) {
			this.calDate = calDate;
		}
		/**
		 * Null-safe over both fields and consistent with equals, so two ids built from the same
		 * strings hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((calDate == null) ? 0 : calDate.hashCode());
			result = prime * result + ((staff_num == null) ? 0 : staff_num.hashCode());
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
			CrewStatId other = (CrewStatId) obj;
			if (calDate == null) {
				if (other.calDate != null)
					return false;
			} else if (!calDate.equals(other.calDate))
				return false;
			if (staff_num == null) {
				if (other.staff_num != null)
					return false;
			} else if (!staff_num.equals(other.staff_num))
				return false;
			return true;
		}
		@Override
		public String toString() {
			return new StringBuffer().append("CrewStatId [calDate=").append(calDate).append(", staff_num=")
					.append(staff_num).append("]").toString();
		}
	}

	/**
	 * Assigns the key fields directly instead of through the setters, so a new record starts with
	 * an empty change map. calDate is parsed with the SDF_DATE pattern of CmrsDateUtil.
	 */
	public CrewStat(String staffNum, String calDate) {
		staff_num = staffNum;
		cal_dt = CmrsDateUtil.toDate(calDate, CmrsDateUtil.SDF_DATE);
		this.setId(new CrewStatId(staffNum, calDate));
	}

	/**
	 * Each setter records a change only if the current value is non-zero, so on a fresh record
	 * this adds nothing to the change map.
	 */
	public void initFlyField() {
		setFly_hr(0);
		setDuty_hr(0);
	}

	/**
	 * Resets the per-day counters and details. work_day goes back to 1, not 0. On a fresh record
	 * only DUTY_CODE is recorded, because it moves from null to a single space. Every other value
	 * already equals its initial value.
	 */
	public void initProductField() {
		setFly_hr(0);
		setDuty_hr(0);
		setWork_day(1);
		setRemote_i_lo(0);
		setS_asia_lo(0);
		setDomestic_lo(0);
		setFly_seg_num(0);
		setStby_num(0);
		setV_stby_num(0);
        setRed_eye_flt_num(0);
		setLhasa_flt_num(0);
        setEm4_flt_num(0);
		setMul_seg_num(0);
		setDuty_code(" ");
		setRed_eye_flt_detail(null);
		setLhasa_flt_detail(null);
		setLo_detail(null);
	}

	public CrewStatId getId() {
		return id;
	}

	public void setId(CrewStatId id) {
		this.id = id;
	}

	public String getStaff_num() {
		return staff_num;
	}

	/**
	 * Unlike most other setters, this records the column even when the value is unchanged.
	 * genUpdateSql then writes STAFF_NUM, and its where clause uses the new value.
	 */
	public void setStaff_num(String staffNum) {
		staff_num = staffNum;
		setUpdateField("STAFF_NUM", staff_num);
	}

	public Date getCal_dt() {
		return cal_dt;
	}

	public void setCal_dt(Date calDt) {
		cal_dt = calDt;
		setUpdateField("CAL_DT", cal_dt);
	}

	public Date getTmst() {
		return tmst;
	}

	/**
	 * Records TMST when the new value is null or differs by equals. A null is therefore recorded
	 * again even when tmst is already null.
	 */
	public void setTmst(Date tmst) {
		if(tmst == null || !tmst.equals(this.tmst)) {
			setUpdateField("TMST", tmst);
		}

		this.tmst = tmst;
		
	}

	public int getFly_hr() {
		return fly_hr;
	}

	/**
	 * Same pattern for all int setters below: record the column only on a real change, then store
	 * the value. The int overload of setUpdateField boxes it, so the statement writes it bare as a
	 * Number.
	 */
	public void setFly_hr(int flyHr) {
		if(fly_hr != flyHr) {
		setUpdateField("FLY_HR", flyHr);
		}
		fly_hr = flyHr;
	}

	public int getDuty_hr() {
		return duty_hr;
	}

	public void setDuty_hr(int dutyHr) {
		if(duty_hr != dutyHr) {
		setUpdateField("DUTY_HR", dutyHr);
		}
		duty_hr = dutyHr;
	}

	public int getWork_day() {
		return work_day;
	}

	public void setWork_day(int workDay) {
		if(work_day != workDay) {
		setUpdateField("WORK_DAY", workDay);
		}
		work_day = workDay;
	}

	public int getRemote_i_lo() {
		return remote_i_lo;
	}

	public void setRemote_i_lo(int remoteILo) {
		if(remote_i_lo != remoteILo) {
		setUpdateField("REMOTE_I_LO", remoteILo);
		}
		remote_i_lo = remoteILo;
	}

	public int getS_asia_lo() {
		return s_asia_lo;
	}

	public void setS_asia_lo(int sAsiaLo) {
		if(s_asia_lo != sAsiaLo) {
		setUpdateField("S_ASIA_LO", sAsiaLo);
		}
		s_asia_lo = sAsiaLo;
	}

	public int getDomestic_lo() {
		return domestic_lo;
	}

	public void setDomestic_lo(int domesticLo) {
		if(domestic_lo != domesticLo) {
		setUpdateField("DOMESTIC_LO", domesticLo);
		}
		domestic_lo = domesticLo;
	}

	public int getFly_seg_num() {
		return fly_seg_num;
	}

	public void setFly_seg_num(int flySegNum) {
		if(fly_seg_num != flySegNum) {
		setUpdateField("FLY_SEG_NUM", flySegNum);
		}
		fly_seg_num = flySegNum;
	}

	public int getStby_num() {
		return stby_num;
	}

	public void setStby_num(int stbyNum) {
		if(stby_num != stbyNum) {
		setUpdateField("STBY_NUM", stbyNum);
		}
		stby_num = stbyNum;
	}

	public int getV_stby_num() {
		return v_stby_num;
	}

	public void setV_stby_num(int vStbyNum) {
		if(v_stby_num != vStbyNum) {
		setUpdateField("V_STBY_NUM", vStbyNum);
		}
		v_stby_num = vStbyNum;
	}

	public int getRed_eye_flt_num() {
		return red_eye_flt_num;
	}

	public void setRed_eye_flt_num(int redEyeFltNum) {
		if(red_eye_flt_num != redEyeFltNum) {
		setUpdateField("RED_EYE_FLT_NUM", redEyeFltNum);
		}
		red_eye_flt_num = redEyeFltNum;
	}

	public int getLhasa_flt_num() {
		return lhasa_flt_num;
	}

	public void setLhasa_flt_num(int lhasaFltNum) {
		if(lhasa_flt_num != lhasaFltNum) {
		setUpdateField("LHASA_FLT_NUM", lhasaFltNum);
		}
		lhasa_flt_num = lhasaFltNum;
	}

	public int getEm4_flt_num() {
		return em4_flt_num;
	}

	public void setEm4_flt_num(int em4FltNum) {
		if(em4_flt_num != em4FltNum) {
		setUpdateField("EM4_FLT_NUM", em4FltNum);
		}
		em4_flt_num = em4FltNum;
	}

	public int getMul_seg_num() {
		return mul_seg_num;
	}

	public void setMul_seg_num(int mulSegNum) {
		if(mul_seg_num != mulSegNum) {
		setUpdateField("MUL_SEG_NUM", mulSegNum);
		}
		mul_seg_num = mulSegNum;
	}

	public int getRemote_workday() {
		return remote_workday;
	}

	public void setRemote_workday(int remoteWorkday) {
		if(remote_workday != remoteWorkday) {
		setUpdateField("REMOTE_WORKDAY", remoteWorkday);
		}
		remote_workday = remoteWorkday;
	}

	public int getMiddle_short_workday() {
		return middle_short_workday;
	}

	public void setMiddle_short_workday(int middleShortWorkday) {
		if(middle_short_workday != middleShortWorkday) {
		setUpdateField("MIDDLE_SHORT_WORKDAY", middleShortWorkday);
		}
		middle_short_workday = middleShortWorkday;
	}

	public int getOther_non_lo_workday() {
		return other_non_lo_workday;
	}

	public void setOther_non_lo_workday(int otherNonLoWorkday) {
		if(other_non_lo_workday != otherNonLoWorkday) {
		setUpdateField("OTHER_NON_LO_WORKDAY", otherNonLoWorkday);
		}
		other_non_lo_workday = otherNonLoWorkday;
	}

	public int getOther_lo_workday() {
		return other_lo_workday;
	}

	public void setOther_lo_workday(int otherLoWorkday) {
		if(other_lo_workday != otherLoWorkday) {
		setUpdateField("OTHER_LO_WORKDAY", otherLoWorkday);
		}
		other_lo_workday = otherLoWorkday;
	}

	public int getEm4_workday() {
		return em4_workday;
	}

	public void setEm4_workday(int em4Workday) {
		if(em4_workday != em4Workday) {
		setUpdateField("EM4_WORKDAY", em4Workday);
		}
		em4_workday = em4Workday;
	}

	public String getDuty_code() {
		return duty_code;
	}

	/**
	 * StringUtils.equals treats two nulls as equal, so replacing null with null records nothing.
	 * Replacing null with an empty string is recorded.
	 */
	public void setDuty_code(String dutyCode) {
		if(!StringUtils.equals(duty_code, dutyCode)) {
		setUpdateField("DUTY_CODE", dutyCode);
		}
		duty_code = dutyCode;
	}

	public String getRed_eye_flt_detail() {
		return red_eye_flt_detail;
	}

	public void setRed_eye_flt_detail(String redEyeFltDetail) {
		if(!StringUtils.equals(red_eye_flt_detail, redEyeFltDetail)) {
		setUpdateField("RED_EYE_FLT_DETAIL", redEyeFltDetail);
		}
		red_eye_flt_detail = redEyeFltDetail;
	}

	public String getLhasa_flt_detail() {
		return lhasa_flt_detail;
	}

	public void setLhasa_flt_detail(String lhasaFltDetail) {
		if(!StringUtils.equals(lhasa_flt_detail, lhasaFltDetail)) {
		setUpdateField("LHASA_FLT_DETAIL", lhasaFltDetail);
		}
		lhasa_flt_detail = lhasaFltDetail;
	}

	public String getLo_detail() {
		return lo_detail;
	}

	public void setLo_detail(String loDetail) {
		if(!StringUtils.equals(lo_detail, loDetail)) {
		setUpdateField("LO_DETAIL", loDetail);
		}
		lo_detail = loDetail;
	}

	public int getPenalty_int_lo_ind() {
		return penalty_int_lo_ind;
	}

	public void setPenalty_int_lo_ind(int penaltyIntLoInd) {
		if(penalty_int_lo_ind != penaltyIntLoInd) {
		setUpdateField("PENALTY_INT_LO_IND", penaltyIntLoInd);
		}
		penalty_int_lo_ind = penaltyIntLoInd;
	}

	public int getPenalty_dom_lo_ind() {
		return penalty_dom_lo_ind;
	}

	public void setPenalty_dom_lo_ind(int penaltyDomLoInd) {
		if(penalty_dom_lo_ind != penaltyDomLoInd) {
		setUpdateField("PENALTY_DOM_LO_IND", penaltyDomLoInd);
		}
		penalty_dom_lo_ind = penaltyDomLoInd;
	}

	public int getCab_grp_cd() {
		return cab_grp_cd;
	}

	public void setCab_grp_cd(int cabGrpCd) {
		if(cab_grp_cd != cabGrpCd) {
		setUpdateField("CAB_GRP_CD", cabGrpCd);
		}
		cab_grp_cd = cabGrpCd;
	}

	public String getFly_strength() {
		return fly_strength;
	}

	public void setFly_strength(String flyStrength) {
		if(!StringUtils.equals(fly_strength, flyStrength)) {
		setUpdateField("FLY_STRENGTH", flyStrength);
		}
		fly_strength = flyStrength;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		if(this.mark != mark) {
		setUpdateField("MARK", mark);
		}
		this.mark = mark;
	}

	public Date getLast_init_dt() {
		return last_init_dt;
	}

	/**
	 * Like setTmst, a null argument is always recorded, while an equal non-null Date is not.
	 */
	public void setLast_init_dt(Date lastInitDt) {
		if(lastInitDt == null || !lastInitDt.equals(last_init_dt)) {
		setUpdateField("LAST_INIT_DT", lastInitDt);
		}
		this.last_init_dt = lastInitDt;
	}

	/**
	 * Private state; every column field below is read back into SQL only through the change map,
	 * never directly, except staff_num and cal_dt.
	 */
	private CrewStatId id;
	private String staff_num;
	private Date cal_dt;
	private Date tmst;
	private int fly_hr;
	private int duty_hr;
	/**
	 * Because the setter compares against this initial 1, setWork_day(1) on a new record records
	 * nothing, and a later insert omits WORK_DAY.
	 */
	private int work_day = 1;
	private int remote_i_lo;
	private int s_asia_lo;
	private int domestic_lo;
	private int fly_seg_num;
	private int stby_num;
	private int v_stby_num;
	private int red_eye_flt_num;
	private int lhasa_flt_num;
	private int em4_flt_num;
	private int mul_seg_num;
	
	private int remote_workday;
	private int middle_short_workday;
	private int other_non_lo_workday;
	private int other_lo_workday;
	private int em4_workday;
	
	private String duty_code;
	private String red_eye_flt_detail;
	private String lhasa_flt_detail;
	private String lo_detail;
	private int penalty_int_lo_ind;
	private int penalty_dom_lo_ind;
	/**
	 * Same effect as work_day: setCab_grp_cd(8) on a new record is not recorded and not inserted.
	 */
	private int cab_grp_cd = 8;
	private String fly_strength;
	private int mark = 0;
	private Date last_init_dt;

	/**
	 * One-element flag that turns true after the first successful genInsertSql. It is never reset.
	 */
	private boolean hasGenInsert[] = new boolean[] { false };

	/**
	 * Column name to latest value for changes not yet turned into SQL. A repeated set of the same
	 * column overwrites the earlier entry, and the HashMap decides the column order in the
	 * generated text.
	 */
	private Map updateFieldMap = new HashMap();

	private void setUpdateField(String fieldName, Object fieldValue) {
		updateFieldMap.put(fieldName, fieldValue);
	}

	private void setUpdateField(String fieldName, int fieldValue) {
		updateFieldMap.put(fieldName, fieldValue);
	}

	/**
	 * Copies and clears in one locked step, so the caller gets each change once. A following
	 * genUpdateSql returns an empty string unless new changes arrive.
	 */
	public Map popUpdateFieldMap() {
		Map popped;

		synchronized (updateFieldMap) {
			popped = new HashMap(updateFieldMap);
			updateFieldMap.clear();
		}

		return popped;
	}

	/**
	 * Example: builds one record and sets FLY_HR to 111 and LAST_INIT_DT to now. It then prints an
	 * insert listing STAFF_NUM and CAL_DT first, followed by the two recorded columns in map
	 * order.
	 */
	public static void main(String args[]) {
		CrewStat stat = new CrewStat("111", "2010/11/11");
		stat.setFly_hr(111);
		stat.setLast_init_dt(new Date());

		 System.out.println(stat.genInsertSql());
	}

	/**
	 * Goes through setMark, so a reset from 1 records MARK=0 in the change map. Both generators
	 * call it before taking the lock, so that entry is part of the statement they build.
	 */
	private void resetMark() {
		if (getMark() == 1) {
			setMark(0);
		}
	}

	// Doubles single quotes so a value stays inside its SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns null once an insert has been generated for this object. Otherwise it returns the
	 * insert text and clears the change map.
	 */
	public String genInsertSql() {
		if (hasGenInsert[0]) {
			return null;
		}
		// a mark of 1 is reset to 0 before the statement is built
		resetMark();

		StringBuffer sql = new StringBuffer(128);
		List cols = new ArrayList(32);
		List values = new ArrayList(32);

		synchronized (updateFieldMap) {
			// Second check inside the lock. Two threads can both pass the unlocked check, but only
			// the first to enter builds the statement.
			if (hasGenInsert[0]) {
				return null;
			}

			// STAFF_NUM and CAL_DT always head the column list, so both lists have at least two
			// entries. This is why trimming the trailing comma below is always valid.
			cols.add("STAFF_NUM");
			values.add(new StringBuffer().append('\'').append(escapeSql(getStaff_num())).append('\'').toString());

			// The yyyy/mm/dd mask must match CmrsDateUtil.SDF_DATE. Other Date columns use
			// SDF_DATETIME with the mask that has hh24:mi:ss.
			cols.add("CAL_DT");
			values.add(new StringBuffer().append("to_date('")
					.append(CmrsDateUtil.toString(getCal_dt(), CmrsDateUtil.SDF_DATE)).append("','yyyy/mm/dd')")
					.toString());

			Map.Entry e;
			Object value;
			String key;

			for (Iterator it = updateFieldMap.entrySet().iterator(); it.hasNext();) {
				e = (Map.Entry) it.next();
				value = e.getValue();
				key = (String) e.getKey();
				// 工号与日期已在上面列出
				if ("STAFF_NUM".equals(key) || "CAL_DT".equals(key)) {
					continue;
				}

				cols.add(key);
				// Every value the setters record is null, Integer, String or Date. Each branch
				// renders one value for its column in the same position.
				if (value == null) {
					values.add("NULL");
				} else if (value instanceof Number) {
					values.add(value);
				} else if (value instanceof String) {
					values.add(new StringBuffer().append('\'').append(escapeSql((String) value)).append('\'').toString());
				} else if (value instanceof Date) {
					values.add(new StringBuffer()
							.append("to_date('")
							.append(CmrsDateUtil.toString((Date) value, CmrsDateUtil.SDF_DATETIME))
							.append("','yyyy/mm/dd hh24:mi:ss')")
							.toString());
				}
			}
			sql.append("insert into crew_stat_v(");

			for (int i = 0; i < cols.size(); i++) {
				sql.append(cols.get(i)).append(",");
			}
			// Drops the final comma. For example, "STAFF_NUM,CAL_DT,FLY_HR," becomes
			// "STAFF_NUM,CAL_DT,FLY_HR".
			sql.setLength(sql.length() - 1);
			sql.append(") values(");

			for (int i = 0; i < values.size(); i++) {
				sql.append(values.get(i)).append(",");
			}
			sql.setLength(sql.length() - 1);

			sql.append(")");

			// Clearing and setting the flag inside the lock makes a concurrent caller see either
			// the old changes or the finished insert, never half of each.
			updateFieldMap.clear();
			hasGenInsert[0] = true;
		}

		return sql.toString();
	}

	/**
	 * Builds "update crew_stat_v set TMST=...,col=val,... where ..." from the pending changes. For
	 * example, with FLY_HR=5 and DUTY_CODE set to A'B pending and no TMST, it yields
	 * "TMST=sysdate-100,FLY_HR=5,DUTY_CODE='A''B'" in map order.
	 */
	public String genUpdateSql() {
		resetMark();
		StringBuffer sql = new StringBuffer(128);

		synchronized (updateFieldMap) {
			// With no pending changes it returns an empty string, not null, and writes nothing.
			if (updateFieldMap.isEmpty()) {
				return sql.toString();
			}

			sql.append("update crew_stat_v set ");
			// TMST is taken out of the map so the loop does not write it twice. When it is missing
			// or was set to null, the statement sets TMST to the database time minus 100 days.
			Date tmst = (Date)updateFieldMap.get("TMST");
			updateFieldMap.remove("TMST");
			if(tmst == null) {
				sql.append("TMST=sysdate-100");
			} else {
				sql.append("TMST=to_date('")
				.append(CmrsDateUtil.toString(tmst, CmrsDateUtil.SDF_DATETIME))
				.append("','yyyy/mm/dd hh24:mi:ss')");
			}

			Map.Entry e;
			Object value;
			String key;

			for (Iterator it = updateFieldMap.entrySet().iterator(); it.hasNext();) {
				e = (Map.Entry) it.next();
				value = e.getValue();
				key = (String) e.getKey();

				sql.append(',').append(key).append('=');
				if (value == null) {
					sql.append("NULL");
				} else if (value instanceof Number) {
					sql.append(value);
				} else if (value instanceof String) {
					String str = (String) value;
					sql.append('\'').append((str == null) ? "" : escapeSql(str)).append('\'');
				} else if (value instanceof Date) {
					sql.append("to_date('")
					.append(CmrsDateUtil.toString((Date) value, CmrsDateUtil.SDF_DATETIME))
					.append("','yyyy/mm/dd hh24:mi:ss')");
				}
			}

			// The row is matched on the current staff_num and cal_dt, compared as a yyyy/mm/dd
			// string. The date literal is formatted with SDF_DATE and rendered by
			// SqlUtil.getSqlValue.
			sql.append(" where STAFF_NUM='").append(escapeSql(getStaff_num())).append("' and to_char(cal_dt,'yyyy/mm/dd')=")
					.append(SqlUtil.getSqlValue(CmrsDateUtil.toString(getCal_dt(), CmrsDateUtil.SDF_DATE))).toString();

			updateFieldMap.clear();
		}

		return sql.toString();
	}
}
