/*
 * Builds an Oracle SQL query of crew duty rate per base over a date range, split also by fleet
 * group when department is FLY. createSQL assembles the query text from the QueryParams filters
 * and picks its conditions by department. afterProcess then replaces each loaded row's base code
 * with the name from E_Base.code2CnName. subscriptPageItem declares the filter controls the page
 * shows and binds the department choice to a report key.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.AttendanceBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.constants.E_Base;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("AttendanceNotFlyReportHandler")
public class AttendanceNotFlyReportHandler extends GenericsReportModel<AttendanceBean> {

    @Override
    public Class<AttendanceBean> getBeanClass() {
        return AttendanceBean.class;
    }

    @Override
    public List<AttendanceBean> afterProcess(List<AttendanceBean> entries, QueryParams queryParams) throws Exception {
        // Each row is changed in place and the same list is returned; an empty list comes back
        // unchanged.
        for (AttendanceBean entry : entries) {
            entry.setBase(E_Base.code2CnName(entry.getBase()));
        }
        return entries;
    }

    @Override
    public String createSQL(QueryParams queryParams) {
        String company = queryParams.getCompany();
        // Dates are escaped, then wrapped in to_date(...,'MM/dd/yyyy') literals below, so they
        // must arrive in that format.
        String start_time = escapeSql(queryParams.getStartDate());
        String end_time = escapeSql(queryParams.getEndDate());
        String fleet_grp_cd = queryParams.getFleetGrp();
        String department = queryParams.getDepartment();

        //公司部门信息
        String depatment_Sql = "";
        // Company filters on cb.base; when ignoreParam says to skip it, no base condition is
        // added.
        if (!queryParams.ignoreParam(company)) {
            depatment_Sql = "and cb.base in(" + queryParams.wrapParams4INSQL(company) + ")";
        }

        String groupColumeAs = "";
        String leftJoinSql = "";
        String otherWithTables = "";
        String department_Sql = "";
        String fleet_grp_cd_Sql = "";
        // department must not be null, because equals is called on it. FLY keeps non_crew_ind Y
        // staff and joins their fleet-group rows that overlap the range with fd_ind Y. It also
        // puts fleet_grp_cd in both the select list and the group by.
        if (department.equals("FLY")) {
            department_Sql = " and c.non_crew_ind='Y' ";
            leftJoinSql = " Inner join (select distinct staff_num,fleet_grp_cd,cf.eff_dt,cf.exp_dt \n" +
                    "  from crew_fleet_v cf,fleet_grp_v fg where \n" +
                    "Cf.fleet_cd=fg.fleet_cd and cf.EFF_DT<= to_date('" + end_time + "','MM/dd/yyyy') and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + start_time + "','MM/dd/yyyy') and fd_ind='Y' ) temp on c.staff_num=temp.staff_num \n ";
            otherWithTables = "With temp as(select distinct staff_num,fleet_grp_cd,cf.eff_dt,cf.exp_dt \n" +
                    "  from crew_fleet_v cf,fleet_grp_v fg where \n" +
                    "Cf.fleet_cd=fg.fleet_cd and cf.EFF_DT<= sysdate and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= sysdate-100 and fd_ind='Y') \n ";
            groupColumeAs = " temp.fleet_grp_cd,\n ";
        } else if (department.equals("CABIN")) {
            // CABIN keeps non_crew_ind N staff who have no rank or coverage rank containing SG
            // valid within the range.
            department_Sql = "and c.non_crew_ind='N' and  not exists (select 1 from crew_rank_v cr,crew_coverrank_v cc where cr.staff_num=cc.staff_num(+) and cr.staff_num=c.staff_num and trim(cr.rank_cd||cc.coverage_rank) like '%SG%' and  cc.EFF_DT<" +
                    " to_date('" + end_time + "','MM/dd/yyyy') " + "and nvl(cc.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + start_time + "','MM/dd/yyyy') "
                    + "and  cr.EFF_DT< to_date('" + end_time + "','MM/dd/yyyy') and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + start_time + "','MM/dd/yyyy'))";

        } else if (department.equals("DEFEND")) {

            // DEFEND is the opposite of CABIN: non_crew_ind N staff who do have such an SG rank
            // within the range.
            department_Sql = " and c.non_crew_ind='N' and  exists (select 1 from crew_rank_v cr,crew_coverrank_v cc where cr.staff_num=cc.staff_num(+) and cr.staff_num=c.staff_num and trim(cr.rank_cd||cc.coverage_rank) like '%SG%' and  cc.EFF_DT< to_date('" + end_time + "','MM/dd/yyyy') "
                    + "and nvl(cc.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + start_time + "','MM/dd/yyyy') " + "and  cr.EFF_DT< to_date('" + end_time + "','MM/dd/yyyy') " +
                    "and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + start_time + "','MM/dd/yyyy'))";
        } else {
            // Any other department keeps all non_crew_ind N staff with no rank condition.
            department_Sql = " and c.non_crew_ind='N' ";
        }
        //机形信息
        if (!queryParams.ignoreParam(fleet_grp_cd) && department.equals("FLY")) {
            fleet_grp_cd_Sql = " and temp.fleet_grp_cd in (" + queryParams.wrapParams4INSQL(queryParams.getFleetGrp()) + ")";
        }

        // duty_rate counts stat rows with a nonzero FLY_SEG_NUM, times 3, divided by distinct
        // staff times 2 times the inclusive day count. For example, 400 such rows for 10 staff
        // over 30 days gives 400*3/(10*2*30) = 2.0. A null term_dt or exp_dt counts as never
        // ending. Each base row must have started before now and still hold at the end date.
        String str = "Select\n" + groupColumeAs + "" +
                "cb.base,\n"
                + "Sum(decode(cs.FLY_SEG_NUM,0,0,1))*3/(Count(distinct cs.staff_num) *2*( to_date('" + end_time + "','MM/dd/yyyy')- to_date('" + start_time + "','MM/dd/yyyy')+1)) as duty_rate\n"
                + "From crew_v c\n" +
                "Inner join crew_stat_v" + " cs on c.staff_num=cs.staff_num and cs.cal_dt between to_date('" + start_time + "','MM/dd/yyyy') and to_date('" + end_time + "','MM/dd/yyyy')\n"
                + "Inner join crew_base_v cb on c.staff_num=cb.staff_num\n" + leftJoinSql + " Where "
                + "nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= to_date('" + start_time + "','MM/dd/yyyy')\n"
                + "       and cb.EFF_DT< sysdate and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + end_time + "','MM/dd/yyyy')\n" + depatment_Sql
                + department_Sql + fleet_grp_cd_Sql + "group by\n" + groupColumeAs + "cb.base";
        return str;

    }

    @Override
    public Map<?, ?> createReportParams(QueryParams queryParams) {
        // This report supplies no extra report parameters.
        return null;
    }

    @Override
    public PageItem subscriptPageItem() {
        PageItem pageItem = new PageItem();
        pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
        pageItem.setShowPage(PageItem.YesOrNo.Y);
        pageItem.setIncludeItem("company,department,fleetGrp");
        // FLY maps to the Attendance key and CABIN, DEFEND and OTHER map to AttendanceNotFly.
        pageItem.setBindPageChangeData("department", "{'FLY':'Attendance','CABIN':'AttendanceNotFly','DEFEND':'AttendanceNotFly','OTHER':'AttendanceNotFly'}");
        return pageItem;
    }

    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles single quotes so a quote in a date stays inside the SQL literal; null is
        // returned as null.
        return value == null ? null : value.replace("'", "''");
    }
}
