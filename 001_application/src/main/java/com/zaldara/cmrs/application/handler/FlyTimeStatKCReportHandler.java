/*
 * Produces the monthly average flying-hours report for a crew group. It first builds SQL from the
 * filters in QueryParams, then relabels the coded columns of each result row. createSQL's decode
 * expressions yield the codes that afterProcess translates, so the two must stay in step.
 * getBeanClass gives FlyTimeStatKCBean as the row type, createReportParams supplies the title, and
 * subscriptPageItem describes the page's filter inputs.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.FlyTimeStatKCBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 客舱月均飞行小时统计表
 *
 */
@Component("FlyTimeStatKCReportHandler")
public class FlyTimeStatKCReportHandler extends GenericsReportModel<FlyTimeStatKCBean> {

	/**
	 * Returns the same list after updating each bean. peopleType values other than leader, manager
	 * and normal become empty strings, and unknown rankCode values are kept. Any null among the
	 * three fields throws NullPointerException.
	 */
	@Override
	public List<FlyTimeStatKCBean> afterProcess(List<FlyTimeStatKCBean> list, QueryParams queryParams) {
		for (FlyTimeStatKCBean f : list) {
			f.setCompany(baseToCn(f.getCompany()));

			String peopleType = "";
			if(f.getPeopleType().equals("leader")){
				peopleType="3领导与局方";
			}else if(f.getPeopleType().equals("manager")){
				peopleType="2干部人员";
			}else if(f.getPeopleType().equals("normal")){
				peopleType="1普通人员";
			}
			f.setPeopleType(peopleType);


			// Only CAP, FO/SO and OTHER come from the query. The digit prefix orders the labels as
			// strings.
			if (f.getRankCode().equals("CAP"))
				f.setRankCode("1机长");
			else if (f.getRankCode().equals("FO/SO"))
				f.setRankCode("2副驾驶");
			else if (f.getRankCode().equals("OTHER"))
				f.setRankCode("3其他");
		}
		return list;
	}

	/**
	 * Returns the city name for a known base code, or the input itself otherwise; for example
	 * "CAN" yields "广州".
	 */
	public String baseToCn(String s) {
		if (s.equals("CAN"))
			s = "广州";
		else if (s.equals("CGO"))
			s = "郑州";
		else if (s.equals("CGQ"))
			s = "长春";
		else if (s.equals("CKG"))
			s = "重庆";
		else if (s.equals("DLC"))
			s = "大连";
		else if (s.equals("HAK"))
			s = "海口";
		else if (s.equals("HHA"))
			s = "长沙";
		else if (s.equals("HRB"))
			s = "哈尔滨";
		else if (s.equals("KWE"))
			s = "贵阳";
		else if (s.equals("KWL"))
			s = "桂林";
		else if (s.equals("PEK"))
			s = "北京";
		else if (s.equals("SHE"))
			s = "沈阳";
		else if (s.equals("SWA"))
			s = "汕头";
		else if (s.equals("SYX"))
			s = "三亚";
		else if (s.equals("SZX"))
			s = "深圳";
		else if (s.equals("URC"))
			s = "乌鲁木齐";
		else if (s.equals("WUH"))
			s = "武汉";
		else if (s.equals("ZUH"))
			s = "珠海";
		return s;
	}

