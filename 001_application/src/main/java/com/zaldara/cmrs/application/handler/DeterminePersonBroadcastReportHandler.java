/*
 * Lists flights on which no rostered crew member held a RADO qualification during the window.
 * createSQL left-joins each roster row to a matching qualification, groups by flight number and
 * actual GMT start, and keeps groups whose RADO count is zero. createReportParams sets a title
 * only for the BROADCAST flight type.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.DeterminePersonBroadcastBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("DeterminePersonBroadcastReportHandler")
public class DeterminePersonBroadcastReportHandler extends GenericsReportModel<DeterminePersonBroadcastBean> {
    @Override
    public List<DeterminePersonBroadcastBean> afterProcess(List<DeterminePersonBroadcastBean> list, QueryParams queryParams) throws Exception {
        return list;
    }

    @Override
    public String createSQL(QueryParams queryParams) {
        // The dates are embedded in quoted to_date literals parsed as MM/dd/yyyy, so single quotes
        // are doubled first.
        String startDate = escapeSql(queryParams.getStartDate());
        String endDate = escapeSql(queryParams.getEndDate());
        String company = queryParams.getCompany();

        String companySql = "";
        if(!queryParams.ignoreParam(company)) {
            companySql = "and s.base in (" + queryParams.wrapParams4INSQL(company) + ") \n";
        }
        // Each roster row adds 1 when the joined qualification is RADO and 0 otherwise; a missing
        // match is read as NRADO.
        String sqlStr =new StringBuilder().append("Select sum(decode(nvl(cq.qual_cd,'NRADO'),'RADO',1,0)) cnt,d.flt_num flightNum ,d.act_str_dt_tm_gmt dt \n").toString();
                sqlStr+=" From roster_v r\n";
                sqlStr+=" Inner join duty_prd_seg_v d on r.series_num=d.series_num \n";
                sqlStr+="Inner join series_v s on r.series_num=s.series_num\n";
                // The RADO and date tests sit in the ON clause, not in WHERE, so crew without a
                // valid RADO keep their row with null qualification columns.
                sqlStr+="left join crew_qualifications_v cq on r.staff_num=cq.staff_num and cq.qual_cd='RADO'\n";
                sqlStr+="and cq.issued_DTs< to_date('"+endDate+"','MM/dd/yyyy') and nvl(cq.expiry_dts,to_date('20991230','yyyymmdd'))>= to_date('"+startDate+"','MM/dd/yyyy')\n ";
                sqlStr+="where d.delete_ind='N' and d.duty_cd='FLY' and d.fd_ind='N'\n";
                // The upper bound is the end date plus one day, so flights starting at any time on
                // the end date are included.
                sqlStr+="and d.act_str_dt_tm_gmt>=to_date('"+startDate+"','MM/dd/yyyy') and d.act_str_dt_tm_gmt<to_date('"+endDate+"','MM/dd/yyyy')+1\n";
                sqlStr+="and r.delete_ind='N' and s.delete_ind='N'\n ";
                sqlStr+=companySql;
                sqlStr+="GROUP BY d.flt_num, d.act_str_dt_tm_gmt\n";
                // Keeps only flights whose sum is zero, for example three crew with none
                // qualified.
                sqlStr+=" having sum(decode(nvl(cq.qual_cd,'NRADO'),'RADO',1,0))=0";

        return sqlStr;
    }

    @Override
    public Class<DeterminePersonBroadcastBean> getBeanClass() {
        return DeterminePersonBroadcastBean.class;
    }

    @Override
    public Map<String, String> createReportParams(QueryParams queryParams) {
        String flightType = queryParams.getFlightsType();
        String title = "";
        // Any other flight type gets an empty title.
        if(flightType.equals("BROADCAST")){
            title = "资格缺员统计RADO";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("title",title);
        return map;
    }

    @Override
    public PageItem subscriptPageItem() {
        PageItem pageItem = new PageItem();
        pageItem.setCommonTemplate(false);
        pageItem.setShowDatePicker(PageItem.YesOrNo.Y);
        pageItem.setShowPage(PageItem.YesOrNo.Y);
        pageItem.setIncludeItem("flightsType,company,distribution_Rate,fleetGrp,flightNum");
        pageItem.setBindPageChangeData("flightsType","{'DOWN':'DeterminePerson','BROADCAST':'DeterminePersonBroadcast','CONFIG':'DeterminePersonConfig','DOUBLE':'DeterminePersonDoubleCap'}");
        return pageItem;
    }

    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Null passes through unchanged; a'b becomes a''b, which the SQL literal reads back as
        // a'b.
        return value == null ? null : value.replace("'", "''");
    }
}
