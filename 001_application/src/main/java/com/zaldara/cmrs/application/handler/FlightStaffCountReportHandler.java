/*
 * Counts flying crew active during a date range, grouped by fleet group, base, a people_type
 * bucket and a rank bucket. createSQL adds an optional SQL fragment for each filter parameter that
 * ignoreParam does not discard. Crew records qualify when their validity period overlaps the
 * range: each record must start on or before the end date and expire on or after the start date,
 * and a missing expiry is treated as 2099-12-30. afterProcess then replaces the people_type and
 * base codes in each row with display names.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.FlightStaffCountBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.constants.E_Base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("flightStaffCountReportHandler")
public class FlightStaffCountReportHandler extends GenericsReportModel<FlightStaffCountBean> {

    @Override
    public List<FlightStaffCountBean> afterProcess(List<FlightStaffCountBean> list, QueryParams queryParams) {
        Iterator<FlightStaffCountBean> it = list.iterator();
        while(it.hasNext()) {
            FlightStaffCountBean bean = it.next();
            bean.setPeople_type(QueryParams.E_StaffType.code2CnName(bean.getPeople_type()));
            bean.setBase(E_Base.code2CnName(bean.getBase()));
        }
        return list;
    }

    @Override
    public String createSQL(QueryParams queryParams) {
        // Runs before any getStartDate/getEndDate call; those values are spliced into the SQL
        // unquoted.
        queryParams.wrapDate();

        String company = "";
        if (false == queryParams.ignoreParam(queryParams.getCompany())) {
            company = " and cb.base in (" + queryParams.wrapParams4INSQL(queryParams.getCompany()) + ")";
        }
        String fleetGrp = "";
        if (false == queryParams.ignoreParam(queryParams.getFleetGrp())) {
            fleetGrp = " and fleet_grp_cd in (" + queryParams.wrapParams4INSQL(queryParams.getFleetGrp()) + ")";
        }
        String passwordport = "";
        if(false == queryParams.ignoreParam(queryParams.getPassportType())){
            // Requires at least one passport whose validity overlaps the range. The closing
            // parenthesis of the exists is appended separately at the end.
            passwordport = " and exists(select 1 from crew_passport_v cp where cp.staff_num=c.staff_num and cp.EFF_DT<= " + queryParams.getEndDate() +
                    " and nvl(cp.exp_dt,to_date('20991230','yyyymmdd'))>= " + queryParams.getStartDate() + "";
            // If the passport selection contains the ALL code, only passport existence is checked,
            // not its type.
            if (!queryParams.getPassportType().contains(QueryParams.E_ALL_NONE.ALL.name())) {
                passwordport = passwordport.concat("and cp.passport_type in(" + queryParams.wrapParams4INSQL(queryParams.getPassportType()) + ")");
            }
            passwordport = passwordport.concat(")");
        }

        String otherQuali = "";
        if(false == queryParams.ignoreParam(queryParams.getOtherQuali())){
            otherQuali = " and exists(";
            otherQuali = otherQuali + "select 1 from crew_qualifications_v cq,qualifications_v q where cq.staff_num=c.staff_num and cq.qual_cd=q.qual_cd";
            otherQuali = otherQuali + " and cq. ISSUED_DTS<= "+queryParams.getEndDate()+" and nvl(cq. EXPIRY_DTS,to_date('20991230','yyyymmdd')) >= "+queryParams.getStartDate()+"";
            // The complex-airport code keeps qual_type 'AR', and the English code keeps ICAO at
            // skill level 4 or higher. Any other non-ignored value accepts either kind.
            if (QueryParams.E_OtherQuali.复杂机场操纵资格.getCode().equals(queryParams.getOtherQuali())) {
                otherQuali = otherQuali + " and q.qual_type='AR')";
            } else if (QueryParams.E_OtherQuali.英语通讯资格.getCode().equals(queryParams.getOtherQuali())) {
                otherQuali = otherQuali + " and cq.qual_cd='ICAO' and cq.skill_level>=4)";
            } else {
                otherQuali = otherQuali + " and (q.qual_type='AR' or cq.qual_cd='ICAO' and cq.skill_level>=4))";
            }
        }

        String staffTypes = queryParams.ignoreParam(queryParams.getStaffTypes()) ? "" : " and cm.level_cd in(" + queryParams.wrapParams4INSQL(queryParams.getStaffTypes()) + ")";
        String staffRank = queryParams.ignoreParam(queryParams.getStaffRank()) ? "" :  " and cr.rank_cd in (" + queryParams.wrapParams4INSQL(queryParams.getStaffRank()) + ")";

        StringBuffer buff = new StringBuffer(10480);
        // The temp CTE holds distinct staff/fleet-group pairs valid in the range. A crew member
        // flying in two fleet groups is counted once in each.
        buff.append("With temp as(select distinct staff_num,fleet_grp_cd from crew_fleet_v cf,fleet_grp_v fg where Cf.fleet_cd=fg.fleet_cd")
                .append(fleetGrp).append(" and cf.EFF_DT<= " + queryParams.getEndDate() + " and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= " + queryParams.getStartDate() +")")
                .append(" Select ")
                .append("count(*) cnt,"+"temp.fleet_grp_cd,")
                .append("cb.base,"+"decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal') people_type,")
                .append("decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER') rank ")
                .append("from crew_v c,crew_base_v cb,temp,crew_rank_v cr,crew_management_v cm")
                .append(" where ").append("nvl(c.term_dt,to_date('20991230','yyyymmdd'))>=" + queryParams.getStartDate() + " and ")
                .append("c.staff_num=cb.staff_num")
                .append(" and c.staff_num=temp.staff_num")
                .append(" and c.staff_num=cr.staff_num and c.staff_num=cm.staff_num(+)")
                .append(staffTypes)
                .append(staffRank)
                .append(" and cb.EFF_DT<=" + queryParams.getEndDate() + " and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= " + queryParams.getStartDate() + " ")
                .append(company)
                .append(" and cr.EFF_DT<=" + queryParams.getEndDate() + " and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= " + queryParams.getStartDate() + "")
                .append(" and c.non_crew_ind='Y'")
                .append(passwordport)
                .append(otherQuali)
                .append(" group by temp.fleet_grp_cd, cb.base,")
                .append("decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal'),")
                .append("decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER')");
        return buff.toString();
    }

    @Override
    public Class<FlightStaffCountBean> getBeanClass() {
        return FlightStaffCountBean.class;
    }

    @Override
    public Map createReportParams(QueryParams queryParams) {
        Map map = new HashMap();
        map.put("reportName", "飞行人员数目统计");
        return map;
    }

    @Override
    public PageItem subscriptPageItem()
    {
        PageItem pageItem = new PageItem();
        pageItem.setShowPage(PageItem.YesOrNo.N);
        pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
        pageItem.setIncludeItem("company,department,fleetGrp,staffRank,staffTypes,passportType,otherQuali");
        pageItem.setBindPageChangeData("department","{'FLY':'flightStaffCount','CABIN':'cabinStaffCount','DEFEND':'defendStaffCount','OTHER':'defendStaffCount'}");
        return pageItem;
    }

    @Override
    public QueryParams defaultQueryParams(){
        return null;
    }

    /**
     * Prints the SQL built from a default QueryParams, for inspecting the generated text.
     */
    public static void main(String[] args)
    {
        String sql = new FlightStaffCountReportHandler().createSQL(new QueryParams());
        System.out.println(sql);
    }

}
