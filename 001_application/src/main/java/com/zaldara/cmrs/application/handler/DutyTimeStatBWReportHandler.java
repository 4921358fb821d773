/*
 * Produces a monthly duty-time statistics report that averages flight hours per crew member. The
 * averages are grouped by base, people category and rank class, plus fleet group for the flying
 * department. createSQL builds an Oracle query whose table list, joins, filters and group-by
 * columns depend on the department parameter. The query returns code values for base, category and
 * rank. afterProcess then replaces those codes in each bean with Chinese display text, and uses
 * baseToCn for the base name.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.DutyTimeStatBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 执勤时间统计报表查询.
 */
@Component("DutyTimeStatBWReportHandler")
public class DutyTimeStatBWReportHandler extends GenericsReportModel<DutyTimeStatBean> {

    @Override
    public List<DutyTimeStatBean> afterProcess(List<DutyTimeStatBean> list, QueryParams queryParams) {
        // Each bean is rewritten in place and the same list is returned.
        Iterator<DutyTimeStatBean> it = list.iterator();
        while (it.hasNext()) {
            DutyTimeStatBean bean = it.next();
            // 基地转中文
            bean.setCompany(baseToCn(bean.getCompany()));
            // 人员类别转中文
            String columnHead = "";
            // The three keys match the labels produced by the decode on level_cd in createSQL. Any
            // other value becomes an empty string.
            if (bean.getPeopleType().equals("leader")) {
                columnHead = "领导及局方";
            } else if (bean.getPeopleType().equals("manager")) {
                columnHead = "干部";
            } else if (bean.getPeopleType().equals("normal")) {
                columnHead = "普通人员";
            }
            bean.setPeopleType(columnHead);

            // These codes match the rank decode in createSQL: CAP, FO/SO or OTHER. Unrecognised
            // values are left as they are.
            if (bean.getRankCode().equals("CAP")) {
                bean.setRankCode("1机长");
            } else if (bean.getRankCode().equals("FO/SO")) {
                bean.setRankCode("2副驾驶");
            }else
            if (bean.getRankCode().equals("OTHER")) {
                bean.setRankCode("3其他");
            }
        }
        return list;
    }

    /**
     * 基地转中文
     */
    public String baseToCn(String code){
        // Maps a three-letter base code to its Chinese name through a chain of equality checks.
        // Any code not listed is returned unchanged.
        if( code.equals("CAN") ){
            code =  "广州";
        }
        else if( code.equals("CGO") ){
            code =  "郑州";
        }
        else if( code.equals("CGQ") ){
            code =  "长春";
        }
        else if( code.equals("CKG") ){
            code =  "重庆";
        }
        else if( code.equals("DLC") ){
            code =  "大连";
        }
        else if( code.equals("HAK") ){
            code =  "海口";
        }
        else if( code.equals("HHA") ){
            code =  "长沙";
        }
        else if( code.equals("HRB") ){
            code =  "哈尔滨";
        }
        else if( code.equals("KWE") ){
            code =  "贵阳";
        }
        else if( code.equals("KWL") ){
            code =  "桂林";
        }
        else if( code.equals("PEK") ){
            code =  "北京";
        }
       else if( code.equals("SHE") ){
            code =  "沈阳";
        }
        else if( code.equals("SWA") ){
            code =  "汕头";
        }
        else if( code.equals("SYX") ){
            code =  "三亚";
        }
        else if( code.equals("SZX") ){
            code =  "深圳";
        }
        else if( code.equals("URC") ){
            code =  "乌鲁木齐";
        }
        else if( code.equals("WUH") ){
            code =  "武汉";
        }
        else if( code.equals("ZUH") ){
            code =  "珠海";
        }
        return code;
    }

