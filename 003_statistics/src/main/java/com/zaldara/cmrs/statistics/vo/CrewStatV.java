/*
 * Holds one crew_stat_v row as a map from column name to value. Typed getters cast what was
 * stored, and string constants name the table and its columns. The staff number, date and tmst
 * strings are kept in separate fields and are not part of the map.
 */
package com.zaldara.cmrs.statistics.vo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrewStatV {

	/**
	 * Column names used as map keys. CrewStat writes most of the same names, though HARD_FLT_NUM
	 * and the D_SH columns have no setter there, and MARK and LAST_INIT_DT are not listed here.
	 */
	public static final String TABLE_NAME = "CREW_STAT_V";
	public static final String STAFF_NUM = "STAFF_NUM";
	public static final String CAL_DT = "CAL_DT";
	public static final String TMST = "TMST";
	public static final String FLY_HR = "FLY_HR";
	public static final String DUTY_HR = "DUTY_HR";
	public static final String WORK_DAY = "WORK_DAY";
	public static final String REMOTE_I_LO = "REMOTE_I_LO";
	public static final String S_ASIA_LO = "S_ASIA_LO";
	public static final String DOMESTIC_LO = "DOMESTIC_LO";
	public static final String FLY_SEG_NUM = "FLY_SEG_NUM";
	public static final String STBY_NUM = "STBY_NUM";
	public static final String V_STBY_NUM = "V_STBY_NUM";
	public static final String RED_EYE_FLT_NUM = "RED_EYE_FLT_NUM";
	public static final String LHASA_FLT_NUM = "LHASA_FLT_NUM";
	public static final String HARD_FLT_NUM = "HARD_FLT_NUM";
	public static final String EM4_FLT_NUM = "EM4_FLT_NUM";
	public static final String MUL_SEG_NUM = "MUL_SEG_NUM";
	public static final String D_SH_FLT_NUM = "D_SH_FLT_NUM";

	public static final String REMOTE_WORKDAY = "REMOTE_WORKDAY";
	public static final String MIDDLE_SHORT_WORKDAY = "MIDDLE_SHORT_WORKDAY";
	public static final String OTHER_NON_LO_WORKDAY = "OTHER_NON_LO_WORKDAY";
	public static final String OTHER_LO_WORKDAY = "OTHER_LO_WORKDAY";
	public static final String EM4_WORKDAY = "EM4_WORKDAY";

	public static final String DUTY_CODE = "DUTY_CODE";
	public static final String RED_EYE_FLT_DETAIL = "RED_EYE_FLT_DETAIL";
	public static final String LHASA_FLT_DETAIL = "LHASA_FLT_DETAIL";
	public static final String D_SH_FLT_DETAIL = "D_SH_FLT_DETAIL";
	public static final String LO_DETAIL = "LO_DETAIL";
	public static final String PENALTY_INT_LO_IND = "PENALTY_INT_LO_IND";
	public static final String PENALTY_DOM_LO_IND = "PENALTY_DOM_LO_IND";
	public static final String CAB_GRP_CD = "CAB_GRP_CD";
	public static final String FLY_STRENGTH = "FLY_STRENGTH";

	/**
	 * Keys are the column names passed to setValue. Any key is accepted, and nothing checks it
	 * against the constants.
	 */
	private Map map = new HashMap();
	
	private String staffNum;
	private String date;
	private String tmst;
	
	public CrewStatV() {
	}

	/**
	 * The key fields are not copied into the map, so getValue(STAFF_NUM) returns null unless
	 * setValue stored it as well.
	 */
	public CrewStatV(String staffNum, String date, String tmst) {
		this.staffNum = staffNum;
		this.date = date;
		this.tmst = tmst;
	}

	/**
	 * Each typed getter returns null for an absent column and throws ClassCastException if the
	 * stored value has another type.
	 */
	public Date getDate(String columnName) {
		return (Date) map.get(columnName);
	}

	public Integer getInteger(String columnName) {
		return (Integer) map.get(columnName);
	}

	public String getString(String columnName) {
		return (String) map.get(columnName);
	}

	public Object getValue(String columnsName) {
		return map.get(columnsName);
	}

	public void setValue(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * Empties only the column map. staffNum, date and tmst keep their values.
	 */
	public void clear() {
		map.clear();
	}

	/**
	 * Returns a new array on each call with all 32 column constants, in declaration order and
	 * without TABLE_NAME.
	 */
	public String[] getAllColumns() {
		return new String[] { STAFF_NUM, CAL_DT, TMST, FLY_HR, DUTY_HR, WORK_DAY, REMOTE_I_LO, S_ASIA_LO, DOMESTIC_LO,
				FLY_SEG_NUM, STBY_NUM, V_STBY_NUM, RED_EYE_FLT_NUM, LHASA_FLT_NUM, HARD_FLT_NUM, EM4_FLT_NUM,
				MUL_SEG_NUM, D_SH_FLT_NUM, REMOTE_WORKDAY, MIDDLE_SHORT_WORKDAY, OTHER_NON_LO_WORKDAY, OTHER_LO_WORKDAY,
				EM4_WORKDAY, DUTY_CODE, RED_EYE_FLT_DETAIL, LHASA_FLT_DETAIL, D_SH_FLT_DETAIL, LO_DETAIL,
				PENALTY_INT_LO_IND, PENALTY_DOM_LO_IND, CAB_GRP_CD, FLY_STRENGTH };
	}

	public String getStaffNum() {
		return staffNum;
	}

	public void setStaffNum(String staffNum) {
		this.staffNum = staffNum;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTmst() {
		return tmst;
	}

	public void setTmst(String tmst) {
		this.tmst = tmst;
	}
	
}
