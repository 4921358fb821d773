/*
 * Holds the string filters of a report query, each set through a plain setter, and turns them into
 * SQL pieces for the caller. wrapDate rewrites the start and end dates in place into to_date
 * expressions with doubled single quotes. wrapParams4INSQL turns a comma list into a quoted IN
 * list, and ignoreParam tells when a filter value means no filtering. The nested enums pair
 * Chinese display names with the short codes stored in these fields, and getStaffTypes passes its
 * field through E_StaffType.code2DbValue instead of returning it raw. toString lists every
 * non-null instance field by reflection.
 */
package com.zaldara.cmrs.application.beans;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

public class QueryParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * SQL to_date format used only by wrapDate; in that format mm is the month, unlike the Java
	 * pattern the date getters parse with.
	 */
	public static final String SIMPLE_DATE_PATTERN = "mm/dd/yyyy";

	public enum E_Department {
		飞行("FLY"), 客舱("CABIN"), 保卫("DEFEND");
		private final String code;

		E_Department(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	};

	public enum E_StaffRank {
		/**
		 * A code may hold several comma-separated values, such as "F/O,S/O", so one rank can stand
		 * for more than one stored code.
		 */
		机长("CAP"), 副驾("F/O,S/O"), 主任乘("DA"), 乘务长("HA"), 两舱("FAT,BAT"), 乘务员("AT"), 安全员("SQ"), 其他(
				"F/E,RC");
		private final String code;

		E_StaffRank(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	};

	public enum E_StaffType {
		普通人员("normal"), 干部人员("manager"), 领导及局方("leader");
		private final String code;

		E_StaffType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Matches case-insensitively and returns the constant's own name; an unknown or null code
		 * gives an empty string, since equalsIgnoreCase(null) is false.
		 */
		public static String code2CnName(String code) {
			for (E_StaffType t : values()) {
				if (t.getCode().equalsIgnoreCase(code)) {
					return t.name();
				}
			}
			return "";
		}

		/**
		 * Maps a comma list of type codes to the stored grade codes by substring checks, so the
		 * order of the input doesn't matter; for example "leader,normal" gives "9A,4A,4B,1A,1B".
		 * Null, empty and "ALL" come back unchanged, and input with no known code gives an empty
		 * string.
		 */
		public static String code2DbValue(String code) {
			if("ALL".equals(code)||code==null||"".equals(code)){
				return code;
			}
			StringBuffer buff = new StringBuffer();
			if (code.contains(普通人员.getCode())) {
				buff.append("9A,4A,4B,");
			}
			if (code.contains(干部人员.getCode())) {
				buff.append("2AA,2A,2B,3A,3B,");
			}
			if (code.contains(领导及局方.getCode())) {
				buff.append("1A,1B");
			}
			// Drops the trailing comma left when leader is absent, so "manager" alone yields
			// "2AA,2A,2B,3A,3B".
			if (buff.toString().endsWith(",")) {
				buff.deleteCharAt(buff.length() - 1);
			}
			return buff.toString();
		}
	};

	public enum E_OtherQuali {
		英语通讯资格("ICAO"), 复杂机场操纵资格("AR");
		private final String code;

		E_OtherQuali(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	};

	public enum E_FailureType {
		/**
		 * Shares the codes ICAO and AR with E_OtherQuali.
		 */
		级别("LEV"), 护照("PT"), 机型资格("FP"), 英语通讯资格("ICAO"), 复杂机场操纵资格("AR");
		private final String type;

		E_FailureType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	};
	
	public enum E_Gender{
		/**
		 * The ALL code contains E_ALL_NONE.ALL, so ignoreParam treats an all-genders choice as no
		 * filter.
		 */
		所有("ALL"),男("M"),女("F");
		private final String gender;
		
		E_Gender(String gender){
			this.gender = gender;
		}
		
		public String getGender(){
			return gender;
		}
	}

	private String distribution_Rate;

	public String getDistribution_Rate() {
		return distribution_Rate;
	}

	public void setDistribution_Rate(String distributionRate) {
		distribution_Rate = distributionRate;
	}
	
	private String flightsType;
	
	
	public String getFlightsType() {
		return flightsType;
	}

	public void setFlightsType(String flightsType) {
		this.flightsType = flightsType;
	}

	public String getFleetCd() {
		return fleetCd;
	}

	public void setFleetCd(String fleetCd) {
		this.fleetCd = fleetCd;
	}

	private String fleetCd;
	private String SHOW_COLUMN_FIELDS;// 选中展示列
	private String ALL_COLUMN_FIELDS;// 所有列

	public String getSHOW_COLUMN_FIELDS() {
		return SHOW_COLUMN_FIELDS;
	}

	public void setSHOW_COLUMN_FIELDS(String sHOW_COLUMN_FIELDS) {
		SHOW_COLUMN_FIELDS = sHOW_COLUMN_FIELDS;
	}

	public String getALL_COLUMN_FIELDS() {
		return ALL_COLUMN_FIELDS;
	}

	public void setALL_COLUMN_FIELDS(String aLL_COLUMN_FIELDS) {
		ALL_COLUMN_FIELDS = aLL_COLUMN_FIELDS;
	}

	private String statType;// 统计日志分析的时候分析类型
	private String month;// 统计某月
	private String Months;// 调休统计月份从x到y的区间值
	private String warningValue;// 调休余额报警值

	public String getStatType() {
		return statType;
	}

	public void setStatType(String statType) {
		this.statType = statType;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMonths() {
		return Months;
	}

	public void setMonths(String months) {
		Months = months;
	}

	public String getWarningValue() {
		return warningValue;
	}

	public void setWarningValue(String warningValue) {
		this.warningValue = warningValue;
	}

	private String peopleRank;

	public String getPeopleRank() {
		return peopleRank;
	}

	public void setPeopleRank(String peopleRank) {
		this.peopleRank = peopleRank;
	}

	private String sex;
	private String nationalityCode;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNationalityCode() {
		return nationalityCode;
	}

	public void setNationalityCode(String nationalityCode) {
		this.nationalityCode = nationalityCode;
	}

	private String peopleQualification;

	public String getPeopleQualification() {
		return peopleQualification;
	}

	public void setPeopleQualification(String peopleQualification) {
		this.peopleQualification = peopleQualification;
	}

	private String peopleType;

	public String getPeopleType() {
		return peopleType;
	}

	public void setPeopleType(String peopleType) {
		this.peopleType = peopleType;
	}

	private String staffNum;

	public String getStaffNum() {
		return staffNum;
	}

	public void setStaffNum(String staffNum) {
		this.staffNum = staffNum;
	}

	public String getProductDutyCode() {
		return productDutyCode;
	}

	public void setProductDutyCode(String productDutyCode) {
		this.productDutyCode = productDutyCode;
	}

	private String productDutyCode;// 任务代码

	public String getDutyCode() {
		return dutyCode;
	}

	public void setDutyCode(String dutyCode) {
		this.dutyCode = dutyCode;
	}

	private String dutyCode;// 任务代码名称

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getFleetGrp() {
		return fleetGrp;
	}

	public void setFleetGrp(String fleetGrp) {
		this.fleetGrp = fleetGrp;
	}

	public String getStaffRank() {
		return staffRank;
	}

	public void setStaffRank(String staffRank) {
		this.staffRank = staffRank;
	}

	public String getStaffTypes() {
		return E_StaffType.code2DbValue(staffTypes);
	}

	public void setStaffTypes(String staffTypes) {
		this.staffTypes = staffTypes;
	}

	public String getPassportType() {
		return passportType;
	}

	public void setPassportType(String passportType) {
		this.passportType = passportType;
	}

	public String getOtherQuali() {
		return otherQuali;
	}

	public void setOtherQuali(String otherQuali) {
		this.otherQuali = otherQuali;
	}

	public String getFailureType() {
		return failureType;
	}

	public void setFailureType(String failureType) {
		this.failureType = failureType;
	}

	public String getTimeDvanceVolume() {
		return timeDvanceVolume;
	}

	public void setTimeDvanceVolume(String timeDvanceVolume) {
		this.timeDvanceVolume = timeDvanceVolume;
	}

	// 时间提前量
	private String timeDvanceVolume;

	// 记录通知的类型
	private String failureType;
	private String otherQuali;

	public String getNightType() {
		return nightType;
	}

	public void setNightType(String nightType) {
		this.nightType = nightType;
	}

	private String nightType;// 夜飞统计类别
	private String passportType;// 过半数还是全部PT
	private String staffTypes;
	private String staffRank;
	private String fleetGrp;
	private String department;
	private String endDate;
	private String startDate;
	private String company;

	// 无参数查询情况下
	public enum E_ALL_NONE {
		/**
		 * Marker values that ignoreParam looks for inside a filter string.
		 */
		ALL, NONE;
	};

	public enum E_ACTION {
		QUERY, EXPORT;
	}

	/**
	 * Left out of toString output by name.
	 */
	private E_ACTION action;

	public E_ACTION getAction() {
		return action;
	}

	public void setAction(E_ACTION action) {
		this.action = action;
	}

	private String flightNum;

	public String getFlightNum() {
		return flightNum;
	}

	public void setFlightNum(String flightNum) {
		this.flightNum = flightNum;
	}

	@Override
	public String toString() {
		if (this == null)
			return null;
		StringBuffer buff = new StringBuffer(1024);
		buff.append("QueryParams[");
		try {
			// Static fields are returned too, which is why serialVersionUID and
			// SIMPLE_DATE_PATTERN are skipped by name below; reading private fields works because
			// the reading code is in this class.
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				Object object = field.get(this);
				String name = field.getName();
				if ("serialVersionUID".equals(name) || "action".equals(name)
						|| "SIMPLE_DATE_PATTERN".equals(name)) {
					continue;
				}
				if (object != null) {
					buff.append(name).append(":").append(object).append(",");
				}
			}
			// Removes the last comma only when at least one field was appended; with every field
			// null the result is "QueryParams[]".
			if (buff.length() > "QueryParams[".length()) {
				buff.deleteCharAt(buff.length() - 1);
			}
			buff.append("]");
		} catch (Exception e) {
			// Any reflection failure makes the whole result null rather than a partial string.
			return null;
		}

		return buff.toString();
	}

	public Date getFormatStartDate() {
		try {
			// Null or empty input, and any text that fails to parse, give null.
			if (!StringUtils.isNotEmpty(startDate)) {
				return null;
			}
			// Java patterns need MM for month; mm would be minutes
			return DateUtils.parseDate(startDate,
					new String[] { "MM/dd/yyyy" });
		} catch (Exception e) {
			return null;
		}
	}

	public Date getFormatEndDate() {
		try {
			if (!StringUtils.isNotEmpty(endDate)) {
				return null;
			}
			return DateUtils.parseDate(endDate,
					new String[] { "MM/dd/yyyy" });
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * True only when both dates are non-empty; a single bound does not count as a time limit.
	 */
	public boolean useTimeLimit() {
		boolean used = StringUtils.isNotEmpty(startDate)
				&& StringUtils.isNotEmpty(endDate);
		return used;
	}

	/**
	 * Rewrites both date fields in place, so call it once and only after the date getters are
	 * done: afterwards the fields hold SQL text, getFormatStartDate and getFormatEndDate return
	 * null, and a second call wraps the text again. Empty dates first widen to 01/01/1970 and
	 * 01/01/2099; for example "03/15/2020" becomes to_date('03/15/2020','mm/dd/yyyy').
	 */
	public void wrapDate() {
		if (StringUtils.isEmpty(startDate)) {
			startDate = "01/01/1970";
		}
		if (StringUtils.isEmpty(endDate)) {
			endDate = "01/01/2099";
		}
		// Single quotes are doubled so the value stays inside its SQL string literal.
		startDate = "to_date('" + startDate.replace("'", "''") + "','" + SIMPLE_DATE_PATTERN
				+ "')";
		endDate = "to_date('" + endDate.replace("'", "''") + "','" + SIMPLE_DATE_PATTERN + "')";
	}

	/**
	 * x,y,z-->'x','y','z'
	 * @param param
	 * @return
	 */
	public String wrapParams4INSQL(String param) {
		// For example "A,B" gives "'A','B'", with each inner quote doubled; null or empty input
		// gives null. split drops trailing empty pieces, so "A,B," gives the same result.
		if (StringUtils.isNotEmpty(param)) {
			StringBuffer buff = new StringBuffer(128);
			String[] values = param.split(",");
			for (String v : values) {
				buff.append("'").append(v.replace("'", "''")).append("',");
			}
			// Removes the comma after the last quoted value.
			buff.deleteCharAt(buff.length() - 1);
			return buff.toString();
		}
		return null;
	}

	/**
	 * This is a case-sensitive substring test, so any value containing ALL or NONE, such as
	 * "CAP,ALL", is ignored as a whole. Null is turned into an empty string first and also counts
	 * as ignored.
	 */
	public boolean ignoreParam(String param) {
		if (param == null) {
			param = "";
		}
		boolean ignore = StringUtils.isEmpty(param)
				|| param.contains(E_ALL_NONE.NONE.name())
				|| param.contains(E_ALL_NONE.ALL.name());
		return ignore;
	}

	/**
	 * Prints only the two set fields, since toString skips nulls; their order follows
	 * getDeclaredFields, which the JVM does not fix.
	 */
	public static void main(String[] args) {
		QueryParams q = new QueryParams();

		q.setCompany("cccc");
		q.setDutyCode("eee");
		System.out.println(q.toString());
	}
}