    @Override
    public String createSQL(QueryParams queryParams) {
        //查询条件
        String company = queryParams.getCompany();
        String department = queryParams.getDepartment();
        String fleetGrp = queryParams.getFleetGrp();
        String staffRank = queryParams.getStaffRank();
        String staffTypes = queryParams.getStaffTypes();
        // The month is expected in yyyymm form. The query covers the first day of that month
        // through last_day of the same month.
        String month = escapeSql(queryParams.getMonth());

        //基地选择
        String companySql = "";
        if (!queryParams.ignoreParam(company)) {
            companySql = " and cb.base in (" + queryParams.wrapParams4INSQL(company) + ")\n";
        }

        //飞行职务
        String staffRankSql = " and cr.rank_cd<>'S/S'\n";
        if (!queryParams.ignoreParam(staffRank)) {
            staffRankSql = "and cr.rank_cd in(" + queryParams.wrapParams4INSQL(staffRank) + ") \n";
        }

        //机型机队
        String fleetGrpSql = "";
        // The fleet-group filter is used only inside the FLY department's temp subquery. It has no
        // effect for other departments.
        if (!queryParams.ignoreParam(fleetGrp)) {
            fleetGrpSql = "and fg.fleet_grp_cd in(" + queryParams.wrapParams4INSQL(fleetGrp) + ") ";
        }

        //按部门区分飞行、客舱、安保
        String departmentFlySql = "";
        String departmentFlySql_1 = "";
        String departmentFlySql_2 = "";
        String departmentFlySql_3 = "";
        String departmentFlySql_4 = "";
        String departmentSql = "";
        String departmentSql1 = "";

        // A null department adds no department condition and no extra tables.
        if (department != null) {
            // FLY adds a WITH clause of staff and flying fleet groups (fd_ind='Y') whose validity
            // overlaps the month. It also adds temp to the FROM list, a join on staff_num, a
            // fleetGrp output column and a matching group-by column. All four fragments must be
            // set together, or the SQL breaks.
            if (department.equals("FLY")) {
                departmentSql1 = "and c.non_crew_ind='Y' \n";
                departmentFlySql = "With temp as(select distinct staff_num,fleet_grp_cd from crew_fleet_v cf,fleet_grp_v fg where\n"
                        + "Cf.fleet_cd=fg.fleet_cd and  cf.EFF_DT<= last_day(to_date('" + month + "','yyyymm')) and fg.fd_ind='Y'\n"
                        + "and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + month + "','yyyymm')\n"
                        + fleetGrpSql
                        + ")\n ";

                departmentFlySql_1 = " temp, ";
                departmentFlySql_2 = "temp.fleet_grp_cd as fleetGrp,\n";
                departmentFlySql_3 = " and c.staff_num=temp.staff_num\n";
                departmentFlySql_4 = "temp.fleet_grp_cd,\n";
            } else if (department.equals("CABIN")) {
                departmentSql = "crew_coverrank_v cc ,";
                departmentSql1 = "and c.staff_num = cc.staff_num and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) not like'%SG%' \n";
            } else if (department.equals("DEFEND")) {
                departmentSql = "crew_coverrank_v cc ,";
                departmentSql1 = "and c.staff_num = cc.staff_num and c.non_crew_ind='N' and trim(cr.rank_cd||cc.coverage_rank) like '%SG%' \n";
            } else {
                departmentSql1 = "and c.non_crew_ind='N' \n";
            }
        }

        //人员类别
        String staffTypesSql = "";
        if (!queryParams.ignoreParam(staffTypes)) {
            staffTypesSql = " and cm.level_cd in(" + queryParams.wrapParams4INSQL(staffTypes) + ")\n";
        }

        // cnt is sum(fly_hr) divided by 60 times the distinct staff count. A result with a decimal
        // point is formatted to two places, so 1000 over 3 staff gives 5.56, and a whole result
        // such as 1200 over 4 staff stays "5". A null level_cd becomes '9Z' and so counts as
        // normal. The outer join on cm keeps staff who have no management row. The group-by
        // repeats the decode expressions because Oracle cannot group by a select alias. Term, base
        // and rank validity are all checked against each cal_dt.
        String sqlStr = departmentFlySql
                + "select\n"
                + "count(distinct cs.staff_num) as cnt1,\n"
                + departmentFlySql_2
                + "case when INSTR(trim(to_char(sum(cs.fly_hr)/(count(distinct cs.staff_num)*60))),'.') >0 "
                + "then trim(to_char(sum(cs.fly_hr)/(count(distinct cs.staff_num)*60),'999999999.99')) "
                + "else  to_char(sum(cs.fly_hr)/(count(distinct cs.staff_num)*60))  end  as cnt,\n"
                + "cb.base as company,\n"
                + "decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal') as peopleType,\n"
                + "decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER') as rankCode\n"
                + "\n"
                + "from\n"
                + " crew_stat_v cs,crew_base_v cb,crew_rank_v cr,crew_v c,\n"
                + departmentSql
                + departmentFlySql_1
                + " crew_management_v cm\n"

                + "where\n"
                + "cs.cal_dt between to_date('" + month + "','yyyymm') and last_day(to_date('" + month + "','yyyymm'))\n"
                + " and nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt +1\n"
                + departmentFlySql_3
                + " and c.staff_num=cs.staff_num\n"
                + " and c.staff_num=cb.staff_num\n"
                + " and c.staff_num=cr.staff_num\n"
                + staffRankSql
                + "and c.staff_num=cm.staff_num(+)\n"
                + staffTypesSql
                + departmentSql1
                + " and cb.EFF_DT< cs.cal_dt +1\n"
                + " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"
                + companySql
                + " and cr.EFF_DT< cs.cal_dt +1\n"
                + " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt\n"
                + "\n"
                + "  group by\n"
                + departmentFlySql_4
                + "cb.base,\n"
                + "decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal'),\n"
                + "decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER')";

        return sqlStr;
    }

    @Override
    public Class<DutyTimeStatBean> getBeanClass() {
        return DutyTimeStatBean.class;
    }

    @Override
    public Map<?, ?> createReportParams(QueryParams queryParams) {
        Map<String,String> map = new HashMap<String, String>();
        map.put("title", "执勤时间统计表");
        return map;
    }

    @Override
    public PageItem subscriptPageItem() {
        PageItem pageItem = new PageItem();
        // The page uses a month selector instead of a date range. Changing department switches to
        // the report named in the bound map.
        pageItem.setShowDatePicker(PageItem.YesOrNo.N);
        pageItem.setShowPage(PageItem.YesOrNo.N);
        pageItem.setIncludeItem("company,department,fleetGrp,staffRank,staffTypes,month");
        pageItem.setBindPageChangeData("department", "{'FLY':'DutyTimeStat','CABIN':'DutyTimeStatKC','DEFEND':'DutyTimeStatBW'}");
        return pageItem;
    }

    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles single quotes so the month value cannot end the SQL literal it is placed in.
        return value == null ? null : value.replace("'", "''");
    }
}