	/**
	 * Concatenates a fixed query template with filter fragments. Each filter fragment is empty
	 * when ignoreParam skips it, or is an IN list from wrapParams4INSQL. Fragment spacing and
	 * newlines matter because there is no separator between pieces.
	 */
	@Override
	public String createSQL(QueryParams queryParams) {

		String company = queryParams.getCompany();
		String department = queryParams.getDepartment();
		String fleetGrp = queryParams.getFleetGrp();
		String rank = queryParams.getStaffRank();
		String staffTypes = queryParams.getStaffTypes();
		String month = queryParams.getMonth();
		// month is placed inside SQL string literals, so quotes are escaped
		if (month != null) {
			// Doubling quotes keeps a quote inside month from ending the to_date literal.
			month = month.replace("'", "''");
		}

		String companysql = "";// 员工所属基地
		if (!queryParams.ignoreParam(company)) {

			companysql = " and cb.base in (" + queryParams.wrapParams4INSQL(company) + ")\n";
		}
		// This default drops rank S/S. A chosen rank list replaces it, so S/S returns if it is
		// chosen.
		String rankSql = " and cr.rank_cd<>'S/S'\n";// 员工职级

		if (!queryParams.ignoreParam(rank)) {
			rankSql = "and cr.rank_cd  in(" + queryParams.wrapParams4INSQL(rank) + ") \n";
		}

		// Appears only inside the temp definition used for FLY, so other departments ignore the
		// fleet group filter.
		String fleetGrpSql = "";
		if (!queryParams.ignoreParam(fleetGrp)) {
			fleetGrpSql = "and fg.fleet_grp_cd in(" + queryParams.wrapParams4INSQL(fleetGrp) + ") ";
		}

		// 部门 ,机组显示vfleet_grp_v
		String departmentFlySql = "";
		String departmentFlySql_1 = "";
		String departmentFlySql_2 = "";
		String departmentFlySql_3 = "";
		String departmentFlySql_4 = "";

		String departmentSql = "";
		String departmentSql1 = "";
		// Null adds no department filter. FLY requires non_crew_ind 'Y'; CABIN, DEFEND and any
		// other value require 'N'. CABIN and DEFEND also join crew_coverrank_v and split on
		// whether rank and coverage rank together contain SG.
		if (department != null) {
			if (department.equals("FLY")) {

				departmentSql1 = "and c.non_crew_ind='Y' \n";
				// temp is the distinct staff and fleet-group pairs active in the month with fd_ind
				// 'Y'. The join, the fleetGrp column and its group-by entry must always be added
				// together.
				departmentFlySql = "With temp as(select distinct staff_num,fleet_grp_cd from crew_fleet_v cf,fleet_grp_v fg where\n"
						+ "Cf.fleet_cd=fg.fleet_cd and  cf.EFF_DT<= last_day(to_date('"
						+ month
						+ "','yyyymm')) and fg.fd_ind='Y'\n"
						+ "and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('"
						+ month + "','yyyymm')\n" + fleetGrpSql + ")\n ";
				departmentFlySql_1 = " inner join temp on  c.staff_num=temp.staff_num\n";
				departmentFlySql_2 = "temp.fleet_grp_cd as fleetGrp,\n";
				departmentFlySql_4 = "temp.fleet_grp_cd,\n";
			} else if (department.equals("CABIN")) {
				departmentSql = " ,crew_coverrank_v cc ";
				departmentSql1 = " and  c.staff_num=cc.staff_num and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) not like'%SG%' \n";
			} else if (department.equals("DEFEND")) {
				departmentSql = " ,crew_coverrank_v cc ";
				departmentSql1 = "and c.staff_num=cc.staff_num and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) like '%SG%' \n";
			} else {
				departmentSql1 = "and c.non_crew_ind='N' \n";
			}
		}

		String levelSql = "";
		if (!queryParams.ignoreParam(staffTypes)) {

			levelSql = " and cm.level_cd in(" + queryParams.wrapParams4INSQL(staffTypes) + ")\n";

		}

		// cnt divides summed fly_hr by 60 times the distinct staff count. For 2 staff totalling
		// 7260, that is 7260/120 = 60.5, which contains '.' and is formatted as "60.50". An exact
		// 60 stays "60". Base and rank rows are matched to each day's validity window, and the
		// group by copies both decode expressions.
		String sql = departmentFlySql + "select\n" + departmentFlySql_2
				+ "case when INSTR(trim(to_char(sum(cs.fly_hr)/(count(distinct cs.staff_num)*60))),'.') >0 " +
				"then trim(to_char(sum(cs.fly_hr)/(count(distinct cs.staff_num)*60),'999999999.99')) " +
				"else  to_char(sum(cs.fly_hr)/(count(distinct cs.staff_num)*60))  end  as cnt,\n"
				+ "cb.base as company,\n"
				+ "decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal') as peopleType,\n"
				+ "decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER') as rankCode\n"
				+ "\n" + "from\n"
				+ " crew_v c "


				+ " inner join  crew_stat_v cs  on  c.staff_num=cs.staff_num\n" +

				" inner join  crew_base_v cb on c.staff_num=cb.staff_num\n" +
				" inner join crew_rank_v cr on c.staff_num=cr.staff_num" +
				" inner join crew_management_v cm on c.staff_num=cm.staff_num \n"+

				departmentSql +

				departmentFlySql_1 +
				"where\n" +
				"cs.cal_dt between to_date('" + month + "','yyyymm') and last_day(to_date('" + month + "','yyyymm'))\n" +
				" and nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt +1\n" +
				rankSql +
				levelSql +

				departmentSql1

				+ " and cb.EFF_DT< cs.cal_dt +1\n" +
				" and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" +
				companysql + " and cr.EFF_DT< cs.cal_dt +1\n" +
				" and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" +

				"\n" + "  group by\n" + departmentFlySql_4

				+ "cb.base,\n"
				+ "decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal'),\n"
				+ "decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER')";
		return sql;
	}

	@Override
	public Class<FlyTimeStatKCBean> getBeanClass() {
		return FlyTimeStatKCBean.class;
	}

	/**
	 * Returns only the title and ignores queryParams.
	 */
	@Override
	public Map<?, ?> createReportParams(QueryParams queryParams) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", "客舱月均飞行小时统计表");
		return params;
	}

	// 页面主旨信息搜集，页面布局
	@Override
	public PageItem subscriptPageItem() {
		// Turns off the date picker and paging, and lists the filter fields createSQL reads, along
		// with statType.
		PageItem page = new PageItem();
		page.setShowDatePicker(PageItem.YesOrNo.N);
		page.setShowPage(PageItem.YesOrNo.N);
		page.setIncludeItem("company,department,fleetGrp,staffRank,staffTypes,month,statType");
		// Ties each statType value to a report name.
		page.setBindPageChangeData("statType","{'NORMAL':'FlyTimeStat','WARNING':'FlyTimeStatWarning','ZERO':'FlyTimeStatZero'}");
		return page;
	}
}
