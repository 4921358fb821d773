/*
 * Builds the SQL text and page settings for a crew report that gives, per staff member, a count of
 * one kind of productive duty over a date range together with workdays and a percentage. createSQL
 * turns QueryParams into optional filter fragments and splices them into one of two Oracle
 * queries: a single-flight branch when the duty code is FLY with a flight number, or otherwise an
 * aggregate over daily crew statistics rows. afterProcess then rewrites each bean's sex code into
 * display text. createReportParams supplies the report title, and subscriptPageItem declares which
 * filters the page shows.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.ProductiveDutyOtherBean;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 生产任务（其他）报表
 *
 */
@Component("ProductiveDutyOtherReportHandler")
public class ProductiveDutyOtherReportHandler extends GenericsReportModel<ProductiveDutyOtherBean> {

    /**
     * Rewrites the list in place and returns that same list: "M" becomes 男 (male) and every other
     * value, including an empty string, becomes 女 (female); getSex() must be non-null because
     * equals is called on it.
     */
    @Override
    public List<ProductiveDutyOtherBean> afterProcess(List<ProductiveDutyOtherBean> data, QueryParams queryParams) {
        for (ProductiveDutyOtherBean bean : data) {
            if (bean.getSex().equals("M")) {
                bean.setSex("男");
            } else {
                bean.setSex("女");
            }
        }
        return data;
    }

