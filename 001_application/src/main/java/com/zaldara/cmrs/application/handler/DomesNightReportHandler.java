/*
 * Builds and post-processes the domestic overnight-stay report for one calendar month of crew
 * data. bussinessCheck runs first: it rejects a date range that spans months and requires at least
 * one coefficient row for the end date. createSQL then builds an Oracle query from the request
 * filters. That query first picks crew in staff_v, then per staff member sums domestic overnights,
 * give-up days and a rank-weighted expected count. afterProcess turns each returned row's sex code
 * and counts into display text.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.DomesNightBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.exception.CmrsAppException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 国内过夜报表查询.
 */
@Component("DomesNightReportHandler")
public class DomesNightReportHandler extends GenericsReportModel<DomesNightBean> {

    /**
     * Rewrites every bean in place and returns the same list. Any sex value other than "M",
     * including null, is shown as 女.
     */
    @Override
    public List<DomesNightBean> afterProcess(List<DomesNightBean> list, QueryParams queryParams) {
        for (DomesNightBean dn : list) {
            String sex = dn.getSex();
            if ("M".equals(sex)) {
                dn.setSex("男");
            } else {
                dn.setSex("女");
            }
            // A count is shown only when it is positive, otherwise 无. For example, a penalty of 2
            // and give-up days of 0 give "惩罚：2, 放弃：无".
            dn.setDetail("惩罚：" + (dn.getPenaltyInd().intValue() > 0 ? dn.getPenaltyInd() : "无")
                        + ", 放弃：" + (dn.getGvDays().intValue() > 0 ? dn.getGvDays() : "无"));
        }
        return list;
    }

