/*
 * Builds an Oracle query reporting, per crew member over a date range, the duty count chosen by
 * productDutyCode alongside separate STBY_NUM and V_STBY_NUM totals. It also reports working days
 * and the chosen count as a percentage of those days. createSQL assembles optional filter
 * fragments from QueryParams into one grouped statement, and afterProcess relabels sex codes on
 * the mapped ProductiveDutyBean rows. subscriptPageItem declares the filter inputs and the
 * duty-code mapping, while createReportParams supplies no extra parameters.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.ProductiveDutyBean;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("ProductiveDutyReportHandler")
public class ProductiveDutyReportHandler extends GenericsReportModel<ProductiveDutyBean> {

    /**
     * Rewrites sex codes in place and returns the same list: exactly M becomes the male label, and
     * every other value becomes the female label.
     */
    @Override
    public List<ProductiveDutyBean> afterProcess(List<ProductiveDutyBean> list, QueryParams params) {
        for (Iterator<ProductiveDutyBean> it = list.iterator(); it.hasNext();) {
            ProductiveDutyBean p = it.next();
            if (p.getSex().equals("M")) {
                p.setSex("男");
            }else{
                p.setSex("女");
            }
        }
        return list;
    }

    /**
     * Builds the same filter fragments as ProductiveDutyRedReportHandler.createSQL but uses ANSI
     * joins and has no detail subquery. It only returns the query text.
     */
    @Override
    public String createSQL(QueryParams param) {
        String startDate = param.getStartDate();
        String endDate = param.getEndDate();
        String company = param.getCompany();
        String productDutyCode = param.getProductDutyCode();
        String staffNum = param.wrapParams4INSQL(param.getStaffNum());
        String peopleType = param.getPeopleType();
        String peopleQualification = param.getPeopleQualification();
        String fleetGrp = param.getFleetGrp();
        String peopleRank = param.getPeopleRank();
        String sex = param.getSex();
        String nationalityCode = param.getNationalityCode();
        String passportType = param.getPassportType();
        String staffTypes = param.getStaffTypes();

        // Absent dates default to a wide fixed range. Every date goes through the MM/dd/yyyy mask
        // in the inline view below.
        if (startDate == null) {
            startDate = "10/10/2000";
        }
        if (endDate == null) {
            endDate = "10/10/2099";
        }
        // 转义单引号，防止SQL注入
        startDate = startDate.replace("'", "''");
        endDate = endDate.replace("'", "''");

        // 获得所属基地代码
        String companySql = "";
        if (!param.ignoreParam(company)) {
            companySql = " and cb.base in (" + param.wrapParams4INSQL(company) + ") ";
        }

        // 获得生产任务统计字段
        String productDutyCodeSql = "";
        
        // Any code outside these seven leaves the sum expression empty. For BACKUP, mainBackupCnt
        // equals minorBackupCnt plus backupCnt; STBY_NUM 2 and V_STBY_NUM 3 on one day add 5.
        if (productDutyCode.equals("FLY")) {
            productDutyCodeSql = "sum(FLY_SEG_NUM)";
        }else if(productDutyCode.equals("RED_EYE")){
            productDutyCodeSql = "sum(RED_EYE_FLT_NUM)";
        } else if (productDutyCode.equals("LHASA")) {
            productDutyCodeSql = " sum(LHASA_FLT_NUM)";
        } else if (productDutyCode.equals("HARD")) {
            productDutyCodeSql = "sum(HARD_FLT_NUM)";
        } else if (productDutyCode.equals("EM4")) {
            productDutyCodeSql = "sum(EM4_FLT_NUM)";
        }  else if (productDutyCode.equals("SH")) {
            productDutyCodeSql = "sum(D_SH_FLT_NUM)";
        }  else if (productDutyCode.equals("BACKUP")) {
            productDutyCodeSql = "sum(STBY_NUM+V_STBY_NUM)"; 
        }  
        // 获得机队代码
        String fleetGrpSql = "";
        if (!param.ignoreParam(fleetGrp)) {
            fleetGrpSql = "and cf.fleet_cd in (" + param.wrapParams4INSQL(fleetGrp) + ")\n";
        }
        // 获得人员职级代码
        String peopleRankSql = "";
        String peopleRankValues = "'DA','HA','FAT','BAT','AT','SG',";
        // NOT_S/S alone excludes rank S/S. A selection containing it among other values becomes
        // the fixed rank list followed by the wrapped selection. Otherwise the selection is used
        // as given.
        if (!param.ignoreParam(peopleRank)) {
            if (peopleRank.equals("NOT_S/S")) {
                peopleRankSql = " and cr.rank_cd !='S/S'\n";
            }else if(peopleRank.contains("NOT_S/S")){ //如选择全部，则为全部的就不等于S/S了
                peopleRankSql = " and cr.rank_cd in ("+peopleRankValues + param.wrapParams4INSQL(peopleRank) + ")\n";
            }else {
                peopleRankSql = " and cr.rank_cd in (" + param.wrapParams4INSQL(peopleRank) + ")\n";
            }
            
        }
        //获得性别条件
        String sexSql ="";
        // Embedded quotes are doubled before the sex value is inlined as a quoted literal.
        if(sex!=null&&!param.ignoreParam(sex)){
            sexSql="and c.sex='"+sex.replace("'", "''")+"'\n"; 
        }
        //获得国籍条件
        String nationalityCodeSql ="";
        if(!param.ignoreParam(nationalityCode)){
            nationalityCodeSql=" and c.nationality_cd="+param.wrapParams4INSQL(nationalityCode)+"\n";
        }
        
        //获得护照条件
        String passPortTypeSql ="";
        // With no type chosen, a person still needs some passport valid on each counted day; with
        // types chosen, the passport must also be one of them.
        if(param.ignoreParam(passportType)){
            passPortTypeSql="and exists(select 1 from crew_passport_v cp where cp.staff_num=c.staff_num and cp.EFF_DT< cs.cal_dt +1 and nvl(cp.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)";
        }else{
            passPortTypeSql=" and exists(select 1 from crew_passport_v cp where cp.staff_num=c.staff_num and cp.EFF_DT< cs.cal_dt +1 and nvl(cp.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt and cp.passport_type in("+param.wrapParams4INSQL(passportType)+")) ";
        }
        //获得人员资质条件
        String peopleQualificationSql = "";
        // Checked against the empty string rather than ignoreParam. A match needs a qualification
        // issued by the end of the day and unexpired on it, with a null expiry meaning far future.
        if (!peopleQualification.equals("")) {
            peopleQualificationSql = " and exists(select 1 from crew_qualifications_v cq where cq.staff_num=c.staff_num and cq.ISSUED_DTS<cs.cal_dt +1 and nvl(cq. EXPIRY_DTS,to_date('20991230','yyyymmdd')) >= cs.cal_dt and cq.qual_cd in(" + param.wrapParams4INSQL(peopleQualification) + ")) ";
        }
        
        //获得管理岗
        String peopleTypeSql = "";
        // Y keeps staff with a management row and N keeps staff without one; other values add no
        // condition.
        if (peopleType.equals("Y")) {
            peopleTypeSql = " and exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM) ";
        }else if (peopleType.equals("N")) {
            peopleTypeSql = " and not exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM) ";
        }
        //获得员工代码
        String staffNulSql ="";
        // staffNum is already wrapped above and is compared by equality against crew_v.
        if (staffNum != null&&!staffNum.equals("")) {
            staffNulSql = " and c.staff_num="+staffNum+" ";
        }

        String staffTypes_sql_1 = "";
        String staffTypes_sql_3 = "";

        // The staff-type filter is a LEFT JOIN on crew_management_v plus a level-code condition in
        // WHERE. Both fragments are set together so cm is defined whenever it is referenced.
        if (!param.ignoreParam(staffTypes)) {
        	staffTypes_sql_1 = " left join crew_management_v cm  on c.staff_num=cm.staff_num ";
        	staffTypes_sql_3 = "and cm.level_cd in(" + param.wrapParams4INSQL(staffTypes) + ")\n";//staffTypes为level_cd代码
        }
        // crew_stat_v is cut to the date range in an inline view and then joined by staff number.
        // Each grouped row therefore covers only in-range days on which the person was not
        // terminated and had effective rank, base and fleet records. The percentage is the chosen
        // sum times 100 over working days, so 6 over 24 gives 25, and it is 0 when working days
        // sum to zero. There is one row per staff number, sex and surname.
        String sqlStr = " select\n"
                + "c.staff_num as staffNum,\n"
                + "c.surname, \n"
                + "c.sex,\n"
                + productDutyCodeSql + " as mainBackupCnt,\n"
                + "sum(STBY_NUM) as minorBackupCnt,\n"
                + "sum(V_STBY_NUM) as backupCnt,\n"
                + "sum(cs.other_non_lo_workday*cs.work_day) as flyDays,\n"
                + " case when sum(cs.other_non_lo_workday*cs.work_day)=0 then 0  else  "
                + productDutyCodeSql + "*100/sum(cs.other_non_lo_workday*cs.work_day) end as percent\n"
                + "from\n"
                + "crew_v c  \n"
                + " inner join (select * from crew_stat_v where cal_dt between to_date('" + startDate + "','MM/dd/yyyy') and to_date('" + endDate + "','MM/dd/yyyy')) cs on c.staff_num=cs.staff_num \n"
                + staffTypes_sql_1
                + "where\n"
                + " nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt +1\n "
                + sexSql + nationalityCodeSql
                + staffTypes_sql_3
                + "and c.non_crew_ind='N'\n"
                + "\n"
                + " and exists(select 1 from crew_rank_v cr "
                + " Where c.staff_num=cr.staff_num                                                                   "
                + peopleRankSql
                + " and cr.EFF_DT< cs.cal_dt +1 and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt       "
                + ")                                                                                                "
                + "and exists(                                                                                      "
                + "select 1 from crew_base_v cb where cb.staff_num=c.staff_num and cb.EFF_DT< cs.cal_dt +1          "
                + "and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt                                    "
                + companySql + ") "
                + " and exists(select 1 from crew_fleet_v cf\n"
                + "Where cf.staff_num=c.staff_num\n"
                + fleetGrpSql
                + "and cf.EFF_DT< cs.cal_dt +1 and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)\n"
                + "\n"
                + passPortTypeSql
                + peopleQualificationSql
                + peopleTypeSql
                + staffNulSql
                + " group by c.staff_num,c.sex,c.surname";

        return sqlStr;
    }

    @Override
    public Class<ProductiveDutyBean> getBeanClass() {
        return ProductiveDutyBean.class;
    }

    /**
     * Supplies no extra report parameters and returns null.
     */
    @Override
    public Map createReportParams(QueryParams param) {
    	return null;
    }

    /**
     * Shows the date picker and paging without the common template. The include list names
     * peopleRank and has no staffTypes input, and the duty-code map matches the red-eye handler's.
     */
    @Override
    public PageItem subscriptPageItem() {
        PageItem pi = new PageItem();
        pi.setShowDatePicker(PageItem.YesOrNo.Y);
        pi.setShowPage(PageItem.YesOrNo.Y);
        pi.setCommonTemplate(false);
        pi.setIncludeItem("company,fleetGrp,peopleRank,productDutyCode,passportType,sex,nationalityCode,peopleQualification,peopleType,staffNum");
        pi.setBindPageChangeData("productDutyCode","{'BACKUP':'ProductiveDuty','RED_EYE':'ProductiveDutyRed','LHASA':'ProductiveDutyRed','FLY':'ProductiveDutyOther','EM4':'ProductiveDutyOther'}");
        return pi;
    }

}
