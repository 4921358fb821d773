/*
 * Builds an Oracle query that lists each crew member whose total flying hours for one month reach
 * a warning threshold, returning staff number and hours. createSQL applies company, rank,
 * department and staff-type filters much like the monthly average report. The fleet check here is
 * an EXISTS test instead of a joined temp table, and the threshold is appended as a bare number
 * after HAVING. afterProcess returns the rows unchanged, and the page item turns paging on.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.FlyTimeStatWarningBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("FlyTimeStatWarningReportHandler")
public class FlyTimeStatWarningReportHandler extends GenericsReportModel<FlyTimeStatWarningBean> {
    /**
     * No post-processing is done; the query's list is returned as it is.
     */
    @Override
    public List<FlyTimeStatWarningBean> afterProcess(List<FlyTimeStatWarningBean> beans, QueryParams qp) {
        return beans;
    }

    @Override
    public String createSQL(QueryParams qp) {
        String company = qp.getCompany();

        String department = qp.getDepartment();

        String fleetGrp = qp.getFleetGrp();

        String staffRank = qp.getStaffRank();

        String staffTypes = qp.getStaffTypes();

        String month = qp.getMonth();
        // 转义单引号，使月份保持在SQL字符串字面量内
        if (month != null) {
            month = month.replace("'", "''");
        }

        // A null or empty warning value becomes 0. After trimming, the pattern accepts an optional
        // minus sign and a decimal number: " 12.5 " becomes 12.5, and .5, 12. and -3 pass, while
        // 12h or 1e3 fall back to 0.
        String warningValue = qp.getWarningValue();
        if (warningValue == null) {
            warningValue = "0";
        }
        if (warningValue.equals("")) {
            warningValue = "0";
        }
        // 预警值直接拼入SQL，只接受数字
        warningValue = warningValue.trim();
        if (!warningValue.matches("-?(\\d+(\\.\\d*)?|\\.\\d+)")) {
            warningValue = "0";
        }

        /*公司*/
        String companySql = "";
        if (!qp.ignoreParam(company)) {
            companySql = " and cb.base in (" + qp.wrapParams4INSQL(company) + ")\n";
        }

        /*职级*/
        String staffRankSql = " and cr.rank_cd<>'S/S'\n";
        if (!qp.ignoreParam(staffRank)) {
            staffRankSql = "and cr.rank_cd in(" + qp.wrapParams4INSQL(staffRank) + ") \n";
        }

        /*机队*/
        String fleetGrpSql = "";
        if (!qp.ignoreParam(fleetGrp)) {
            fleetGrpSql = "and fg.fleet_grp_cd in(" + qp.wrapParams4INSQL(fleetGrp) + ") ";
        }

        /*机组类型*/
        String departmentSql = "";
        String departmentSql1 = "";
        String departmentSql2 = "";
        String flySql = "";
        if (department != null) {
            if (department.equals("FLY")) {//飞行机组
                departmentSql1 = "and c.non_crew_ind='Y' \n";

                // For FLY, the EXISTS test needs an fd_ind='Y' fleet assignment valid on the stat
                // row's cal_dt, limited to the chosen fleet groups if any. Each staff member
                // therefore yields one row, not one per fleet group.
                flySql = " and exists(select 1 from crew_fleet_v cf,fleet_grp_v fg\n" +
                        "Where cf.fleet_cd=fg.fleet_cd and fg.fd_ind='Y' and cf.staff_num=c.staff_num\n" +
                        "and cf.EFF_DT< cs.cal_dt +1 and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt " + fleetGrpSql + ")\n";
            } else if (department.equals("CABIN")) {//客舱乘务
                // CABIN and DEFEND left join coverage ranks, and departmentSql2 keeps only
                // coverage rows valid on cal_dt. A missing start date is read as 19901230 and a
                // missing end date as 20991230.
                departmentSql = " left join crew_coverrank_v cc on c.staff_num=cc.staff_num ";
                departmentSql1 = "and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) not like'%SG%' \n";
                departmentSql2 = "and nvl(cc.EFF_DT,to_date('19901230','yyyymmdd'))< cs.cal_dt +1 and nvl(cc.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n";
            } else if (department.equals("DEFEND")) {//乘务保卫
                departmentSql = " left join crew_coverrank_v cc on c.staff_num=cc.staff_num ";
                departmentSql1 = "and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) like '%SG%' \n";
                departmentSql2 = "and nvl(cc.EFF_DT,to_date('19901230','yyyymmdd'))< cs.cal_dt +1 and nvl(cc.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n";
            } else {
                departmentSql1 = "and c.non_crew_ind='N' \n";
            }

        }

        /*员工类别*/
        String staffTypesSql = "";
        String staffTypesSql_1 = "";
        // The staff-type condition tests cm.level_cd from the crew_management_v left join, which
        // the main query always includes.
        if (!qp.ignoreParam(staffTypes)) {
            staffTypesSql_1 = "left join crew_management_v cm on c.staff_num=cm.staff_num \n";
            staffTypesSql = " and cm.level_cd in(" + qp.wrapParams4INSQL(staffTypes) + ")\n";
        }


        // The crew_stat_v subquery has no fly_hr>0 filter, so every stat row in the month counts.
        // With warningValue 90, a total of 5500 gives about 91.67 hours and is listed, while 5300
        // gives about 88.33 and is dropped. A threshold of 0 keeps every staff member whose total
        // is not negative.
        String sqlStr =
                "select\n" +
                        "sum(cs.fly_hr)/60  as flyHours,cs.staff_num as staffNum \n" +
                        "from\n" +
                        "crew_v c \n" +
                        "inner join (select * from crew_stat_v where cal_dt between to_date('" + month + "','yyyymm') and last_day(to_date('" + month + "','yyyymm'))) cs on c.staff_num=cs.staff_num \n" +
                        "inner join  crew_base_v cb on c.staff_num=cb.staff_num \n" +
                        "inner join  crew_rank_v cr on c.staff_num=cr.staff_num \n" +
                        "left join crew_management_v cm on c.staff_num=cm.staff_num \n" +
                        departmentSql +
                        "where\n" + "  nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt +1\n" +
                        staffRankSql + departmentSql2 + "\n" + departmentSql1 + "\n" + companySql +
                        staffTypesSql + " and cb.EFF_DT< cs.cal_dt +1\n" +
                        " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" +
                        " and cr.EFF_DT< cs.cal_dt +1\n" + " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" + flySql +
                        "  group by cs.staff_num having sum(cs.fly_hr)/60>=  " + warningValue;

        return sqlStr;
    }

    @Override
    public Class<FlyTimeStatWarningBean> getBeanClass() {
        return FlyTimeStatWarningBean.class;
    }

    @Override
    public Map<String, String> createReportParams(QueryParams qp) {
        Map<String, String> map = new HashMap<>();
        // The map carries only the report title.
        map.put("title", "超时预警统计表");
        return map;
    }

    @Override
    public PageItem subscriptPageItem() {
        PageItem pageItem = new PageItem();
        pageItem.setShowDatePicker(PageItem.YesOrNo.N);
        // Paging is on here, and no reportName binding is set.
        pageItem.setShowPage(PageItem.YesOrNo.Y);
        pageItem.setIncludeItem("company,department,fleetGrp,staffRank,staffTypes,month,statType,warningValue");
        return pageItem;
    }
}