    /**
     * Each optional filter becomes a string fragment that is empty when the filter is not applied,
     * so the two query templates can concatenate all fragments unconditionally.
     */
    @Override
    public String createSQL(QueryParams queryParams) {
        String startDate = queryParams.getStartDate();
        String endDate = queryParams.getEndDate();
        String company = queryParams.getCompany();
        String productDutyCode = queryParams.getProductDutyCode();
        String staffNum = queryParams.wrapParams4INSQL(queryParams.getStaffNum());
        String peopleType = queryParams.getPeopleType();
        String peopleQualification = queryParams.getPeopleQualification();
        String fleetGrp = queryParams.getFleetGrp();
        String peopleRank = queryParams.getPeopleRank();
        String sex = queryParams.getSex();
        String nationalityCode = queryParams.getNationalityCode();
        String passportType = queryParams.getPassportType();
        String staffTypes = queryParams.getStaffTypes();

        // Missing dates fall back to a wide fixed range so every to_date('...','MM/dd/yyyy')
        // predicate below always receives a value in that format.
        if (startDate == null) {
            startDate = "10/10/2000";
        }
        if (endDate == null) {
            endDate = "10/10/2099";
        }
        // Done after defaulting: doubling single quotes keeps the dates intact inside the quoted
        // to_date literals.
        startDate = escapeSql(startDate);
        endDate = escapeSql(endDate);
        String companySql = "";
        // The fragment is placed inside the crew_base_v exists subquery, so it relies on the cb
        // alias defined there.
        if (!queryParams.ignoreParam(company)) {
            companySql = " and cb.base in (" + queryParams.wrapParams4INSQL(company) + ") ";
        }
        String productDutyCodeSql = "";
        // Picks the SUM expression that becomes the cnt column of the aggregate branch;
        // productDutyCode must be non-null, and any code not listed leaves the fragment empty.
        if (productDutyCode.equals("FLY")) {
            productDutyCodeSql = "sum(FLY_SEG_NUM)";
        } else if (productDutyCode.equals("RED_EYE")) {
            productDutyCodeSql = "sum(RED_EYE_FLT_NUM)";
        } else if (productDutyCode.equals("LHASA")) {
            productDutyCodeSql = " sum(LHASA_FLT_NUM)";
        } else if (productDutyCode.equals("HARD")) {
            productDutyCodeSql = "sum(HARD_FLT_NUM)";
        } else if (productDutyCode.equals("EM4")) {
            productDutyCodeSql = "sum(EM4_FLT_NUM)";
        } else if (productDutyCode.equals("SH")) {
            productDutyCodeSql = "sum(D_SH_FLT_NUM)";
        } else if (productDutyCode.equals("BACKUP")) {
            productDutyCodeSql = "sum(STBY_NUM+V_STBY_NUM)";
        }
        String fleetGrpSql = "";
        if (!queryParams.ignoreParam(fleetGrp)) {
            fleetGrpSql = "and cf.fleet_cd in (" + queryParams.wrapParams4INSQL(fleetGrp) + ")\n";
        }

        String peopleRankSql = "";
        // Prefix list that ends with a comma so the wrapped selection can follow it directly
        // inside one IN list.
        String peopleRankValues = "'DA','HA','FAT','BAT','AT','SG',";//NOT_S/S
        if (!queryParams.ignoreParam(peopleRank)) {
            // A selection of exactly NOT_S/S excludes rank S/S; a multi-selection containing
            // NOT_S/S expands to the listed rank codes plus the selected values themselves.
            if (peopleRank.equals("NOT_S/S")) {
                peopleRankSql = " and cr.rank_cd !='S/S'\n";
            } else {
                if (peopleRank.contains("NOT_S/S")) {
                    peopleRankSql = " and cr.rank_cd in (" + peopleRankValues + queryParams.wrapParams4INSQL(peopleRank) + ")\n";
                } else {
                    peopleRankSql = " and cr.rank_cd in (" + queryParams.wrapParams4INSQL(peopleRank) + ")\n";
                }
            }

        }
        String sexSql = "";
        // Unlike the other filters, sex is escaped and quoted here rather than wrapped, because it
        // is compared with = as a single literal.
        if (sex != null && !queryParams.ignoreParam(sex)) {
            sexSql = "and c.sex='" + escapeSql(sex) + "'\n";
        }
        String nationalityCodeSql = "";
        if (!queryParams.ignoreParam(nationalityCode)) {
            nationalityCodeSql = " and c.nationality_cd=" + queryParams.wrapParams4INSQL(nationalityCode) + "\n";
        }
        String passPortTypeSql = "";
        // Even with no passport type selected, this fragment requires a passport valid on the
        // statistics day (EFF_DT before the day ends, exp_dt or a far-future default on or after
        // the day); selecting types adds only the type restriction.
        if (queryParams.ignoreParam(passportType)) {
            passPortTypeSql = "and exists(select 1 from crew_passport_v cp where cp.staff_num=c.staff_num and cp.EFF_DT< cs.cal_dt +1 and nvl(cp.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)";
        } else {
            passPortTypeSql = " and exists(select 1 from crew_passport_v cp where cp.staff_num=c.staff_num and cp.EFF_DT< cs.cal_dt +1 and nvl(cp.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt and cp.passport_type in(" + queryParams.wrapParams4INSQL(passportType) + ")) ";
        }
        String peopleQualificationSql = "";
        // peopleQualification must be non-null; an empty string skips the qualification filter
        // entirely.
        if(!peopleQualification.equals("")){
            peopleQualificationSql = " and exists(select 1 from crew_qualifications_v cq where cq.staff_num=c.staff_num and cq. ISSUED_DTS<cs.cal_dt +1 and nvl(cq. EXPIRY_DTS,to_date('20991230','yyyymmdd')) >= cs.cal_dt and cq.qual_cd in(" + queryParams.wrapParams4INSQL(peopleQualification) + ")) ";
        }
        String peopleTypeSql = "";//Y:管理人员  N:非管理人员
        // Any value other than Y or N adds no management filter.
        if (peopleType.equals("Y")) {
            peopleTypeSql = " and exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM) ";
        } else if (peopleType.equals("N")) {
            peopleTypeSql = " and not exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM) ";
        }
        String staffNulSql = "";
        // Applies an equality filter on the value already wrapped at the top of the method, and
        // only when it is non-empty.
        if (staffNum != null && !staffNum.equals("")) {
            staffNulSql = " and c.staff_num=" + staffNum + " ";
        }

        String staffTypes_sql_1 = "";
        String staffTypes_sql_2 = "";
        String staffTypes_sql_3 = "";
        // Fragment 1 is the ANSI left join used by the aggregate branch, fragment 2 is the
        // old-style (+) outer join used by the flight branch, which also adds crew_management_v to
        // its FROM list, and fragment 3 is the level filter both branches use.
        if (!queryParams.ignoreParam(staffTypes)) {
            staffTypes_sql_1 = " left join  crew_management_v cm  on c.staff_num=cm.staff_num \n";
            staffTypes_sql_2 = " and c.staff_num=cm.staff_num(+)\n";//指定航班号时(旧式外连接)
            staffTypes_sql_3 = "and cm.level_cd in(" + queryParams.wrapParams4INSQL(staffTypes) + ")\n";//staffTypes为level_cd代码
        }

        String sqlStr = "";
        boolean isFly = false;
        // The flight branch is taken only for FLY with a non-null, non-empty flight number; FLY
        // without one uses the aggregate branch with the FLY_SEG_NUM sum.
        if (queryParams.getProductDutyCode().equals("FLY") && queryParams.getFlightNum() != null && !queryParams.getFlightNum().equals("")) {
            isFly = true;
        }

        if (isFly) {//指定航班号
            // Escaped because the flight number is embedded in a quoted literal.
            String fligthNum = escapeSql(queryParams.getFlightNum());
            // Subquery d holds the roster-linked FLY segments of that flight in the range, and sw
            // holds each staff member's total workdays; the d(+) outer join keeps crew with no
            // segments, so their cnt is 0. cnt counts segments whose fd_ind is non-null and not
            // 'A', and precent = cnt*100/flyDays (for example 3 and 12 give 25), or 0 when flyDays
            // is 0. With no per-day cs row here, validity checks use the whole range. The replace
            // chain rewrites "cs.cal_dt +1" to the end date before the plain "cs.cal_dt" to the
            // start date, because the second pattern also matches inside the first. The passport
            // fragment is included only when types are selected.
            sqlStr = " select\n" +
                    "c.staff_num as staffNum,c.sex,c.surname,sum(decode(nvl(d.fd_ind,'A'),'A',0,1)) as cnt, max(sw.total_workday) as flyDays,case when max(sw.total_workday)=0 then 0 else sum(decode(nvl(d.fd_ind,'A'),'A',0,1))*100/ max(sw.total_workday) end as precent \n" +

                    " from\n" +
                    "   (select * from duty_prd_seg_v dv inner join roster_v rv on  dv.series_num=rv.series_num" +
                    "  where dv.act_str_dt_tm_gmt>=to_date('" + startDate + "','MM/dd/yyyy') and dv.act_str_dt_tm_gmt<to_date('" + endDate + "','MM/dd/yyyy')+1" +
                    " and  dv.flt_num='" + fligthNum + "' and dv.delete_ind='N' and rv.delete_ind='N'" +
                    "  and dv.duty_cd='FLY' ) d," +
                    "crew_v c ,\n" +
                    "(select sum(cs.other_non_lo_workday*cs.work_day) as total_workday,cs.staff_num " +
                    "from crew_stat_v cs  where cs.cal_dt between to_date('" + startDate + "','MM/dd/yyyy') and to_date('" + endDate + "','MM/dd/yyyy') group by cs.staff_num " +
                    ") sw " + (staffTypes_sql_2.equals("") ? "" : ",crew_management_v cm ") +
                    " where\n" +
                    " nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= to_date('" + startDate + "','MM/dd/yyyy')+1\n " +

                    sexSql +
                    nationalityCodeSql +
                    staffTypes_sql_3 +
                    staffTypes_sql_2 +

                    " and c.staff_num=sw.staff_num\n" +
                    " and sw.staff_num = d.staff_num(+)\n" +
                    " and c.non_crew_ind='N'\n" +
                    "\n" +
                    " and exists(select 1 from crew_rank_v cr \n" +
                    " Where c.staff_num=cr.staff_num \n" + peopleRankSql +
                    " and cr.EFF_DT< to_date('" + endDate + "','MM/dd/yyyy')\n" +
                    " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + startDate + "','MM/dd/yyyy')\n " +
                    ") \n" +
                    "and exists( \n" +
                    "select 1 from crew_base_v cb where cb.staff_num=c.staff_num \n" +
                    " and cb.EFF_DT< to_date('" + endDate + "','MM/dd/yyyy')\n " +
                    " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + startDate + "','MM/dd/yyyy')\n " +
                    companySql +
                    ") " +
                    " and exists(select 1 from crew_fleet_v cf\n" +
                    "Where cf.staff_num=c.staff_num\n" + fleetGrpSql +
                    "and cf.EFF_DT< to_date('" + endDate + "','MM/dd/yyyy')" +
                    " and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= to_date('" + startDate + "','MM/dd/yyyy'))\n" +
                    "\n" +
                    // 本分支没有crew_stat_v(cs)：护照、资格按查询期间判断有效期
                    ((queryParams.ignoreParam(passportType) ? "" : passPortTypeSql) + peopleQualificationSql).replace("cs.cal_dt +1", "to_date('" + endDate + "','MM/dd/yyyy')").replace("cs.cal_dt", "to_date('" + startDate + "','MM/dd/yyyy')") +
                    peopleTypeSql +
                    staffNulSql +
                    " group by c.staff_num,c.sex,c.surname";
        } else {
            // Joins one crew_stat_v row per crew member per day in the range, checks rank, base,
            // fleet, passport and qualification validity on each day, then groups by staff: cnt is
            // the chosen SUM, flyDays sums other_non_lo_workday*work_day, and precent is
            // cnt*100/flyDays (for example 5 and 20 give 25), or 0 when flyDays is 0.
            sqlStr = " select\n" +
                    "c.staff_num as staffNum,c.surname,\n" +
                    "c.sex,\n" +
                    productDutyCodeSql + " as cnt,\n" +
                    "sum(cs.other_non_lo_workday*cs.work_day) as flyDays,\n" +
                    " case when sum(cs.other_non_lo_workday*cs.work_day)=0 then 0  else  " + productDutyCodeSql + "*100/sum(cs.other_non_lo_workday*cs.work_day) end as precent\n" +
                    "from\n" +
                    "crew_v c  \n" +
                    " inner join (select * from crew_stat_v where cal_dt between to_date('" + startDate + "','MM/dd/yyyy') and to_date('" + endDate + "','MM/dd/yyyy')) cs on c.staff_num=cs.staff_num \n" +
                    staffTypes_sql_1 +
                    "where\n" +
                    " nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt +1\n " +

                    sexSql +
                    nationalityCodeSql +
                    staffTypes_sql_3 +

                    "and c.non_crew_ind='N'\n" +
                    "\n" +
                    " and exists(select 1 from crew_rank_v cr \n" +
                    " Where c.staff_num=cr.staff_num \n" + peopleRankSql +
                    " and cr.EFF_DT< cs.cal_dt +1 and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt \n " +
                    ")\n" +
                    "and exists( \n" +
                    "select 1 from crew_base_v cb where cb.staff_num=c.staff_num and cb.EFF_DT< cs.cal_dt +1 \n" +
                    "and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt \n" +
                    companySql +
                    ") \n" +
                    " and exists(select 1 from crew_fleet_v cf\n" +
                    "Where cf.staff_num=c.staff_num\n" + fleetGrpSql +
                    "and cf.EFF_DT< cs.cal_dt +1 and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)\n" +
                    "\n" +
                    passPortTypeSql +
                    peopleQualificationSql +
                    peopleTypeSql +
                    staffNulSql +
                    " group by c.staff_num,c.sex,c.surname";
        }
        return sqlStr;
    }

