/*
 * Builds an Oracle query that averages one month's flying hours per crew member, grouped by base,
 * by a leader/manager/normal staff class and by a captain/first-officer/other rank group, then
 * turns those codes into Chinese display labels. createSQL turns each filled QueryParams filter
 * into an SQL fragment and joins them into one SELECT. afterProcess rewrites the exact code
 * strings that the SQL's decode expressions emit, so the two must stay in step. createReportParams
 * and subscriptPageItem supply the report title and the query form settings.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.FlyTimeStatBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("FlyTimeStatReportHandler")
public class FlyTimeStatReportHandler extends GenericsReportModel<FlyTimeStatBean> {

    /**
     * Rewrites each bean in place and returns the same list. Base codes go through baseToCn. A
     * peopleType other than leader, manager or normal becomes an empty string, but an unknown
     * rankCode is left as it is. getPeopleType and getRankCode must not return null, since equals
     * is called on them.
     */
    @Override
    public List<FlyTimeStatBean> afterProcess(List<FlyTimeStatBean> beans, QueryParams qp) {

        //设置基地中文
        java.util.Iterator<FlyTimeStatBean> it = beans.iterator();
        while (it.hasNext()) {
            FlyTimeStatBean item = it.next();
            item.setCompany(this.baseToCn(item.getCompany()));
            String peopleType = "";
            if (item.getPeopleType().equals("leader")) {
                peopleType = "3领导及局方";
            } else if (item.getPeopleType().equals("manager")) {
                peopleType = "2干部人员";
            } else if (item.getPeopleType().equals("normal")) {
                peopleType = "1普通人员";
            }
            item.setPeopleType(peopleType);
            // These strings are the ones produced by the rank decode in createSQL, where F/O and
            // S/O both become FO/SO.
            if (item.getRankCode().equals("CAP")) {
                item.setRankCode("1机长");
            } else if (item.getRankCode().equals("FO/SO")) {
                item.setRankCode("2副驾驶");
            } else if (item.getRankCode().equals("OTHER")) {
                item.setRankCode("3其他");
            }
        }
        return beans;
    }

    /**
     * Maps a three-letter base code to a Chinese city name through a chain of equality checks, and
     * returns any code not listed, such as XYZ, unchanged. code must be non-null, since equals is
     * called on it.
     */
    public String baseToCn(String code) {
        String str = code;
        if (str.equals("CAN")) {
            str = "广州";
        } else if (str.equals("CGO")) {
            str = "郑州";
        } else if (str.equals("CGQ")) {
            str = "长春";
        } else if (str.equals("CKG")) {
            str = "重庆";
        } else if (str.equals("DLC")) {
            str = "大连";
        } else if (str.equals("HAK")) {
            str = "海口";
        } else if (str.equals("HHA")) {
            str = "长沙";
        } else if (str.equals("HRB")) {
            str = "哈尔滨";
        } else if (str.equals("KWE")) {
            str = "贵阳";
        } else if (str.equals("KWL")) {
            str = "桂林";
        } else if (str.equals("PEK")) {
            str = "北京";
        } else if (str.equals("SHE")) {
            str = "沈阳";
        } else if (str.equals("SWA")) {
            str = "汕头";
        } else if (str.equals("SYX")) {
            str = "三亚";
        } else if (str.equals("SZX")) {
            str = "深圳";
        } else if (str.equals("URC")) {
            str = "乌鲁木齐";
        } else if (str.equals("WUH")) {
            str = "武汉";
        } else if (str.equals("ZUH")) {
            str = "珠海";
        }
        return str;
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
        // The fleet group filter reaches the final SQL only inside the FLY branch's temp subquery,
        // so it has no effect for other departments.
        if (!qp.ignoreParam(fleetGrp)) {
            fleetGrpSql = "and fg.fleet_grp_cd in(" + qp.wrapParams4INSQL(fleetGrp) + ") ";
        }

        /*机组类型*/
        String departmentFlySql = "";
        String departmentFlySql_1 = "";
        String departmentFlySql_2 = "";
        String departmentFlySql_3 = "";
        String departmentFlySql_4 = "";
        String departmentSql = "";
        String departmentSql1 = "";
        // A null department adds no crew-type filter. Any value other than the three named ones
        // selects non_crew_ind='N' without the coverage-rank join.
        if (department != null) {
            if (department.equals("FLY")) {//飞行机组
                departmentSql1 = "and c.non_crew_ind='Y' \n";


                // For FLY, a WITH clause defines temp as the distinct staff and fleet group pairs
                // whose assignment to an fd_ind='Y' fleet overlaps the month; an open expiry
                // counts as 20991230. temp.fleet_grp_cd is added to the select list and the group
                // by, so a pilot in two fleet groups is counted in both.
                departmentFlySql = "With temp as(select distinct staff_num,fleet_grp_cd from crew_fleet_v cf,fleet_grp_v fg where\n" +
                        "Cf.fleet_cd=fg.fleet_cd and  cf.EFF_DT<= last_day(to_date('" + month + "','yyyymm')) and fg.fd_ind='Y'\n" +
                        "and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + month + "','yyyymm')\n" + fleetGrpSql + ")\n ";

                departmentFlySql_1 = " inner join temp on c.staff_num=temp.staff_num \n";

                departmentFlySql_2 = "temp.fleet_grp_cd as fleetGrp,\n";

                departmentFlySql_3 = " and c.staff_num=temp.staff_num\n";

                departmentFlySql_4 = "temp.fleet_grp_cd,\n";

            } else if (department.equals("CABIN")) {//客舱乘务
                departmentSql = ",crew_coverrank_v cc ";
                // The coverage rank is appended to the rank code and the result is searched for
                // SG. CABIN keeps rows without SG, and DEFEND keeps rows with it.
                departmentSql1 = "and c.staff_num=cc.staff_num and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) not like'%SG%' \n";
            } else if (department.equals("DEFEND")) {//乘务保卫
                departmentSql = ",crew_coverrank_v cc ";
                departmentSql1 = "and c.staff_num=cc.staff_num and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) like '%SG%' \n";
            } else {
                departmentSql1 = "and c.non_crew_ind='N' \n";
            }

        }

        /*员工类别*/
        String staffTypesSql = "";
        if (!qp.ignoreParam(staffTypes)) {
            // This filters on raw level codes, before the decode groups them into leader, manager
            // and normal.
            staffTypesSql = " and cm.level_cd  in(" + qp.wrapParams4INSQL(staffTypes) + ")\n";
        }

        // cnt divides total fly_hr by 60 times the distinct staff count. For example, 540 over 2
        // staff gives 4.5; INSTR finds a dot, so it is reformatted with two decimals as 4.50. By
        // contrast, 600 over 2 staff gives 5, which has no dot and stays 5. A null level_cd is
        // read as 9Z and so becomes normal.
        String sqlStr = departmentFlySql + "select\n" + departmentFlySql_2 +
                "case when INSTR(trim(to_char(sum(cs.fly_hr)/(count(distinct cs.staff_num)*60))),'.') >0 " +
                "then trim(to_char(sum(cs.fly_hr)/(count(distinct cs.staff_num)*60),'999999999.99')) " +
                "else  to_char(sum(cs.fly_hr)/(count(distinct cs.staff_num)*60))  end  as cnt,\n" +
                "cb.base as company,\n" +
                "decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal') as peopleType,\n" +
                "decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER') as rankCode\n" + "\n" +
                "from\n" +
                "crew_v c \n" +
                "inner join (select * from crew_stat_v where cal_dt between to_date('" + month + "','yyyymm') and last_day(to_date('" + month + "','yyyymm')) and fly_hr>0 ) cs on c.staff_num=cs.staff_num \n" +
                "inner join  crew_base_v cb on c.staff_num=cb.staff_num \n" +
                "inner join  crew_rank_v cr on c.staff_num=cr.staff_num \n" +

                "inner join crew_management_v cm on c.staff_num=cm.staff_num \n" + departmentSql + departmentFlySql_1 + "where\n" +
                "  cs.fly_hr>0 \n" + " and nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt +1\n" + staffRankSql +
                staffTypesSql + departmentSql1 + " and cb.EFF_DT< cs.cal_dt +1\n" +
                " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" + companySql +
                " and cr.EFF_DT< cs.cal_dt +1\n" + " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" + "\n" +
                "  group by\n" + departmentFlySql_4 + "cb.base,\n" + "decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal'),\n" +
                "decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER')";

        // Stat rows are limited to the first through last day of the month with fly_hr>0. Each row
        // is joined to base and rank rows valid on its cal_dt, with missing expiries and
        // termination dates read as 20991230.
        return sqlStr;
    }

    @Override
    public Class<FlyTimeStatBean> getBeanClass() {
        return FlyTimeStatBean.class;
    }

    @Override
    public Map<?, ?> createReportParams(QueryParams qp) {
        Map<String, String> map = new HashMap<>();
        // The map carries only the report title.
        map.put("title", "月均飞行小时统计表");
        return map;
    }

    @Override
    public PageItem subscriptPageItem() {
        // The date picker and paging are off. The item list names the form fields, and reportName
        // is bound to a map from selection keys such as FLY+CABIN or WARNING to report names.
        PageItem pageItem = new PageItem();
        pageItem.setShowDatePicker(PageItem.YesOrNo.N);
        pageItem.setShowPage(PageItem.YesOrNo.N);
        pageItem.setIncludeItem("company,department,fleetGrp,staffRank,staffTypes,month,statType,warningValue");
        pageItem.setBindPageChangeData("reportName", "{'FLY+NORMAL':'FlyTimeStat','FLY+CABIN':'FlyTimeStatKC','FLY+DEFEND':'FlyTimeStatBW','WARNING':'FlyTimeStatWarning','ZERO':'FlyTimeStatZero'}");
        return pageItem;
    }
}