    @Override
    public String createSQL(QueryParams queryParams) {
        // Scalar inputs pass through escapeSql because each is concatenated into a quoted SQL
        // literal. Multi-valued inputs come from wrapParams4INSQL, which produces the contents of
        // an IN list.
        String company = escapeSql(queryParams.getCompany());
        String rank = queryParams.wrapParams4INSQL(queryParams.getPeopleRank());
        String fleetCd = queryParams.wrapParams4INSQL(queryParams.getFleetCd());
        String passportType = queryParams.wrapParams4INSQL(queryParams.getPassportType());
        String peopleQualification = queryParams.wrapParams4INSQL(queryParams.getPeopleQualification());
        String startDate = escapeSql(queryParams.getStartDate());
        String endDate = escapeSql(queryParams.getEndDate());
        String start = "to_char(to_date('"+startDate+"','MM/dd/yyyy'),'yyyy/mm/dd') ";
        String end = "to_char(to_date('"+endDate+"','MM/dd/yyyy'),'yyyy/mm/dd') ";
        //性别
        String s_sex = "";
        String s_nationalityCode = "";
        // This clause is appended to the outer query's where, after the cal_dt range. The
        // nationality clause below goes inside staff_v.
        if (false == queryParams.ignoreParam(queryParams.getSex())) {
            s_sex = " and sex='"+escapeSql(queryParams.getSex())+"'";
        }

        //国籍
        if (false == queryParams.ignoreParam(queryParams.getNationalityCode())) {
            s_nationalityCode=" and c.nationality_cd='"+escapeSql(queryParams.getNationalityCode())+"'";
        }

        //飞行职务
        String s_rank = "";
        String s_fleetCd = "";
        if (false == queryParams.ignoreParam(queryParams.getPeopleRank())) {
            // When the wrapped rank list is exactly the single value 'NOT_S/S', it is replaced
            // with the six explicit non-S/S rank codes before being put into the IN list.
            if(rank.equals("'NOT_S/S'")){
                rank = "'DA','HA','FAT','BAT','AT','SG'";
            }
            // Keeps staff who held a matching rank at any point in the range. The rank must start
            // before the end date and must not have expired before the start date, with a null
            // exp_dt meaning still valid.
            s_rank = "and exists (select 1 from crew_rank_v cr where cr.staff_num=c.staff_num and cr.eff_dt<to_date('"
                +endDate+"','MM/dd/yyyy')\n"
                +"    and (cr.exp_dt is null or cr.exp_dt>=to_date('"+startDate+"','MM/dd/yyyy')) and cr.rank_cd in("+rank+") )\n";
        }
        //机型
        if (false == queryParams.ignoreParam(queryParams.getFleetCd())) {
            s_fleetCd="and exists (select 1 from crew_fleet_v cf where cf.staff_num=c.staff_num and cf.eff_dt<to_date('"
                +endDate+"','MM/dd/yyyy')\n"
                +"    and (cf.exp_dt is null or cf.exp_dt>=to_date('"+startDate+"','MM/dd/yyyy')) and cf.fleet_cd in ("
                +fleetCd+") )\n";

        }
        // 证件
        String s_passportType = "";
        String s_peopleQualification = "";
        if (!queryParams.ignoreParam(queryParams.getPassportType())) {
            String allPassPort = " ";
            // With "ALL", the exists clause only requires some passport valid in the range, of any
            // type.
            if(!queryParams.getPassportType().equals("ALL")){
                allPassPort = " and cp.passport_type in("+passportType+") ";
            }
            s_passportType = "and exists (select 1 from crew_passport_v cp where cp.staff_num=c.staff_num and cp.eff_dt<to_date('"
                +endDate+"','MM/dd/yyyy')\n"
                +"    and (cp.exp_dt is null or cp.exp_dt>=to_date('"+startDate+"','MM/dd/yyyy')) "+allPassPort+" )\n";

            // "NONE" discards the passport clause built just above, so no passport condition is
            // applied at all.
            if (queryParams.getPassportType().equals("NONE")){
                s_passportType = "";
            }
        }
        //执照
        if (false == queryParams.ignoreParam(queryParams.getPeopleQualification())) {
            // This only narrows the crew_qualifications_v exists clause. That clause is always
            // present, so each staff member needs at least one qualification valid in the range
            // even when this filter is empty.
            s_peopleQualification=" and cq.qual_cd in("+peopleQualification+")";
        }
        //是否干部
        String s_peopleType = "";
        // "Y" keeps staff who appear in crew_management_v and "N" keeps those who do not. Any
        // other value adds no condition.
        if (false == queryParams.ignoreParam(queryParams.getPeopleType())) {
            if("Y".equals(queryParams.getPeopleType())){
                s_peopleType = " and exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM)";
            }
            if("N".equals(queryParams.getPeopleType())){
                s_peopleType = " and not exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM)";
            }
        }
        //工号
        String s_staffNum = "";
        if(false == queryParams.ignoreParam(queryParams.getStaffNum())){
            s_staffNum = " and cs.staff_num='"+escapeSql(queryParams.getStaffNum())+"'";
        }

        String companySql = "";
        // The base filter is added unconditionally, so the company parameter is always required.
        companySql = " and cb.base ='"+company+"' ";

        // rvalue_v takes the coefficient row with the latest CAL_TM whose str_dt and end_dt both
        // fall on the end date. The main select groups crew_stat_v rows by staff. monthDays
        // weights other_lo_workday*WORK_DAY by that coefficient for the rank held on each cal_dt.
        // fakeNum is domestic overnights plus give-up days, and monthDev is fakeNum minus
        // monthDays: totalDom 6, give-up 2, monthDays 5 give monthDev 3. TotalAvg is set to 0 when
        // the divisor sums to zero. Using cal_dt < endDate+1 includes the whole end day.
        String sql = "select * from ( "
            +"with rvalue_v as (select rpc.dom_lo_dhfa, rpc.dom_lo_at, rpc.dom_lo_sg from ro_predict_crew_fairness_v rpc\n"
            +"where rpc.dom_lo_dhfa is not null and rpc.dom_lo_at is not null and rpc.dom_lo_sg is not null\n"
            +"and to_char(rpc.str_dt,'yyyy/mm/dd')="+end +" and to_char(rpc.end_dt,'yyyy/mm/dd')="+end
            +"\n and rpc.CAL_TM=(select max(rr.CAL_TM) from ro_predict_crew_fairness_v rr\n"
            +"  where rr.dom_lo_dhfa is not null and rr.dom_lo_at is not null and rr.dom_lo_sg is not null\n"
            +"  and to_char(rr.str_dt,'yyyy/mm/dd')="+end+" and to_char(rr.end_dt,'yyyy/mm/dd')="+end+"))"
            +"\n, staff_v as (select distinct staff_num, c.sex from crew_v c\n"
            +"where 1=1 "
            +s_nationalityCode+"  and c.non_crew_ind='N'\n"
            +"and exists (select 1 from crew_base_v cb where cb.staff_num=c.staff_num and cb.eff_dt<to_date('"
            +endDate+"','MM/dd/yyyy')\n"
            +"    and (cb.exp_dt is null or cb.exp_dt>=to_date('"+startDate+"','MM/dd/yyyy')) "+companySql+" )\n"
            +s_fleetCd+s_rank+s_passportType+s_peopleType
            +"and exists (select 1 from crew_qualifications_v cq where cq.staff_num=c.staff_num and cq.issued_dts<to_date('"
            +endDate+"','MM/dd/yyyy')\n"
            +"    and (cq.expiry_dts is null or cq.expiry_dts>=to_date('"+startDate+"','MM/dd/yyyy')) "+s_peopleQualification+" )\n"
            +")\n"
            +"select dom_t.*,(dom_t.fakeNum-dom_t.monthDays) monthDev from (\n"
            +"select cs.STAFF_NUM staffNum,max(sv.sex) sex "
            +",sum(cs.domestic_lo) totalDom\n"
            +",sum(cs.other_lo_workday*cs.WORK_DAY) totalDays \n"
            +",sum(cs.other_lo_workday*cs.WORK_DAY*\n"
            +"(case when cr.rank_cd in ('DA','HA','FAT') then rv.dom_lo_dhfa\n"
            +"      when cr.rank_cd = 'AT' then rv.dom_lo_at\n"
            +"      when cr.rank_cd = 'SG' then rv.dom_lo_sg else 0 end)) monthDays,\n"
            +"sum(cs.domestic_lo)+sum(nvl(clg.days,0)) fakeNum,\n"
            +"sum(cs.PENALTY_DOM_LO_IND) PENALTY_DOM_LO_IND,\n"
            +"sum(nvl(clg.days,0)) GV_DAYS\n,"
            +" case when  sum(cs.other_lo_workday*cs.WORK_DAY)=0 then 0 else sum(cs.domestic_lo)*100/sum(cs.other_lo_workday*cs.WORK_DAY) end as  TotalAvg \n"
            +"from crew_stat_v cs\n"
            +"inner join staff_v sv on sv.staff_num=cs.staff_num\n"
            +"inner join rvalue_v rv on 1=1\n"
            +"inner join crew_rank_v cr on cr.staff_num=cs.staff_num and cr.eff_dt<cs.cal_dt+1 and (cr.exp_dt is null or cr.exp_dt>=cs.cal_dt) and cr.rank_cd<>'S/S'\n"
            +"left  join crew_lo_giveup_v clg on clg.INTL_IND='D' and clg.STAFF_NUM=cs.staff_num and to_char(clg.STR_DT,'yyyy/mm/dd')=to_char(cs.CAL_DT,'yyyy/mm/dd')\n"
            +"where cal_dt>=to_date('"+startDate+"','MM/dd/yyyy') and cal_dt<to_date('"+endDate+"','MM/dd/yyyy')+1 \n"
            +s_sex+s_staffNum
            +" group by cs.staff_num) dom_t\n"
            +" )"
            +" order by staffNum ";

        return sql;
    }

