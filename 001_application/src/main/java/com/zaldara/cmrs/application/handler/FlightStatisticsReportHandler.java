/*
 * Builds one query that returns two aggregates per branch and fleet group for flights in a date
 * range: the flight count and the summed flight minutes. Both halves share the same
 * FROM/WHERE/GROUP BY text, so they aggregate identical rows. A literal flightType column tags
 * each row as 'cnt' or 'fltg'. afterProcess turns these tags into display labels and converts
 * branch codes into names.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.FlightStatisticsBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.constants.E_Base;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("FlightStatisticsReportHandler")
public class FlightStatisticsReportHandler extends GenericsReportModel<FlightStatisticsBean>{

    @Override
    public List<FlightStatisticsBean> afterProcess(List<FlightStatisticsBean> list,QueryParams queryParams) {
    	for(FlightStatisticsBean flightStatistics : list){
    		String flightType = flightStatistics.getFlightType();
    		// Any tag other than "cnt", including null, receives the flight-time label.
    		if("cnt".equals(flightType)){
    			flightStatistics.setFlightType("航班量");
    		}else{
    			flightStatistics.setFlightType("航班时间");
    		}
    		flightStatistics.setBranch(E_Base.code2CnName(flightStatistics.getBranch()));
    	}
        return list;
    }

    @Override
    public String createSQL(QueryParams queryParams) {
        if(queryParams == null)
            queryParams = new QueryParams();
        String s_company = "";
        // An ignored company or fleet group is replaced by a subquery over all values, so the IN
        // clause always has content.
        if (false != queryParams.ignoreParam(queryParams.getCompany())) {
        	s_company = "select distinct base from base_v";
        } else {
            s_company = queryParams.wrapParams4INSQL(queryParams.getCompany());
        }

        String s_fleetGrp = "";
        if(false != queryParams.ignoreParam(queryParams.getFleetGrp())){
            s_fleetGrp = "select distinct fleet_grp_cd from fleet_grp_v";
        }else{
            s_fleetGrp = queryParams.wrapParams4INSQL(queryParams.getFleetGrp());
        }
        
        // Dates are parsed as mm/dd/yyyy. Adding +1 to the end date and using "<" includes the
        // whole end day, even when act_flt_dt carries a time.
        String tsql = new StringBuilder()
                .append(" from Crewside_sofl_v c, crewside_base_v cb, fleet_grp_v fg Where c.rescheduled_flt_dt_tm = cb.rescheduled_flt_dt_tm and c. sofl_flt_nr = cb.ACT_SOFL_FLT_NR and c.dep_arp_cd = cb.DEP_ARP_CD and c.ALN_CD = cb.ALN_CD and c.fle_cd = fg.fleet_cd and fg.fd_ind = 'Y' and c.act_flt_dt >= to_date('")
                .append(escapeSql(queryParams.getStartDate()))
                .append("','mm/dd/yyyy') and  c.act_flt_dt < to_date('")
                .append(escapeSql(queryParams.getEndDate()))
                .append("','mm/dd/yyyy')+1")
                .append(" and cb.branch_cd in (")
                .append( s_company)
                .append(")")
                .append(" and fg.fleet_grp_cd in (")
                .append(s_fleetGrp)
                .append(")")
                .append(" group by cb.branch_cd, fg.fleet_grp_cd ")
                .toString();

        // In a UNION ALL, column names come from the first select, so the minute sums from the
        // second half appear in the cnt column. The final order by fleet sorts the combined
        // result.
        String sql = new StringBuilder()
                .append("select cb.branch_cd as branch, fg.fleet_grp_cd as fleet, count(*) as cnt, 'cnt' as flightType")
                .append(tsql)
                .append(" union all ")
                .append(" Select cb.branch_cd as branch,")
                .append(" fg.fleet_grp_cd as fleet,")
                .append(" Sum(((to_date((to_char(act_flt_dt, 'yyyymmdd') ||")
                .append(" decode(length(sofl_arv_gmt_tm),0,'0000',1,'000' || ")
                .append(" sofl_arv_gmt_tm,2,'00' || sofl_arv_gmt_tm,3,'0' ")
                .append(" || sofl_arv_gmt_tm,sofl_arv_gmt_tm)),")
                .append(" 'yyyymmddhh24mi') + rel_arv_dy) - act_flt_dt) * 24 * 60) as fltg,")
                .append(" 'fltg' as flightType")
                .append(tsql)
                .append(" order by fleet")
                .toString();
        return sql;
    }

    @Override
    public Class<FlightStatisticsBean> getBeanClass(){
        return FlightStatisticsBean.class;
    }

    @Override
    public Map createReportParams(QueryParams queryParams) {
        Map map = new HashMap();
        map.put("reportName", "航班统计");
        // Passes the raw company selection to the report alongside its name.
        map.put("company",queryParams.getCompany());
        return map;
    }

    @Override
    public PageItem subscriptPageItem()
    {
        PageItem pageItem = new PageItem();
        pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
        pageItem.setShowPage(PageItem.YesOrNo.N);
        pageItem.setIncludeItem("company,fleetGrp");
        return pageItem;
    }

    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
