/*
 * Produces a per-staff, per-month report of overnight day figures for the crew picked by the query
 * filters. list stores paging and ordering in thread-locals and calls afterProcess. afterProcess
 * runs createSQL to find candidate staff, then takes monthly rows from a cache table keyed by the
 * query text or from the createReportySql query, and caches large results. Rows are grouped by
 * staff and month and given deviation, percentage, quarter and year totals; in query mode they are
 * cut to PAGE_SIZE, and each month gets one createFlyStrengthSql query for fly strength codes.
 * bussinessCheck rejects months without fairness rows, and static helpers convert between Date
 * values and month text.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.InternationalNightBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryCacheTableName;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.exception.CmrsAppException;
import com.zaldara.cmrs.application.util.CmrsConvertUtil;
import com.zaldara.cmrs.application.util.DBUtil;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("InternationalNightReportHandler")
public class InternationalNightReportHandler extends GenericsReportModel<InternationalNightBean> {
	/**
	 * Caps how many beans afterProcess keeps when the action is QUERY, and is also the page size
	 * handed to the page by subscriptPageItem.
	 */
	private static int PAGE_SIZE = 100;
	//查询参数(单例处理器为各请求共用，按线程分开保存)
	private final ThreadLocal<Integer> currentPage = new ThreadLocal<Integer>();
	private final ThreadLocal<Integer> pageSize = new ThreadLocal<Integer>();
	private final ThreadLocal<String> orderBy = new ThreadLocal<String>();

	@Override
	public List<InternationalNightBean> list(QueryParams queryParams, int currentPage, int pageSize,
			String orderBy) {
		// All three thread-locals must be set on this thread before afterProcess runs, because its
		// cached-table path reads orderBy, currentPage and pageSize from them.
		this.currentPage.set(currentPage);
		this.pageSize.set(pageSize);
		this.orderBy.set(orderBy);
		try {
			// afterProcess replaces the passed list with the rows of the createSQL query, so the
			// empty list only fills the parameter.
			return this.afterProcess(new ArrayList<InternationalNightBean>(), queryParams);
		} catch (Exception e) {
			logger.error("count", e);
			// Every failure is wrapped: a RemoteException gets the remote-call message and any
			// other exception the generic processing message, so callers only see
			// CmrsAppException.
			if (e instanceof RemoteException)
				throw new CmrsAppException("调用远程服务发生错误[RemoteException]");
			else {
				throw new CmrsAppException("后台处理数据发生错误[unknow]");
			}
		}
	}

	@Override
	public List<InternationalNightBean> afterProcess(List<InternationalNightBean> list, QueryParams queryParams) throws Exception {
		boolean doCache = false;
		// The text of queryParams is the cache key, used both to look up a cached table and to
		// store a new one, so two queries with equal text share cached rows.
		String conditions = queryParams.toString();
		boolean isQuery = QueryParams.E_ACTION.QUERY.equals(queryParams.getAction());

		// First pass: one row per distinct staff number that passes every filter in createSQL,
		// carrying that staff's sex.
		list = getCmrsReportApplication().createReportDataList(InternationalNightBean.class, this.createSQL(queryParams));

		// The report query selects no sex column, so sex is kept here by staff number and copied
		// onto the report beans later.
		Map<String, String> sexMap = new HashMap<String, String>();
		List<String> staffNumList = new ArrayList<String>();
		StringBuffer staffNums = new StringBuffer(1024 * 10);

		int count = 0;
		// Staff numbers are quoted and comma-joined into chunks for SQL IN lists; the newline
		// every ten entries only breaks up the text. The first flush comes at count 900, so the
		// first chunk holds 901 numbers (indexes 0 to 900) and later ones 900 each, e.g. 1,850
		// staff give chunks of 901, 900 and 49.
		for (InternationalNightBean bean : list) {
			sexMap.put(bean.getStaffNum(), bean.getSex());
			if (count % 10 == 0) {
				staffNums.append('\n');
			}
			staffNums.append('\'').append(bean.getStaffNum())
					.append('\'').append(',');
			if (count > 0 && count % 900 == 0) {
				// Drops the trailing comma before the chunk is stored.
				staffNums.setLength(staffNums.length() - 1);
				staffNumList.add(staffNums.toString());
				staffNums.setLength(0);
			}
			count++;
		}

		// Stores the last partial chunk. When the first pass found nobody, buffer and chunk list
		// are both empty and the empty list is returned without running the report query.
		if (staffNums.length() > 0) {
			staffNums.setLength(staffNums.length() - 1);
			staffNumList.add(staffNums.toString());
			staffNums.setLength(0);

		} else if (staffNumList.isEmpty()) {
			return list;
		}

		// list is reused from here on as the output container, filled from result further down.
		list.clear();
		long start = System.currentTimeMillis();
		String createQuerySql = this.createReportySql(queryParams, staffNumList);

		List<InternationalNightBean> dataList = null;

		// A non-null table means rows for these exact conditions were stored earlier by
		// insertBeanListToTable.
		QueryCacheTableName table = DBUtil.getCachedTable(InternationalNightBean.class, conditions);

		if (table != null) {
			String sqlCache = "select " + table.getTableName() + ".* from " + table.getTableName();
			dataList = DBUtil.getCacheData(InternationalNightBean.class, sqlCache);
			System.out.println(list);
			dataList = DBUtil.getCacheData(InternationalNightBean.class, sqlCache);
			// only plain column names and directions are accepted in the order clause
			String orderBy = this.orderBy.get();
			// Only word characters, dots, colons, commas and spaces pass; a colon separates column
			// and direction, so "STAFF_NUM:desc" becomes "order by STAFF_NUM desc".
			if (orderBy != null && !"".equals(orderBy) && orderBy.matches("[\\w.:, ]+")) {
				sqlCache += (" order by " + orderBy.replace(":", " "));
			}
			// A page number of zero or less reads the whole cached table.
			if (currentPage.get() > 0) {
				sqlCache = DBUtil.addPageLimit(sqlCache, currentPage.get(), pageSize.get());
			}
			logger.debug("SQL:" + sqlCache);

			dataList = DBUtil.getCacheData(InternationalNightBean.class, sqlCache);
		}

		// Falls back to the live report query when there is no cached table or it returned no
		// rows.
		if (dataList == null || dataList.isEmpty()) {
			List<Map<String, Object>> query = getCmrsReportApplication().simpleQuery(createQuerySql);

			dataList = CmrsConvertUtil.convertRs2Beans(InternationalNightBean.class, query);

			// Only results of more than 100 rows are cached, so small queries always go to the
			// database again.
			doCache = query.size() > 100 ? true : false;

			if (doCache) {
				DBUtil.insertBeanListToTable(InternationalNightBean.class, conditions, dataList, true);
			}
		}

		// Guards against a null conversion result so the loops below run on an empty list.
		dataList = (dataList == null) ? new ArrayList<InternationalNightBean>() : dataList;
		// LinkedHashMap keeps staff in the order rows arrived; the inner map keys each staff's
		// beans by their month text, which must be "yyyy/MM" because lookups below use
		// getMonDate(Date).
		Map<String, Map<String, InternationalNightBean>> staffMap = new LinkedHashMap<String, Map<String, InternationalNightBean>>();
		for (InternationalNightBean bean : dataList) {
			// setScale(1, 4) rounds half-up to one decimal, e.g. 12.45 becomes 12.5.
			bean.setMonthDays(bean.getMonthDays() == null ? null : bean.getMonthDays().setScale(1, 4));
			bean.setSex(sexMap.get(bean.getStaffNum()));

			Map<String, InternationalNightBean> monthMap = staffMap.get(bean.getStaffNum());
			if (monthMap == null) {
				monthMap = new HashMap<String, InternationalNightBean>();
				staffMap.put(bean.getStaffNum(), monthMap);
			}

			BigDecimal monthDays = bean.getMonthDays() == null ? BigDecimal.valueOf(0) : bean.getMonthDays();
			Integer fake = bean.getFake() == null ? 0 : bean.getFake();
			// Monthly deviation is month days minus the fake count, e.g. 12.5 and 10 give 2.5; a
			// missing month value gives 0.
			bean.setMonthDev(monthDays.equals(BigDecimal.valueOf(0)) ? BigDecimal.valueOf(0) : monthDays.subtract(BigDecimal.valueOf(fake)));

			// A second bean for the same staff and month replaces the first.
			monthMap.put(bean.getMonth(), bean);
		}

		String strMonths = queryParams.getMonths();
		List<Date> months = new ArrayList<Date>();
		// Months arrive as comma-separated "yyyyMM" text; getMonDate(String) gives null for text
		// it cannot parse.
		if (strMonths.indexOf(",") != -1) {
			String[] getMonths = strMonths.split(",");
			for (String getMonth : getMonths) {
				months.add(getMonDate(getMonth));
			}
		} else {
			months.add(getMonDate(strMonths));
		}

		List<InternationalNightBean> result = new ArrayList<InternationalNightBean>();
		int count1 = 0;
		// Output order is staff first, then the requested months in the order given.
		for (String staff_num : staffMap.keySet()) {

			Map<String, InternationalNightBean> monthBeans = staffMap.get(staff_num);

			for (Date month : months) {
				// Staff with no row for a month skip that month.
				InternationalNightBean bean = monthBeans.get(getMonDate(month));
				if (bean == null) {
					continue;
				}

				// In query mode at most PAGE_SIZE beans are kept; break leaves only the month
				// loop, so each later staff also breaks at its first found month and adds nothing.
				if (isQuery) {
					if (count1 < PAGE_SIZE) {
						result.add(bean);
						count1++;
					} else {
						break;
					}
				} else {
					result.add(bean);
					count1++;
				}

				int abs_work_day = bean.getTotalDays();
				int fake = bean.getFake() == null ? 0 : bean.getFake();
				// Percentage of fake over total days, e.g. fake 3 and total 12 give 25; a zero
				// total gives 0 instead of dividing by zero. The ratio is a float, so its rounding
				// carries into the BigDecimal.
				float fake_div_abs = abs_work_day == 0 ? 0 : ((float) fake) / abs_work_day;
				bean.setRemidays(BigDecimal.valueOf(fake_div_abs * 100.0f));

				//累计季度过夜量
				for (String monthStr : this.getSeasonMonth(month)) {
					InternationalNightBean bean2 = monthBeans.get(monthStr);
					if (bean2 == null) {
						continue;
					}

					BigDecimal season_lo_diff = bean.getSeasonDays() == null ? BigDecimal.valueOf(0) : bean.getSeasonDays();
					season_lo_diff = season_lo_diff.setScale(1, 4);
					BigDecimal monthDev = bean2.getMonthDev() == null ? BigDecimal.valueOf(0) : bean2.getMonthDev();
					monthDev = monthDev.setScale(1, 4);
					season_lo_diff = season_lo_diff.add(monthDev);
					bean.setSeasonDays(season_lo_diff);
				}

				//累计年过夜量
				for (String monthStr : this.getYearMonth(month)) {
					InternationalNightBean bean2 = monthBeans.get(monthStr);
					if (bean2 == null) {
						continue;
					}

					BigDecimal year_lo_diff = bean.getYearDays() == null ? BigDecimal.valueOf(0) : bean.getYearDays();
					year_lo_diff = year_lo_diff.setScale(1, 4);
					BigDecimal monthDev = bean2.getMonthDev() == null ? BigDecimal.valueOf(0) : bean2.getMonthDev();
					monthDev = monthDev.setScale(1, 4);
					year_lo_diff = year_lo_diff.add(monthDev);
					bean.setYearDays(year_lo_diff);
				}
			}
		}

		System.out.println("Query Report SQL: " + (System.currentTimeMillis() - start));
		start = System.currentTimeMillis();

		//Query fly_strength
		if (isQuery) {
			StringBuffer sb = new StringBuffer(256);
			for (int i = 0; i < PAGE_SIZE && i < result.size(); i++) {
				sb.append("'").append(result.get(i).getStaffNum()).append("',");
			}

			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
			}

			staffNumList.clear();
			staffNumList.add(sb.toString());
		}

		for (int i = 0; i < result.size(); i++) {
			InternationalNightBean bean = result.get(i);
			list.add(bean);
		}

		// One fly strength query per requested month; its rows are matched back through staffMap,
		// so staff or months without a report bean are ignored.
		for (Date month : months) {
			String monthStr = getMonDate(month);

			String sql = this.createFlyStrengthSql(queryParams, staffNumList, monthStr);
			List<Map<String, Object>> fly_strengths = getCmrsReportApplication().simpleQuery(sql);
			for (Map<String, Object> map : fly_strengths) {
				String staff_num = (String) map.get("STAFF_NUM");
				String fly_strength = (String) map.get("FLY_STRENGTH");

				Map<String, InternationalNightBean> monthBeans = staffMap.get(staff_num);
				if (monthBeans == null) {
					continue;
				}

				InternationalNightBean bean = monthBeans.get(monthStr);
				if (bean == null) {
					continue;
				}

				bean.setFlyStrength(fly_strength);
			}
		}

		System.out.println("Query fly_strength SQL: " + (System.currentTimeMillis() - start));

		// Final display values: every output bean gets the detail label, "M" becomes the male
		// label and any other value the female one, and a missing fly strength gets a placeholder
		// label. Sex must be non-null here; it was copied from the first query's rows.
		for (InternationalNightBean bean : list) {
			bean.setDetail("详细");
			bean.setSex(bean.getSex().equals("M") ? "男" : "女");
			bean.setFlyStrength(bean.getFlyStrength() == null ? "无飞行实力" : bean.getFlyStrength());
		}

		return list;
	}

	@Override
	public String createSQL(QueryParams queryParams) {
		// Only the first requested month decides the year; strYear is an SQL expression, not a
		// number, pasted into each date window below.
		String[] mons = queryParams.getMonths().split(",");
		String strYear = "to_char(to_date('" + mons[0].replace("'", "''") + "','yyyy/MM'),'yyyy')";
		String company = queryParams.getCompany() == null ? null : queryParams.getCompany().replace("'", "''");
		String rank = queryParams.wrapParams4INSQL(queryParams.getPeopleRank());
		String fleetCd = queryParams.wrapParams4INSQL(queryParams.getFleetCd());
		String passportType = queryParams.wrapParams4INSQL(queryParams.getPassportType());
		String peopleQualification = queryParams.wrapParams4INSQL(queryParams.getPeopleQualification());

		String s_rank = "", s_fleetCd = "";
		if (false == queryParams.ignoreParam(queryParams.getPeopleRank())) {
			s_rank = " and cr.rank_cd in(" + rank + ")";
			// NOT_S/S is swapped for a fixed list of rank codes, and s_rank is set again
			// afterwards so the expanded list is what reaches the SQL.
			if (rank.equals("'NOT_S/S'")) {
				rank = "'DA','HA','FAT','BAT','AT','SG'";
			}

			s_rank = " and cr.rank_cd in(" + rank + ")";
		}

		if (false == queryParams.ignoreParam(queryParams.getFleetCd())) {
			s_fleetCd = " and cf.fleet_cd in (" + fleetCd + ")";
		}

		String s_passportType = "";
		String s_peopleQualification = "";
		if (false == queryParams.ignoreParam(queryParams.getPassportType())) {
			String allPassPort = " ";
			// ALL keeps the passport check without a type filter, so any passport valid in the
			// year qualifies.
			if (!queryParams.getPassportType().equals("ALL")) {
				allPassPort = " and cp.passport_type in(" + passportType + ") ";
			}
			s_passportType = "and exists (select 1 from crew_passport_v cp where cp.staff_num=c.staff_num and extract(YEAR from cp.eff_dt)<" + strYear + "+1\n"
					+ "    and (cp.exp_dt is null or extract(YEAR from cp.exp_dt)>=" + strYear + ")  " + allPassPort + ")\n";

			// NONE drops the passport condition altogether.
			if (queryParams.getPassportType().equals("NONE")) {
				s_passportType = "";
			}
		}

		if (false == queryParams.ignoreParam(queryParams.getPeopleQualification())) {
			s_peopleQualification = " and cq.qual_cd in(" + peopleQualification + ")";
		}

		String s_sex = "";
		if (false == queryParams.ignoreParam(queryParams.getSex())) {
			s_sex = " and c.sex='" + queryParams.getSex().replace("'", "''") + "'";
		}

		String s_nationalityCode = "";
		if (false == queryParams.ignoreParam(queryParams.getNationalityCode())) {
			s_nationalityCode = " and c.nationality_cd='" + queryParams.getNationalityCode().replace("'", "''") + "'";
		}

		String s_staffNum = "", sqlStaff = "";
		if (false == queryParams.ignoreParam(queryParams.getStaffNum())) {
			s_staffNum = " and c.staff_num='" + queryParams.getStaffNum().replace("'", "''") + "'";

		}

		String s_peopleType = "";
		if (false == queryParams.ignoreParam(queryParams.getPeopleType())) {
			// Y keeps only staff found in crew_management_v, N only staff not found there; any
			// other value adds nothing.
			if ("Y".equals(queryParams.getPeopleType())) {
				s_peopleType = " and exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM)";
			}
			if ("N".equals(queryParams.getPeopleType())) {
				s_peopleType = " and not exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM)";
			}
		}

		// Each exists block keeps a record valid at some time in the year: effective year below
		// year+1 and expiry empty or in that year or later. Staff also need non_crew_ind 'N', a
		// base equal to the company, and fleet, rank and qualification records in that year;
		// optional filters narrow the matching subquery or crew_v itself.
		String sql = "select distinct STAFF_NUM, c.SEX from crew_v c\n"
				+ "where 1=1 "
				+ s_nationalityCode
				+ " and c.non_crew_ind='N' \n"
				+ "and exists (select 1 from crew_base_v cb where cb.staff_num=c.staff_num and extract(YEAR from cb.eff_dt)<" + strYear + "+1\n"
				+ "    and (cb.exp_dt is null or extract(YEAR from cb.exp_dt)>=" + strYear + ") and cb.base = '" + company + "')"
				+ "and exists (select 1 from crew_fleet_v cf where cf.staff_num=c.staff_num and extract(YEAR from cf.eff_dt)<" + strYear + "+1\n"
				+ "    and (cf.exp_dt is null or extract(YEAR from cf.exp_dt)>=" + strYear + ")  " + "" + s_fleetCd + " )\n"
				+ "and exists (select 1 from crew_rank_v cr where cr.staff_num=c.staff_num and extract(YEAR from cr.eff_dt)<" + strYear + "+1\n"
				+ "    and (cr.exp_dt is null or extract(YEAR from cr.exp_dt)>=" + strYear + ")  " + "" + s_rank + " )\n"
				+ s_passportType
				+ s_peopleType
				+ "and exists (select 1 from crew_qualifications_v cq where cq.staff_num=c.staff_num and extract(YEAR from cq.issued_dts)<" + strYear + "+1\n"
				+ "    and (cq.expiry_dts is null or extract(YEAR from cq.expiry_dts)>=" + strYear + ") " + "" + s_peopleQualification + " )\n"
				+ s_sex + ""
				+ s_staffNum;

		return sql;
	}

	private String createFlyStrengthSql(QueryParams queryParams, List<String> staffNumList, String monthStr) {
		// For each staff, the month's crew_stat_v rows are scanned for thirteen fixed codes; each
		// code found in any row adds "code," and rtrim strips the final comma, so two matches give
		// two codes joined by one comma, in the fixed order. monthStr must be "yyyy/MM" text to
		// match to_char.
		String sql = "select STAFF_NUM,rtrim((fs_1||fs_2||fs_3||fs_4||fs_5||fs_6||fs_7||fs_8||fs_9||fs_10||fs_11||fs_12||fs_13),',') FLY_STRENGTH\n" +
				"from\n" +
				"(select t.staff_num,\n" +
				"max(decode(case when instr(t.fly_strength,'345')>0 then '345' else '' end,'345','345,',null)) fs_1,\n" +
				"max(decode(case when instr(t.fly_strength,'383')>0 then '383' else '' end,'383','383,',null)) fs_2,\n" +
				"max(decode(case when instr(t.fly_strength,'379')>0 then '379' else '' end,'379','379,',null)) fs_3,\n" +
				"max(decode(case when instr(t.fly_strength,'387')>0 then '387' else '' end,'387','387,',null)) fs_4,\n" +
				"max(decode(case when instr(t.fly_strength,'395')>0 then '395' else '' end,'395','395,',null)) fs_5,\n" +
				"max(decode(case when instr(t.fly_strength,'339')>0 then '339' else '' end,'339','339,',null)) fs_6,\n" +
				"max(decode(case when instr(t.fly_strength,'359')>0 then '359' else '' end,'359','359,',null)) fs_7,\n" +
				"max(decode(case when instr(t.fly_strength,'321')>0 then '321' else '' end,'321','321,',null)) fs_8,\n" +
				"max(decode(case when instr(t.fly_strength,'301')>0 then '301' else '' end,'301','301,',null)) fs_9,\n" +
				"max(decode(case when instr(t.fly_strength,'381')>0 then '381' else '' end,'381','381,',null)) fs_10,\n" +
				"max(decode(case when instr(t.fly_strength,'347')>0 then '347' else '' end,'347','347,',null)) fs_11,\n" +
				"max(decode(case when instr(t.fly_strength,'327')>0 then '327' else '' end,'327','327,',null)) fs_12,\n" +
				"max(decode(case when instr(t.fly_strength,'365')>0 then '365' else '' end,'365','365,',null)) fs_13\n" +
				"from crew_stat_v t\n" +
				"where " + this.genSqlInClause("t.staff_num", staffNumList) + " and to_char(t.cal_dt,'yyyy/mm')='" + monthStr + "' and t.fly_strength is not null\n" +
				"group by t.staff_num)";
		return sql;
	}

	private String createReportySql(QueryParams queryParams, List<String> staffNumList) {
		String[] mons = queryParams.getMonths().split(",");
		// Same first-month year expression as createSQL.
		String strYear = "to_char(to_date('" + mons[0].replace("'", "''") + "','yyyy/MM'),'yyyy')";

		// rvalue_v keeps, for that year, fairness rows whose start date is the first day of a
		// month and end date the last day (the day before the start and the day after the end fall
		// in other months), with all six values present, keyed by "yyyy/mm".
		String sql = "select * from ( "
				+ "with rvalue_v as (select to_char(rpc.str_dt,'yyyy/mm') MONTH,rpc.INT_CA_MG_LH,rpc.INT_CA_MG_MS,rpc.INT_CA_LH,rpc.INT_CA_MS,rpc.INT_CA_SG_LH,rpc.INT_CA_SG_MS from ro_predict_crew_fairness_v rpc\n"
				+ " where rpc.int_ca_mg_lh is not null and rpc.int_ca_mg_ms is not null and rpc.int_ca_lh is not null\n"
				+ " and rpc.int_ca_ms is not null and rpc.int_ca_sg_lh is not null and rpc.int_ca_sg_ms is not null\n"
				+ " and extract(YEAR from rpc.str_dt)=" + strYear + "\n"
				+ " and to_char(rpc.str_dt,'yyyy/mm')<>to_char(rpc.str_dt-1,'yyyy/mm')\n"
				+ " and to_char(rpc.end_dt,'yyyy/mm')<>to_char(rpc.end_dt+1,'yyyy/mm'))\n"
				+ "select cs.STAFF_NUM,to_char(cs.CAL_DT,'yyyy/mm') CAL_MONTH,sum(cs.REMOTE_I_LO) REMOTE_I_LO,sum(cs.S_ASIA_LO) S_ASIA_LO\n"
				+ ",sum(cs.REMOTE_I_LO+cs.S_ASIA_LO) LO_DAYS,sum(decode((cs.REMOTE_WORKDAY+cs.MIDDLE_SHORT_WORKDAY)*cs.WORK_DAY,2,1,1,1,0)) ABS_WORK_DAY\n"
				+ ",sum(decode((cs.REMOTE_WORKDAY+cs.MIDDLE_SHORT_WORKDAY)*cs.WORK_DAY,2,1,1,1,0)*nvl(\n"
				+ "case when cs.CAB_GRP_CD=0 then rv.INT_CA_MG_LH\n"
				+ "when cs.CAB_GRP_CD=1 then rv.INT_CA_MG_MS\n"
				+ "when cs.CAB_GRP_CD=2 then rv.INT_CA_LH\n"
				+ "when cs.CAB_GRP_CD=3 then rv.INT_CA_MS\n"
				+ "when cs.CAB_GRP_CD=4 then rv.INT_CA_SG_LH\n"
				+ "when cs.CAB_GRP_CD=5 then rv.INT_CA_SG_MS\n"
				+ "when cs.CAB_GRP_CD=6 then rv.INT_CA_SG_LH*1.5\n"
				+ "when cs.CAB_GRP_CD=7 then rv.INT_CA_SG_MS*1.5 else 0 end, 0)) MON_DEV_LO_DAYS,\n"
				+ "sum(cs.REMOTE_I_LO+cs.S_ASIA_LO)+nvl(max(clg.days),0) FAKE_LO_DAYS\n"
				+ "from crew_stat_v cs\n"
				+ "left join rvalue_v rv on rv.MONTH=to_char(cs.CAL_DT,'yyyy/mm')\n"
				+ "left join (select STAFF_NUM,to_char(STR_DT,'yyyy/mm') MONTH,sum(DAYS) DAYS from crew_lo_giveup_v where INTL_IND='I' group by STAFF_NUM,to_char(STR_DT,'yyyy/mm')) clg on clg.STAFF_NUM=cs.staff_num and clg.MONTH=to_char(cs.CAL_DT,'yyyy/mm')\n"
				+ "where extract(YEAR from cal_dt)=" + strYear + "\n"
				+ "and " + this.genSqlInClause("cs.staff_num", staffNumList) + " \n"
				+ "group by cs.staff_num,to_char(cs.CAL_DT,'yyyy/mm')\n "
				+ ") where replace(CAL_MONTH,'/','') in (" + queryParams.wrapParams4INSQL(queryParams.getMonths()) + ")";

		// The grouped query yields one row per staff and month. ABS_WORK_DAY counts a day as 1
		// when (remote plus middle-short workday) times WORK_DAY is 1 or 2. MON_DEV_LO_DAYS sums
		// that flag times the cabin group's value: groups 0 to 5 take the six columns, 6 and 7
		// take 1.5 times the SG columns, other groups or months without rvalue_v give 0.
		// FAKE_LO_DAYS adds the month's summed giveup days with INTL_IND 'I'. The outer filter
		// strips slashes so CAL_MONTH matches "yyyyMM" months.
		return sql;
	}

	private String genSqlInClause(String alias, List<String> list) {
		// An empty chunk list gives an always-true condition, so no staff filter is applied.
		if (list.isEmpty()) {
			return " 1=1 ";
		}
		StringBuffer in = new StringBuffer(1024);
		in.append("(");
		for (String str : list) {
			// Each chunk becomes its own IN list joined by "or", e.g. two chunks give
			// "(cs.staff_num in (...) or cs.staff_num in (...))".
			in.append(alias).append(" in (").append(str).append(") or ");
		}

		if (in.length() > 1) {
			// Cuts the trailing " or " (four characters) before closing the bracket.
			in.setLength(in.length() - 4);
			in.append(")");
			return in.toString();
		} else {
			return " 1=1 ";
		}
	}

	/**
	 * Joins the map's keys in its iteration order with commas and no trailing comma; an empty map
	 * gives an empty string.
	 */
	public static String getFlyStrength(Map<?, ?> map) {
		StringBuffer sb = new StringBuffer(128);
		for (Object key : map.keySet()) {
			sb.append(key).append(',');
		}

		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}

		return sb.toString();
	}

	public static String[] getSeasonMonth(Date month) {
		String[] season = new String[3];

		Calendar cal = Calendar.getInstance();
		cal.setTime(month);
		// The day is set to 1 first so changing the month cannot roll over, e.g. a date on the
		// 31st moved to a 30-day month would otherwise land in the month after.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar months are zero-based, so 0-2, 3-5, 6-8 and 9-11 are the four quarters, each
		// returned as three "yyyy/MM" strings.
		int mon = cal.get(Calendar.MONTH);

		if (mon < 3) {
			cal.set(Calendar.MONTH, 0);
			season[0] = getMonDate(cal.getTime());

			cal.set(Calendar.MONTH, 1);
			season[1] = getMonDate(cal.getTime());

			cal.set(Calendar.MONTH, 2);
			season[2] = getMonDate(cal.getTime());
		} else if (mon < 6) {
			cal.set(Calendar.MONTH, 3);
			season[0] = getMonDate(cal.getTime());

			cal.set(Calendar.MONTH, 4);
			season[1] = getMonDate(cal.getTime());

			cal.set(Calendar.MONTH, 5);
			season[2] = getMonDate(cal.getTime());
		} else if (mon < 9) {
			cal.set(Calendar.MONTH, 6);
			season[0] = getMonDate(cal.getTime());

			cal.set(Calendar.MONTH, 7);
			season[1] = getMonDate(cal.getTime());

			cal.set(Calendar.MONTH, 8);
			season[2] = getMonDate(cal.getTime());
		} else {
			cal.set(Calendar.MONTH, 9);
			season[0] = getMonDate(cal.getTime());

			cal.set(Calendar.MONTH, 10);
			season[1] = getMonDate(cal.getTime());

			cal.set(Calendar.MONTH, 11);
			season[2] = getMonDate(cal.getTime());
		}

		return season;
	}

	public static String[] getYearMonth(Date month) {
		List<String> yearMonth = new ArrayList<String>();

		Calendar cal = Calendar.getInstance();
		cal.setTime(month);
		// Collects the twelve "yyyy/MM" strings of the date's year, starting with month 0.
		for (int i = 0; i <= 11; i++) {
			cal.set(Calendar.MONTH, i);
			yearMonth.add(getMonDate(cal.getTime()));
		}

		return yearMonth.toArray(new String[0]);
	}

	public static int getInt(Map<String, Object> map, String name) {
		// A missing key gives 0; a value that is not a Number throws ClassCastException.
		Number i = (Number) map.get(name);
		return i == null ? 0 : i.intValue();
	}

	public static float getFloat(Map<String, Object> map, String name) {
		Number i = (Number) map.get(name);
		return i == null ? 0.0f : i.floatValue();
	}

	public static String getMonDate(Date date) {
		// A new SimpleDateFormat per call, since one instance cannot be shared between threads.
		return new SimpleDateFormat("yyyy/MM").format(date);
	}

	public static Date getMonDate(String date) {
		try {
			// Expects "yyyyMM" text, the form of the months in QueryParams; returns null after
			// printing the trace when parsing fails.
			return new SimpleDateFormat("yyyyMM").parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Date getDate(String date) {
		try {
			// Day-precision counterpart using "yyyy/MM/dd"; returns null on text it cannot parse.
			return new SimpleDateFormat("yyyy/MM/dd").parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getDate(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd").format(date);
	}

	@Override
	public void bussinessCheck(QueryParams queryParams) throws CmrsAppException {
		String[] months = queryParams.getMonths().split(",");
		String month_s = queryParams.wrapParams4INSQL(queryParams.getMonths());
		// ALL becomes 25 consecutive months, from twelve months ahead to twelve months back of
		// now, comma-joined with no trailing comma and then wrapped for the IN list.
		if (month_s.equals("'ALL'")) {
			month_s = "";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
			for (int i = 12; i >= -12; i--) {
				Calendar c = Calendar.getInstance(); // 当时的日期和时间
				c.add(Calendar.MONTH, i);// 今天+i月
				String dateStr = sdf.format(c.getTime());
				month_s += dateStr;
				if (i > -12) {
					month_s += ",";
				}
			}
			months = month_s.split(",");
			month_s = queryParams.wrapParams4INSQL(month_s);
		}
		String sql = "";
		// Counts, per "yyyymm" month, fairness rows spanning exactly one whole calendar month with
		// all six values present, the same rows rvalue_v in createReportySql uses.
		sql = "Select  count(*) as cnt ,to_char(rpc.str_dt, 'yyyymm') as months\n"
				+ "  from RO_PREDICT_CREW_FAIRNESS_v rpc\n"
				+ " where to_char(rpc.str_dt, 'yyyymm') in ( " + month_s + ")\n"
				+ "   and to_char(rpc.str_dt, 'yyyymm') <> to_char(rpc.str_dt - 1, 'yyyymm')\n"
				+ "   and to_char(rpc.end_dt, 'yyyymm') <> to_char(rpc.end_dt + 1, 'yyyymm')\n"
				+ "   and rpc.int_ca_mg_lh is not null\n"
				+ "   and rpc.int_ca_mg_ms is not null\n"
				+ "   and rpc.int_ca_lh is not null\n"
				+ "   and rpc.int_ca_ms is not null\n"
				+ "   and rpc.int_ca_sg_lh is not null\n"
				+ "   and rpc.int_ca_sg_ms is not null group by To_char(rpc.STR_dt, 'yyyymm')";
		List<Map<String, Object>> list = getCmrsReportApplication().simpleQuery(sql);
		String msg = "";
		String monthRun = "";
		// Months with at least one such row are gathered into comma-joined text.
		for (int j = 0; j < list.size(); j++) {
			if (Integer.parseInt(list.get(j).get("CNT")
					.toString()) > 0) {
				monthRun += list.get(j).get("MONTHS")
						.toString() + ",";
			}

		}
		for (int j = 0; j < months.length; j++) {
			// A requested month counts as ready when its text occurs anywhere in that joined text.
			if (monthRun.indexOf(months[j]) == -1) {
				msg += months[j] + ",";
			}
		}
		System.out.println(msg);
		// No rows at all means every requested month is reported missing.
		if (list.size() == 0) {
			msg = "";
			for (int j = 0; j < months.length; j++) {
				msg = msg + months[j];
				if (j < months.length - 1) {
					msg = msg + ",";
				}
			}
		}
		// Any missing month stops the report with an exception naming the months and how many
		// there are.
		if (! msg.equals("")) {
			int k = msg.length() / 40;
			String s = "";
			for (int a = 0; a < k; a++) {
				if (a < k - 1) {
					s = s + msg.substring(a * 40, (1 + a) * 40) + "\n";
				} else {
					s = s + msg.indexOf(a * 40, msg.length());
				}
			}
			String[] msgs = msg.split(",");
			throw new CmrsAppException(msg + "这" + msgs.length + "个月还没有运行自动排班，请重新选择月份");
		}

	}

	@Override
	public Class<InternationalNightBean> getBeanClass() {
	return InternationalNightBean.class;
}

	@Override
	public Map createReportParams(QueryParams queryParams) {
		// Only the report name is supplied as a report parameter.
		Map map = new HashMap();
		map.put("reportName","国际过夜");
		return map;
	}

	@Override
	public PageItem subscriptPageItem() {
		// The page shows a date picker and paging with PAGE_SIZE rows, offers the listed filter
		// fields, and binds the two nightType values to the given names on page change.
		PageItem pageItem = new PageItem();
		pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
		pageItem.setCommonTemplate(false);
		pageItem.setShowPage(PageItem.YesOrNo.Y);
		pageItem.setPageSize(PAGE_SIZE);
		pageItem.setIncludeItem("company,nightType,fleetCd,peopleType,peopleQualification,peopleRank,passportType,sex,nationalityCode,staffNum,Months");
		pageItem.setBindPageChangeData("nightType", "{'N':'DomesNight','Y':'InternationalNight'}");
		return pageItem;
	}
}