    // 转义单引号，防止拼接 SQL 时注入
    private static String escapeSql(String value) {
        // A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }


    @Override
    public Class<ProductiveDutyOtherBean> getBeanClass() {
        return ProductiveDutyOtherBean.class;
    }

    @Override
    public Map<String, String> createReportParams(QueryParams queryParams) {
        String title = "";
        // FLY with a flight number gives "<flight>航班", FLY without one gives 飞行段数, EM4 gives
        // EM4航班, and every other code leaves the title empty.
        if (queryParams.getProductDutyCode().equals("FLY")) {
            if (queryParams.getFlightNum() != null && !queryParams.getFlightNum().equals("")) {
                title = queryParams.getFlightNum() + "航班";
            } else {
                title = "飞行段数";
            }
        } else if (queryParams.getProductDutyCode().equals("EM4")) {
            title = "EM4航班";
        }
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        return map;
    }

    @Override
    public PageItem subscriptPageItem() {
        PageItem pageItem = new PageItem();
        pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
        pageItem.setShowPage(PageItem.YesOrNo.Y);
        pageItem.setCommonTemplate(false);
        // Comma-separated keys of the filter widgets shown on the page; they correspond to the
        // QueryParams getters read in createSQL.
        pageItem.setIncludeItem("company,fleetGrp,staffRank,staffTypes,productDutyCode,passportType,sex,nationalityCode,peopleQualification,peopleType,staffNum");
        // Binds productDutyCode values to page names: FLY and EM4 map to ProductiveDutyOther,
        // BACKUP maps to ProductiveDuty, RED_EYE and LHASA map to ProductiveDutyRed, and HARD and
        // SH have no entry.
        pageItem.setBindPageChangeData("productDutyCode", "{'BACKUP':'ProductiveDuty','RED_EYE':'ProductiveDutyRed','LHASA':'ProductiveDutyRed','FLY':'ProductiveDutyOther','EM4':'ProductiveDutyOther'}");
        return pageItem;
    }
}
