/*
 * Builds and post-processes a daily report that counts crew on non-productive duties per date and
 * rank, alongside overnight counts and the share of non-productive crew. The generic report model
 * calls createSQL with the user's filters and getBeanClass for the row type, then passes the rows
 * to afterProcess. afterProcess rewrites duty and rank codes into labels that begin with a sort
 * digit. createReportParams supplies the header values, and subscriptPageItem declares which
 * filter inputs the page shows. Those inputs are the QueryParams fields that createSQL reads.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.NonProductiveDutyBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.constants.E_Base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 *	非生产任务制表
 * Packagename : com.zaldara.cmrs.application.handler
 *
 */
@Component("NonProductiveDutyReportHandler")
public class NonProductiveDutyReportHandler extends GenericsReportModel<NonProductiveDutyBean> {

	/**
	 * Rewrites each row's duty_code and rank_cd in place into display labels whose leading digit
	 * sets their text sort order, then returns the same list. No rows are added or removed. Each
	 * bean needs a non-null duty_code and rank_cd, since equals is called on them. Example: within
	 * one date and rank, the single duty counts (prefix 1) come first, then NP_Crew_Total (prefix
	 * 2), then Percentage (prefix 3). Duty codes not listed keep their raw value.
	 */
	@Override
	public List<NonProductiveDutyBean> afterProcess(List<NonProductiveDutyBean> cols,QueryParams queryParam) {
		Iterator<NonProductiveDutyBean> it = cols.iterator();
		while(it.hasNext()) {
			NonProductiveDutyBean bean = it.next();
			//命名已解决报表排序问题
			if(bean.getDuty_code().equals("CrewTotal")) {
				bean.setDuty_code("2总飞行人数");
			}else if(bean.getDuty_code().equals("FLY")) {
				bean.setDuty_code("1飞行");
			}else if(bean.getDuty_code().equals("LO")) {
				bean.setDuty_code("1过夜");//过夜
			}else if(bean.getDuty_code().equals("NP_Crew_Total")) {
				bean.setDuty_code("2非飞行总数");
			}else if(bean.getDuty_code().equals("Percentage")) {
				bean.setDuty_code("3非飞行比率");
			}else if(bean.getDuty_code().equals("SICK_LWOP")) {
				bean.setDuty_code("1病事假");
			}else if(bean.getDuty_code().equals("GRD")) {
				bean.setDuty_code("1地面班");
			}else if(bean.getDuty_code().equals("BUSINESS")) {
				bean.setDuty_code("1公务");
			}else if(bean.getDuty_code().equals("ALV")) {
				bean.setDuty_code("1公休假");
			}else if(bean.getDuty_code().equals("OTHER_LVE")) {
				bean.setDuty_code("1其他休假");
			}else if(bean.getDuty_code().equals("TRAINING")) {
				bean.setDuty_code("1训练");
			}else if(bean.getDuty_code().equals("SIM")) {
				bean.setDuty_code("1模拟机");
			}else if(bean.getDuty_code().equals("MAT_LVE")) {
				bean.setDuty_code("1孕产假");
			}else if(bean.getDuty_code().equals("PENALTY_FLY")) {
				bean.setDuty_code("1停飞");
			}
			//解决rank_cd排序问题
			if(bean.getRank_cd().equals("CAP")) {
				bean.setRank_cd("1机长");
			}else if(bean.getRank_cd().equals("FO/SO")) {
				bean.setRank_cd("2副驾驶");
			}else if(bean.getRank_cd().equals("OTHER")) {
				bean.setRank_cd("3其他");
			} else if(bean.getRank_cd().equals("DA")){
			    bean.setRank_cd("1DA");
            } else if(bean.getRank_cd().equals("HA")){
			    bean.setRank_cd("2HA");
            } else if(bean.getRank_cd().equals("FAT/BAT")){
			    bean.setRank_cd("3FAT/BAT");
            } else if(bean.getRank_cd().equals("AT")){
			    bean.setRank_cd("4AT");
            }
            else {
				// Any other rank gets prefix 9. For example, a rank XY becomes 9XY and sorts after
				// every mapped rank.
				bean.setRank_cd("9"+bean.getRank_cd());
			}
		}
		return cols;
	}