    @Override
    public Class<DomesNightBean> getBeanClass() {
        return DomesNightBean.class;
    }

    @Override
    public Map createReportParams(QueryParams queryParams) {
        Map map = new HashMap();
        map.put("reportName","国内过夜");
        return map;
    }

    @Override
    public PageItem subscriptPageItem() {
        PageItem pageItem = new PageItem();
        pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
        pageItem.setShowPage(PageItem.YesOrNo.Y);
        pageItem.setIncludeItem("company,nightType,fleetCd,peopleType,peopleQualification,peopleRank,passportType,sex,nationalityCode,staffNum");
        pageItem.setBindPageChangeData("nightType", "{'N':'DomesNight','Y':'InternationalNight'}");
        return pageItem;
    }

    @Override
    public void bussinessCheck(QueryParams queryParams) throws CmrsAppException {

        String startDate = queryParams.getStartDate();
        String endDate = queryParams.getEndDate();
        String start = "to_char(to_date('"+escapeSql(startDate)+"','MM/dd/yyyy'),'yyyy/mm/dd') ";
        String end = "to_char(to_date('"+escapeSql(endDate)+"','MM/dd/yyyy'),'yyyy/mm/dd') ";
        //判断起止日不得跨月
        int result = compareDate(startDate,endDate);
        if(result>0){
            throw new CmrsAppException("不能跨月查询，请重新选择");
        }
        String sqlCount = "select count(*) cnt from ro_predict_crew_fairness_v rpc\n"
                +"where rpc.dom_lo_dhfa is not null and rpc.dom_lo_at is not null and rpc.dom_lo_sg is not null\n"
                +"and to_char(rpc.str_dt,'yyyy/mm/dd')= "+end +" and to_char(rpc.end_dt,'yyyy/mm/dd')= \n"+end
                +" and rpc.CAL_TM=(select max(rr.CAL_TM) from ro_predict_crew_fairness_v rr\n"
                +"  where rr.dom_lo_dhfa is not null and rr.dom_lo_at is not null and rr.dom_lo_sg is not null\n"
                +"  and to_char(rr.str_dt,'yyyy/mm/dd')= "+end+" and to_char(rr.end_dt,'yyyy/mm/dd')="+end+")";
        // The query must return at least one coefficient row that rvalue_v in createSQL would
        // select. Without one, monthDays has no coefficient to join against.
        List<Map<String, Object>> list = getCmrsReportApplication()
                        .simpleQuery(sqlCount);
        if(list==null){
            throw new CmrsAppException("该时间段内没有系数，请重新选择");
        }
        // Oracle returns the unquoted alias cnt in upper case, so the count is read under "CNT".
        if(Integer.parseInt(list.get(0).get("CNT").toString())<1){
            throw new CmrsAppException("该时间段内没有系数，请重新选择");
        }


    }

