/*
 * Counts, per base, people type and rank over a date window, the crew whose rank or cover rank
 * contains SG, or all crew when department is OTHER. It builds the same filter fragments and
 * Oracle aggregate as the cabin count handler but replaces the rank exclusion with departmentSql.
 * createReportParams picks the report name from the same department value, and afterProcess turns
 * staff type and base codes into display names.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.BaseStaffCountBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.constants.E_Base;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("defendStaffCountReportHandler")
public class DefendStaffCountReportHandler extends GenericsReportModel<BaseStaffCountBean>{

    /**
     * Each bean is changed in place, and the list returned is the one passed in.
     */
    @Override
    public List<BaseStaffCountBean> afterProcess(List<BaseStaffCountBean> list, QueryParams param)  {
        for (BaseStaffCountBean b : list) {
            b.setStaffType(QueryParams.E_StaffType.code2CnName(b.getStaffType()));
            b.setBase(E_Base.code2CnName(b.getBase()));
        }
        return list;
    }

    @Override
    public String createSQL(QueryParams queryParams) {
        // Runs before any date is read, since the start and end values below go into the SQL
        // unquoted.
        queryParams.wrapDate();
        String company = "";
        if(!queryParams.ignoreParam(queryParams.getCompany())){
            company = " and cb.base in ("+queryParams.wrapParams4INSQL(queryParams.getCompany())+")";
        }
        //护照类型
        String passwordport = "";
        // EXISTS over passports valid in the window, with a null expiry counted as far-future. The
        // closing parenthesis is added whether or not a type list was appended.
        if(!queryParams.ignoreParam(queryParams.getPassportType())){
            passwordport = " and exists(select 1 from crew_passport_v cp where cp.staff_num=c.staff_num and cp.EFF_DT<= "
                    + queryParams.getEndDate()+" and nvl(cp.exp_dt,to_date('20991230','yyyymmdd'))>= "+queryParams.getStartDate() +"";
            // A selection holding the ALL name keeps the EXISTS but drops the type list.
            if(!queryParams.getPassportType().contains(QueryParams.E_ALL_NONE.ALL.name())) {
                passwordport = passwordport.concat("and cp.passport_type in("+queryParams.wrapParams4INSQL(queryParams.getPassportType())+")");
            }
            passwordport = passwordport.concat(")");
        }
        String otherQuali = "";  //其他资格: 复杂机场操纵资格 英语通讯资格
        // The qualification must overlap the window, with a null expiry treated as open-ended. The
        // branch below picks the condition and closes the EXISTS.
        if(!queryParams.ignoreParam(queryParams.getOtherQuali())){
            otherQuali = " and exists(";
            otherQuali += "select 1 from crew_qualifications_v cq,qualifications_v q where cq.staff_num=c.staff_num and cq.qual_cd=q.qual_cd";
            otherQuali += " and cq. ISSUED_DTS<= "+queryParams.getEndDate() +" and nvl(cq. EXPIRY_DTS,to_date('20991230','yyyymmdd')) >= "+queryParams.getStartDate()+"";
            if(QueryParams.E_OtherQuali.复杂机场操纵资格.getCode().equals(queryParams.getOtherQuali())){
                otherQuali += " and q.qual_type='AR')";
            }else if(QueryParams.E_OtherQuali.英语通讯资格.getCode().equals(queryParams.getOtherQuali())){
                otherQuali += " and cq.qual_cd='ICAO' and cq.skill_level>=4)";
            }else{
                // Reached for any other non-ignored value. AND binds before OR, so this means type
                // AR, or ICAO at level 4 or above.
                otherQuali += " and (q.qual_type='AR' or cq.qual_cd='ICAO' and cq.skill_level>=4))";
            }
        }

        // Staff type tests the outer-joined level_cd, so crew without a management row are
        // excluded once this filter is set.
        String staffTypes = queryParams.ignoreParam(queryParams.getStaffTypes())?"":" and cm.level_cd in("+queryParams.wrapParams4INSQL(queryParams.getStaffTypes())+")";
        String staffRank = queryParams.ignoreParam(queryParams.getStaffRank())?"":" and cr.rank_cd in ("+queryParams.wrapParams4INSQL(queryParams.getStaffRank())+")";
        String department = queryParams.getDepartment();
        // 默认只统计保卫岗(SG)人员, OTHER 时不限岗位
        String departmentSql = " and c.non_crew_ind='N' and trim(cr.rank_cd||nvl(cc.coverage_rank,'-')) like '%SG%'";
        // By default only rows whose rank joined with cover rank (or '-') contains SG are kept, so
        // FA with cover SG gives FASG and is counted. OTHER drops the rank test and keeps every
        // row with non_crew_ind N.
        if(department.equals("OTHER")){
            departmentSql = " and c.non_crew_ind='N' ";
        }
        // Management and cover-rank views are outer-joined, and the cover-rank date defaults let
        // crew without a cover rank pass the window test. GROUP BY repeats the DECODEs because
        // Oracle does not allow select aliases there.
        StringBuffer buff = new StringBuffer(10480);
        // people_type reads a null level as 9Z, which falls through to normal. 0A, 1A and 1B
        // become leader, and 2AA through 3B become manager.
        buff.append(" Select Count(*) cnt,")
                .append("cb.base,decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal') people_type,")
                .append("decode(cr.rank_cd,'FAT','FAT/BAT','BAT',' FAT/BAT ', cr.rank_cd) rank ")
                .append("from crew_v c,crew_base_v cb,crew_rank_v cr,crew_management_v cm,crew_coverrank_v cc")
                .append(" where ")
                .append("nvl(c.term_dt,to_date('20991230','yyyymmdd'))>="+queryParams.getStartDate()+" and ")

                .append("c.staff_num=cb.staff_num")
                .append(" and c.staff_num=cr.staff_num and c.staff_num=cm.staff_num(+)")
                .append(staffTypes).append(staffRank)
                .append(" and cb.EFF_DT<="+ queryParams.getEndDate() +" and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>="+queryParams.getStartDate())
                .append(" "+company)
                .append(" and cr.EFF_DT<="+ queryParams.getEndDate() +" and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>="+queryParams.getStartDate())
                .append(" and c.staff_num=cc.staff_num(+)")
                .append(" and nvl(cc.EFF_DT,to_date('19900101','yyyymmdd'))<="+ queryParams.getEndDate()+" and nvl(cc.exp_dt,to_date('20991230','yyyymmdd'))>="+queryParams.getStartDate())

                .append(departmentSql)

                .append(passwordport)
                .append(otherQuali)
                .append(" group by cb.base,")
                .append("decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal'),")
                .append("decode(cr.rank_cd,'FAT','FAT/BAT','BAT',' FAT/BAT ', cr.rank_cd)")

        ;
        return buff.toString();
    }

    @Override
    public Class<BaseStaffCountBean> getBeanClass() {
        return BaseStaffCountBean.class;
    }

    /**
     * The report name depends on department: OTHER gets the first title and any other value gets
     * the second.
     */
    @Override
    public Map createReportParams(QueryParams queryParams) {
        Map map = new HashMap();
        if(queryParams.getDepartment().equals("OTHER")){
            map.put("reportName","客舱与保卫人员数量统计");
        }else{
            map.put("reportName","保卫人员数量统计");
        }
        return map;
    }

    /**
     * No paging and the date picker is on. Changing department opens the report mapped for FLY,
     * CABIN or DEFEND.
     */
    @Override
    public PageItem subscriptPageItem() {
        PageItem pageItem = new PageItem();
        pageItem.setShowPage(PageItem.YesOrNo.N);
        pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
        pageItem.setIncludeItem("company,department,fleetGrp,staffRank,staffTypes,passportType,otherQuali");
        pageItem.setBindPageChangeData("department","{'FLY':'flightStaffCount','CABIN':'cabinStaffCount','DEFEND':'defendStaffCount'}");
        return pageItem;
    }

    @Override
    public QueryParams defaultQueryParams() {
        return null;
    }
}
