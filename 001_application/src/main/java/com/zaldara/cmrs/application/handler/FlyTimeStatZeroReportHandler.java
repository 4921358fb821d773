/*
 * Builds an Oracle-style SQL statement for a report of staff with zero flying hours in a month,
 * then turns the returned codes into Chinese labels. createSQL turns each query filter into a SQL
 * fragment, or an empty string, and splices the fragments into one statement. The statement counts
 * zero-hour staff per base and management level. A union adds, per base, those staff as a
 * percentage of all staff on that base. The inherited list method runs this SQL, maps each row to
 * a FlyTimeStatZeroBean and then calls afterProcess, which replaces base codes and level codes in
 * place. subscriptPageItem and createReportParams supply the page's filter set and its title.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.FlyTimeStatZeroBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("FlyTimeStatZeroReportHandler")
public class FlyTimeStatZeroReportHandler extends GenericsReportModel<FlyTimeStatZeroBean> {

    public FlyTimeStatZeroReportHandler() {
    }

    /**
     * The beans are changed in place and the same list is returned, so the caller sees the
     * relabelled values in the list it passed in.
     */
    @Override
    public List<FlyTimeStatZeroBean> afterProcess(List<FlyTimeStatZeroBean> beanList, QueryParams queryParams) {
        /**
         * 类型转换 执行sql查询后，此处将 base的代码 level_cd 都转成中文 再返回给前台
         */
        Iterator<FlyTimeStatZeroBean> it = beanList.iterator();
        while (it.hasNext()) {
            FlyTimeStatZeroBean temp = it.next();
            temp.setBase(baseToCn(temp.getBase()));
            String temp_level_cd = "";
            // level_cd must be non-null here, because equals is called on it. Rows from the SQL
            // carry leader, manager or normal from the decode, or precent from the union branch.
            if (temp.getLevel_cd().equals("leader")) {
                temp_level_cd = "2领导与局方";
            } else if (temp.getLevel_cd().equals("manager")) {
                temp_level_cd = "1干部人员";
            } else if (temp.getLevel_cd().equals("normal")) {
                temp_level_cd = "0普通人员";
            } else if (temp.getLevel_cd().equals("precent")) {
                temp_level_cd = "3总数比例";
            }

            // Any code other than the four listed is replaced by an empty string rather than kept.
            temp.setLevel_cd(temp_level_cd);
        }
        return beanList;

    }

    /**
     * Maps each known base code to its Chinese city name, for example CAN becomes 广州. Any other
     * code is returned unchanged. The argument must not be null, because equals is called on it.
     */
    public String baseToCn(String temp) {
        if (temp.equals("CAN")) {
            temp = "广州";
        } else if (temp.equals("CGO")) {
            temp = "郑州";
        } else if (temp.equals("CGQ")) {
            temp = "长春";
        } else if (temp.equals("CKG")) {
            temp = "重庆";
        } else if (temp.equals("DLC")) {
            temp = "大连";
        } else if (temp.equals("HAK")) {
            temp = "海口";
        } else if (temp.equals("HHA")) {
            temp = "长沙";
        } else if (temp.equals("HRB")) {
            temp = "哈尔滨";
        } else if (temp.equals("KWE")) {
            temp = "贵阳";
        } else if (temp.equals("KWL")) {
            temp = "桂林";
        } else if (temp.equals("PEK")) {
            temp = "北京";
        } else if (temp.equals("SHE")) {
            temp = "沈阳";
        } else if (temp.equals("SWA")) {
            temp = "汕头";
        } else if (temp.equals("SYX")) {
            temp = "三亚";
        } else if (temp.equals("SZX")) {
            temp = "深圳";
        } else if (temp.equals("URC")) {
            temp = "乌鲁木齐";
        } else if (temp.equals("WUH")) {
            temp = "武汉";
        } else if (temp.equals("ZUH")) {
            temp = "珠海";
        }
        return temp;
    }

    /**
     * Every optional fragment is either empty or begins with a join or an and condition. Any mix
     * of filters therefore concatenates into valid clauses after the fixed term_dt condition.
     */
    @Override
    public String createSQL(QueryParams params) {
        String company = params.getCompany();
        String department = params.getDepartment();
        String fleetGrp = params.getFleetGrp();
        String staffRank = params.getStaffRank();
        String staffTypes = params.getStaffTypes();
        String month = params.getMonth();
        // month 直接拼入sql字符串，转义单引号
        if (month != null) {
            // Doubling single quotes keeps month inside its quoted SQL literal. Each use wraps it
            // in to_date with the yyyymm mask, so the value must be a six-digit year and month.
            month = month.replace("'", "''");
        }
        params.getStatType();

        String companySql = "";
        // The base is restricted only when ignoreParam returns false. wrapParams4INSQL then
        // supplies the contents of the IN list.
        if (!params.ignoreParam(company)) {
            companySql = " and cb.base in (" + params.wrapParams4INSQL(company) + ")\n";
        }

        // With no rank filter, the default excludes rank S/S. A chosen rank list replaces that
        // exclusion rather than adding to it.
        String staffRankSql = " and cr.rank_cd<>'S/S'\n";
        if (!params.ignoreParam(staffRank)) {
            staffRankSql = "and cr.rank_cd in(" + params.wrapParams4INSQL(staffRank) + ") \n";
        }

        String fleetGrpSql = "";
        // fleetGrpSql is spliced only into flySql, never into the main where clause, so a
        // fleet-group filter takes effect only for department FLY.
        if (!params.ignoreParam(fleetGrp)) {
            fleetGrpSql = "and fg.fleet_grp_cd in(" + params.wrapParams4INSQL(fleetGrp) + ") ";
        }

        String departmentSql = "";
        String departmentSql1 = "";
        String departmentSql2 = "";
        String deparmentSql3 = "";//此语句，暂时不用
        String flySql = "";//部门=FLY 飞行时，拼入主sql

        // A null department adds no crew-type condition. FLY keeps non_crew_ind Y. CABIN and
        // DEFEND both join crew_coverrank_v and split on whether rank_cd joined with coverage_rank
        // contains SG. Any other value keeps non_crew_ind N.
        if (department != null) {
            if (department.equals("FLY")) {
                departmentSql1 = "and c.non_crew_ind='Y' \n";
                // The correlated exists refers to c and cs from the enclosing select, so it only
                // works where those aliases are in scope, as in temp and temp_zero. It requires a
                // flight-deck fleet assignment in force on the stat day.
                flySql = " and exists(select 1 from crew_fleet_v cf,fleet_grp_v fg\n" +
                        "Where cf.fleet_cd=fg.fleet_cd and fg.fd_ind='Y' and cf.staff_num=c.staff_num\n" +
                        "and cf.EFF_DT< cs.cal_dt +1 and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt " + fleetGrpSql + ")\n";
            } else if (department.equals("CABIN")) {
                departmentSql = " left join crew_coverrank_v cc on c.staff_num=cc.staff_num ";
                // not like '%SG%' here and like '%SG%' in the DEFEND branch split the same joined
                // rank text into two disjoint groups.
                departmentSql1 = " and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) not like'%SG%' \n";
            } else if (department.equals("DEFEND")) {
                departmentSql = " left join crew_coverrank_v cc on c.staff_num=cc.staff_num ";
                departmentSql1 = " and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) like '%SG%' \n";
                departmentSql2 = "and nvl(cc.EFF_DT,to_date('19901230','yyyymmdd')) < cs.cal_dt +1 and nvl(cc.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n";
            } else {
                departmentSql1 = "and c.non_crew_ind='N' \n";
            }
        }

        String staffTypesSql = "";
        String staffTypesSql_1 = "";
        String staffTypesSql_2 = "";
        // The staff-type filter refers to cm.level_cd, so the left join to crew_management_v is
        // set at the same time to bring cm into scope.
        if (!params.ignoreParam(staffTypes)) {
            staffTypesSql_1 = "left join crew_management_v cm on c.staff_num=cm.staff_num \n";
            staffTypesSql = " and cm.level_cd in(" + params.wrapParams4INSQL(staffTypes) + ")\n";
        }

        //开始构造主体sql
        String sqlStr = "with temp as (" +
                "select\n" +
                "sum(cs.fly_hr)/60  as flyHours,cs.staff_num as staffNum \n" +
                "from\n" +
                "crew_v c \n" +
                "inner join (select * from crew_stat_v where cal_dt between to_date('" + month + "','yyyymm') and last_day(to_date('" + month + "','yyyymm'))) cs on c.staff_num=cs.staff_num \n" +
                "inner join  crew_base_v cb on c.staff_num=cb.staff_num \n" +
                "inner join  crew_rank_v cr on c.staff_num=cr.staff_num \n" +
                departmentSql +
                staffTypesSql_1 +
                " where\n" +
                "  nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt +1\n" +
                staffRankSql +
                staffTypesSql_2 +
                "\n" +
                departmentSql1 + "\n" +
                companySql +
                staffTypesSql +
                " and cb.EFF_DT< cs.cal_dt +1\n" +
                " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" +
                " and cr.EFF_DT< cs.cal_dt +1\n" +
                " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" +
                flySql +
                "  group by cs.staff_num having sum(cs.fly_hr)/60=0), " +
                "temp2 as (\n" +
                "Select\n" +
                "count(*) cnt,\n" +
                "cb.base\n" +
                "from\n" +
                "crew_base_v cb,\n" +
                "crew_management_v cm,\n" +
                "temp\n" +
                "where\n" +
                " cb.staff_num=cm.staff_num(+)\n" +
                " and cb.staff_num=temp.staffNum\n" +
                "and cb.EFF_DT<=last_day(to_date('" + month + "','yyyymm')) and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + month + "','yyyymm')\n" +
                "group by cb.base\n" +
                ")\n" +
                ",\n" +
                "\n" +
                "\n" +
                "temp_zero as\n" +
                "(\n" +
                "select\n" +
                "sum(cs.fly_hr)/60  as flyHours,cs.staff_num as staffNum\n" +
                "from\n" +
                "crew_v c \n" +
                "inner join (select * from crew_stat_v where cal_dt between to_date('" + month + "','yyyymm') and last_day(to_date('" + month + "','yyyymm'))) cs on c.staff_num=cs.staff_num \n" +
                "inner join  crew_base_v cb on c.staff_num=cb.staff_num \n" +
                "inner join  crew_rank_v cr on c.staff_num=cr.staff_num \n" +
                departmentSql +
                staffTypesSql_1 +
                "where\n" +
                "  nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt +1\n" +
                staffRankSql +
                departmentSql1 +
                companySql +
                staffTypesSql +
                " and cb.EFF_DT< cs.cal_dt +1\n" +
                " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" +
                " and cr.EFF_DT< cs.cal_dt +1\n" +
                " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n" +
                flySql +
                "  group by cs.staff_num having sum(cs.fly_hr)/60=0\n" +
                ")\n" +
                "\n" +
                "Select\n" +
                "count(*) cnt,\n" +
                "cb.base,\n" +
                "decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal') as level_cd\n" +
                "from\n" +
                "crew_base_v cb,\n" +
                "crew_management_v cm,\n" +
                "temp_zero\n" +
                "where\n" +
                " cb.staff_num=cm.staff_num(+)\n" +
                " and cb.staff_num=temp_zero.staffNum\n" +
                "and cb.EFF_DT<= last_day(to_date('" + month + "','yyyymm')) and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + month + "','yyyymm')\n" +
                "group by cb.base,\n" +
                "decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal')\n" +
                "\n" +
                "union all\n" +
                "\n" +
                "select cnt,base,level_cd from (\n" +
                "select temp2.cnt/temp3.total*100 as cnt,temp2.base,'precent' as level_cd from  temp2 inner join\n" +
                "\n" +
                "(Select\n" +
                "count(*) total,\n" +
                "cb.base\n" +
                "from\n" +
                "crew_base_v cb,\n" +
                "crew_management_v cm\n" +
                "where\n" +
                " cb.staff_num=cm.staff_num(+)\n" +
                "and cb.EFF_DT<=last_day(to_date('" + month + "','yyyymm')) and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>=to_date('" + month + "','yyyymm')\n" +
                "group by cb.base) temp3\n" +
                "on temp2.base = temp3.base\n" +
                ")" +//最外层，直接输出的sql
                "";
        // A zero-hour person is one whose summed fly_hr divided by 60 is 0 over the month's
        // crew_stat_v rows. The count rows group those people by base and by a decoded level, and
        // a missing management level falls to normal. Each percent row is
        // temp2.cnt/temp3.total*100; for example, 3 zero-hour staff on a base of 60 gives 5. The
        // statement is a single query with no terminator, so list can wrap it as a subquery for
        // ordering.
        return sqlStr;
    }

    @Override
    public Class<FlyTimeStatZeroBean> getBeanClass() {
        return FlyTimeStatZeroBean.class;
    }

    /**
     * Only a title entry is returned, and the query parameters are not consulted.
     */
    @Override
    public Map createReportParams(QueryParams params) {
        Map<String, String> map = new HashMap<>();
        map.put("title", "零小时飞行统计表");
        return map;
    }

    /**
     * The date picker and paging are both turned off. includeItem names the filters the page
     * shows, the same names createSQL reads through QueryParams getters.
     */
    @Override
    public PageItem subscriptPageItem() {
        PageItem pageItem = new PageItem();
        pageItem.setShowDatePicker(PageItem.YesOrNo.N);//显示日期选择
        pageItem.setShowPage(PageItem.YesOrNo.N);//显示页数

        //明确需要显示哪些检索项目，这东西是个String，内容是各检索项目的名，加逗号隔开
        pageItem.setIncludeItem("company,department,fleetGrp,staffRank,staffTypes,month,statType");
        return pageItem;
    }
}