	/**
	 * Assembles one Oracle query by splicing filter fragments into five subqueries. Every fragment
	 * is computed before the concatenation, so each filter applies identically to the totals, the
	 * ratio and the detail rows. Dates must arrive as MM/dd/yyyy text, matching the to_date masks
	 * below.
	 */
	@Override
	public String createSQL(QueryParams queryParams) {
		String company = queryParams.getCompany();
		String startDate = queryParams.getStartDate();
		String endDate = queryParams.getEndDate();
		String department = queryParams.getDepartment();
		String fleetGrp = queryParams.getFleetGrp();
		String staffRank = queryParams.getStaffRank();
		String staffTypes = queryParams.getStaffTypes();
		String dutyCode = queryParams.getDutyCode();
		String companySql = "";
		// The company filter becomes an IN list on cb.base and is added to every subquery's where
		// clause.
		if (!queryParams.ignoreParam(company)) {
			companySql = " and cb.base in (" + queryParams.wrapParams4INSQL(company) + ")";
		}
        // A missing date falls back to a fixed wide bound, so the between clauses always receive a
        // literal.
        if (startDate == null) {
            startDate = "10/10/2000";
        }
        if (endDate == null) {
            endDate = "10/10/2099";
        }
        // escape quotes of values placed inside SQL string literals
        startDate = startDate.replace("'", "''");
        endDate = endDate.replace("'", "''");
        String fleetGrp_sql = "";
        // Null is replaced by an empty string before ignoreParam sees it. When the filter applies,
        // crew_management_v is joined on staff_num and level_cd is restricted to the chosen types.
        if (staffTypes == null) {
            staffTypes = "";
        }
        String staffTypes_sql_1 = "";
        String staffTypes_sql_2 = "";
        String staffTypes_sql_3 = "";
        if (!queryParams.ignoreParam(staffTypes)) {
            staffTypes_sql_1 = " ,crew_management_v cm ";
            staffTypes_sql_2 = " and c.staff_num=cm.staff_num ";
            staffTypes_sql_3 = "and cm.level_cd in(" + queryParams.wrapParams4INSQL(staffTypes) + ")\n";
        }
        // By default every subquery joins crew_coverrank_v. The raw rank is kept, except that FAT
        // and BAT are reported together as FAT/BAT. The FLY branch below replaces the join and the
        // rank expression.
        String department_sql = "";
        String deparmment_sql_1 = " ,crew_coverrank_v cc  ";
        String deparment_sql_2 = " and c.staff_num=cc.staff_num ";
		String rank_sql = "decode(cr.rank_cd,'FAT','FAT/BAT','BAT','FAT/BAT', cr.rank_cd)";
        String rank_sql_1 = "";
        // The rank filter tests the raw cr.rank_cd, before any decode. So it must list database
        // codes such as F/O, not reported groups such as FO/SO.
        if (!queryParams.ignoreParam(staffRank)) {
			rank_sql_1 = " and cr.rank_cd in (" + queryParams.wrapParams4INSQL(staffRank) + ")\n";
        }

        // FLY selects rows with non_crew_ind Y and is the only branch that applies the fleet group
        // filter. It collapses ranks into CAP, FO/SO (from F/O and S/O) or OTHER. It drops the
        // coverage-rank join, which only the CABIN and DEFEND conditions reference.
        if (department != null && department.equals("FLY")) {
            department_sql = " c.non_crew_ind='Y' ";
            if (!queryParams.ignoreParam(fleetGrp)) {
                fleetGrp_sql = " and cf.fleet_cd in(" + queryParams.wrapParams4INSQL(fleetGrp) + ") ";
            }
			rank_sql = "decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER') ";
            deparmment_sql_1 = " ";
            deparment_sql_2 = "";
        } else if (department != null && department.equals("CABIN")) {
			// Cabin and the third group split on whether SG appears anywhere in the rank code
			// concatenated with the coverage rank. Any other department value, or null, takes
			// every non_crew_ind N row.
			department_sql = " c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) not like '%SG%' ";
        } else if (department != null && department.equals("DEFEND")) {
			department_sql = " c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) like '%SG%' ";
        } else {
            department_sql = " c.non_crew_ind='N' ";
        }

        // ALL becomes %, so the final like '%%' matches every duty_code. Any other value is a
        // prefix match: SIM keeps rows whose duty_code starts with SIM. The filter runs on the
        // final union, so picking one duty also drops the LO, Percentage and NP_Crew_Total rows
        // unless their codes match it.
        if (dutyCode.equals("ALL")) {
            dutyCode = "%";
        }
        dutyCode = dutyCode.replace("'", "''");

		// np_crew counts, per day and rank, crew holding one of the nine listed non-productive
		// codes, and crew_Tottal counts all crew_stat_v rows under the same filters.
		// percentage_tmp divides the two: 10 of 40 gives 25, and nvl gives 0 for days with no
		// non-productive crew. The outer select unions that ratio with overnight counts (any of
		// the three LO columns above 0), per-duty counts and the non-productive total. Each
		// subquery needs base, rank and an fd_ind Y fleet record covering the day. It also
		// excludes rank S/S and crew whose term_dt is not after that day.
		String sql = "\nwith np_crew as(\n"
				+ "select count(*) cnt,to_char(cs.cal_dt,'yyyy-mm-dd') cal_dt,\n"
				+rank_sql+" rank_cd, 'NP_Crew_Total' duty_code\n"+
                "from\n"+
                " crew_v c inner join \n"+
                "(select * from crew_stat_v where cal_dt between to_date('"+startDate+"','MM/dd/yyyy') and to_date('"+endDate+"','MM/dd/yyyy') and duty_code in('SICK_LWOP','GRD','BUSINESS','ALV','OTHER_LVE','TRAINING','SIM','MAT_LVE','PENALTY_FLY')) cs on c.staff_num=cs.staff_num \n"+
                "inner join  crew_base_v cb on c.staff_num=cb.staff_num \n"+
                "inner join crew_rank_v cr on c.staff_num=cr.staff_num \n"+deparmment_sql_1+staffTypes_sql_1+
                "where\n"+
	            " nvl(c.term_dt,to_date('20991230','yyyymmdd'))-1>= cs.cal_dt \n"+companySql+
	            "and cr.rank_cd<>'S/S'\n"+
	            staffTypes_sql_2+staffTypes_sql_3+" and "+department_sql+deparment_sql_2+rank_sql_1+
	            " and cb.EFF_DT-1< cs.cal_dt \n"+
	            " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+
	            " and cr.EFF_DT-1< cs.cal_dt \n"+
	            " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+
	            " and exists(select 1 from crew_fleet_v cf,fleet_grp_v fg\n"+
	            "Where cf.fleet_cd=fg.fleet_cd and fg.fd_ind='Y' and cf.staff_num=c.staff_num\n"+fleetGrp_sql+
	            "and cf.EFF_DT-1< cs.cal_dt and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)\n"+
	            "  group by cs.cal_dt,"+rank_sql+")\n"+
		",\n"+
		"crew_Tottal as (\n"+
		" select count(*) cnt,to_char(cs.cal_dt,'yyyy-mm-dd') cal_dt,\n"+rank_sql+" rank_cd,'CrewTotal' duty_code\n"+
        "   from\n"+
        " crew_v c inner join \n"+
        "(select * from crew_stat_v where cal_dt between to_date('"+startDate+"','MM/dd/yyyy') and to_date('"+endDate+"','MM/dd/yyyy') ) cs on c.staff_num=cs.staff_num \n"+
        "inner join  crew_base_v cb on c.staff_num=cb.staff_num \n"+
		"inner join crew_rank_v cr on c.staff_num=cr.staff_num \n"+deparmment_sql_1+staffTypes_sql_1+" where\n"+
        "  nvl(c.term_dt,to_date('20991230','yyyymmdd'))-1>=cs.cal_dt\n"+
		" and cr.rank_cd<>'S/S' \n"+
        " and cb.EFF_DT-1< cs.cal_dt\n"+deparment_sql_2+staffTypes_sql_2+staffTypes_sql_3+" and "+department_sql+rank_sql_1+
        " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+
        " and cr.EFF_DT-1< cs.cal_dt\n"+
        " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+companySql+
        " and exists(select 1 from crew_fleet_v cf,fleet_grp_v fg\n"+
        "Where cf.fleet_cd=fg.fleet_cd and fg.fd_ind='Y' and cf.staff_num=c.staff_num\n"+fleetGrp_sql+
        "and cf.EFF_DT-1< cs.cal_dt and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)\n"+
		" group by cs.cal_dt,\n"+rank_sql+")\n"+
		",\n"+
		"percentage_tmp as (\n"+
		"select a.rank_cd,a.cal_dt,nvl(b.cnt,0)*100/a.cnt as cnt,'Percentage' duty_code from crew_Tottal a\n"+
		"left join np_crew b on a.cal_dt=b.cal_dt and a.rank_cd = b.rank_cd\n"+
		")\n"+
		"select * from \n ("+
		"select cnt,cal_dt,rank_cd,duty_code from percentage_tmp\n"+"\n"+
		"union all\n"+
		"select count(*) cnt,to_char(cs.cal_dt,'yyyy-mm-dd') cal_dt,\n"+rank_sql+" rank_cd, 'LO' duty_code\n"+
                "from\n"+
                " crew_v c inner join \n"+
                "(select * from crew_stat_v where cal_dt between to_date('"+startDate+"','MM/dd/yyyy') and to_date('"+endDate+"','MM/dd/yyyy') ) cs on c.staff_num=cs.staff_num \n"+
                "inner join  crew_base_v cb on c.staff_num=cb.staff_num \n"+
                "inner join crew_rank_v cr on c.staff_num=cr.staff_num \n"+deparmment_sql_1+staffTypes_sql_1+"where\n"+
	            "  (cs.REMOTE_I_LO+cs.S_ASIA_LO+cs.DOMESTIC_LO)>0\n"+
	            " and nvl(c.term_dt,to_date('20991230','yyyymmdd'))-1>= cs.cal_dt \n"+companySql+
	            "and cr.rank_cd<>'S/S'\n"+
	            staffTypes_sql_2+staffTypes_sql_3+" and "+department_sql+deparment_sql_2+rank_sql_1+
	            " and cb.EFF_DT -1< cs.cal_dt \n"+
	            " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+
	            " and cr.EFF_DT -1< cs.cal_dt \n"+
	            " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+
	            " and exists(select 1 from crew_fleet_v cf,fleet_grp_v fg\n"+
	            "Where cf.fleet_cd=fg.fleet_cd and fg.fd_ind='Y' and cf.staff_num=c.staff_num\n"+fleetGrp_sql+
	            "and cf.EFF_DT-1< cs.cal_dt  and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)\n"+
	            "  group by cs.cal_dt,"+rank_sql+"\n"+
		"union all\n"+
		"select count(*) cnt,to_char(cs.cal_dt,'yyyy-mm-dd') cal_dt,\n"+rank_sql+" rank_cd, cs.duty_code\n"+
                "from\n"+
                " crew_v c inner join \n"+
                "(select * from crew_stat_v where cal_dt between to_date('"+startDate+"','MM/dd/yyyy') and to_date('"+endDate+"','MM/dd/yyyy') and duty_code in('SICK_LWOP','GRD','BUSINESS','ALV','OTHER_LVE','TRAINING','SIM','MAT_LVE','PENALTY_FLY')) cs on c.staff_num=cs.staff_num \n"+
                "inner join  crew_base_v cb on c.staff_num=cb.staff_num \n"+
                "inner join crew_rank_v cr on c.staff_num=cr.staff_num \n"+deparmment_sql_1+staffTypes_sql_1+"where\n"+
	            "  nvl(c.term_dt,to_date('20991230','yyyymmdd'))-1>= cs.cal_dt \n"+companySql+
	            "and cr.rank_cd<>'S/S'\n"+
	            staffTypes_sql_2+staffTypes_sql_3+" and "+department_sql+deparment_sql_2+rank_sql_1+
	            " and cb.EFF_DT-1< cs.cal_dt \n"+
	            " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+
	            " and cr.EFF_DT-1< cs.cal_dt \n"+
	            " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+
	            " and exists(select 1 from crew_fleet_v cf,fleet_grp_v fg\n"+
	            "Where cf.fleet_cd=fg.fleet_cd and fg.fd_ind='Y' and cf.staff_num=c.staff_num\n"+fleetGrp_sql+
	            "and cf.EFF_DT-1< cs.cal_dt and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)\n"+
	            "  group by cs.cal_dt,cs.duty_code,"+rank_sql+"\n"+
		"union all\n"+
		"select count(*) cnt,to_char(cs.cal_dt,'yyyy-mm-dd') cal_dt,\n"+rank_sql+" rank_cd, 'NP_Crew_Total' duty_code\n"+
                "from\n"+
                " crew_v c inner join \n"+
                "(select * from crew_stat_v where cal_dt between to_date('"+startDate+"','MM/dd/yyyy') and to_date('"+endDate+"','MM/dd/yyyy') and duty_code in('SICK_LWOP','GRD','BUSINESS','ALV','OTHER_LVE','TRAINING','SIM','MAT_LVE','PENALTY_FLY')) cs on c.staff_num=cs.staff_num \n"+
                "inner join  crew_base_v cb on c.staff_num=cb.staff_num \n"+
                "inner join crew_rank_v cr on c.staff_num=cr.staff_num \n"+deparmment_sql_1+staffTypes_sql_1+"where\n"+
	            "  nvl(c.term_dt,to_date('20991230','yyyymmdd'))-1>= cs.cal_dt \n"+companySql+
	            "and cr.rank_cd<>'S/S'\n"+
	            staffTypes_sql_2+staffTypes_sql_3+" and "+department_sql+deparment_sql_2+rank_sql_1+
	            " and cb.EFF_DT-1< cs.cal_dt \n"+
	            " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+
	            " and cr.EFF_DT-1< cs.cal_dt \n"+
	            " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"+
	            " and exists(select 1 from crew_fleet_v cf,fleet_grp_v fg\n"+
	            "Where cf.fleet_cd=fg.fleet_cd and fg.fd_ind='Y' and cf.staff_num=c.staff_num\n"+fleetGrp_sql+
	            "and cf.EFF_DT-1< cs.cal_dt  and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)\n"+
	            "  group by cs.cal_dt,"+rank_sql+")\n"+
	            " where duty_code like '"+dutyCode+"%'";

        return sql;
	}