    /**
     * Formats the current moment with the given pattern. Adding 0 days leaves the calendar
     * unchanged.
     */
    public static String getCurrentDate(String formateStyle) {
        Calendar day=Calendar.getInstance();
        day.add(Calendar.DATE,0);
        SimpleDateFormat sdf = new SimpleDateFormat(formateStyle);
        String date = sdf.format(day.getTime());
        return date;
    }
    /**
     * Parses both dates as MM/dd/yyyy, and a null end date means today. A parse failure becomes a
     * CmrsAppException.
     */
    public static int compareDate(String startDay,String endDay){
        int count = 0;
        String formatStyle = "MM/dd/yyyy";
        endDay = endDay == null? getCurrentDate(formatStyle):endDay;
        DateFormat df = new SimpleDateFormat(formatStyle);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try{
            c1.setTime(df.parse(startDay));
            c2.setTime(df.parse(endDay));
        }catch(Exception e){
            throw new CmrsAppException("日期格式错误，请重新选择");
        }
        // Counts first-of-month points from the start month up to the end date. If both dates are
        // in the same month, the loop runs once and the method returns 0. If the end date is in
        // the next month, it counts 2 and returns 1.
        c1.set(Calendar.DAY_OF_MONTH, 1);       // 从起始月的1日比较，跨月时count大于0
        while(!c1.after(c2)){                    // 循环对比，直到超过结束日期，count 就是所要的结果
            count++;
            c1.add(Calendar.MONTH, 1);        // 比较月份，月份+1
        }
        count = count-1;
        return count;
    }

    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside one SQL string literal. For example,
        // a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }
}