	/**
	 * Names the bean type the generic model builds from each result row; afterProcess receives a
	 * list of it.
	 */
	@Override
	public Class<NonProductiveDutyBean> getBeanClass() {
		return NonProductiveDutyBean.class;
	}

	/**
	 * Builds the template header values under the keys reportName, company_p and deparment_p. The
	 * three known department codes get a Chinese label, and null gets the label for all. Any other
	 * code passes through unchanged. An ignored company gets the label for all; otherwise
	 * E_Base.code2CnName converts the code list.
	 */
	@Override
	public Map createReportParams(QueryParams queryParams) {
		String deparment_p = queryParams.getDepartment();
        if (deparment_p != null) {
        	if (deparment_p.equals("FLY")) {
        		deparment_p = "飞行";
            } else if (deparment_p.equals("CABIN")) {
            	deparment_p = "客舱";
            } else if (deparment_p.equals("DEFEND")) {
            	deparment_p = "保卫";
            }
        } else {
        	deparment_p = "所有";
        }
        
        String company_p = queryParams.getCompany();
        if(queryParams.ignoreParam(company_p))  {
        	company_p = "全";
        } else {
        	company_p = E_Base.code2CnName(company_p);
        }
        
		Map<String,String> map = new HashMap<String, String>();
        map.put("reportName", "非生产任务统计");
        map.put("company_p", company_p);
        map.put("deparment_p", deparment_p);
		return map;
	}


	/**
	 * Shows the date picker that supplies startDate and endDate, and turns paging off.
	 * setIncludeItem names, comma separated, the six filter fields that createSQL reads.
	 */
	@Override
	public PageItem subscriptPageItem() {
		PageItem pageItem = new PageItem();
		pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
		pageItem.setShowPage(PageItem.YesOrNo.N);
		pageItem.setIncludeItem("company,department,fleetGrp,staffRank,staffTypes,dutyCode");
		return pageItem;
	}
}
