/*
 * Builds a report for one flight number, with one row per segment start time. In gv, each row
 * holds planned-minus-filled gaps for each cc category. In dv, each row holds counts of rostered
 * crew whose acting rank differs from their recorded rank, by rank code. The two subqueries are
 * joined on start time, and the rows go into DeterminePersonBean unchanged. createReportParams
 * picks the title from the flight type, and subscriptPageItem turns paging on.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.DeterminePersonBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("DeterminePersonReportHandler")
public class DeterminePersonReportHandler extends GenericsReportModel<DeterminePersonBean> {

	/**
	 * The rows need no post-processing, so the list is returned as it came.
	 */
	@Override
	public List<DeterminePersonBean> afterProcess(List<DeterminePersonBean> dataList, QueryParams params) throws Exception {
		return dataList;
	}

	@Override
	public String createSQL(QueryParams params) {
		String flightNum=escapeSql(params.getFlightNum());
		String startDate=escapeSql(params.getStartDate());
		String endDate=escapeSql(params.getEndDate());
		// Grouping uses the full act_str_dt_tm_gmt value, so each distinct start time forms a row,
		// not each calendar day. Each gap is planned minus filled; for example, planned 4 and
		// filled 3 give 1. FAT_GAP adds the cc5 and cc6 gaps together. decode scores 1 for each
		// matching rank, so FAT_DOWN counts both FAT and BAT. A rank record is kept when its
		// validity period overlaps the range, and a missing exp_dt is treated as open-ended. A
		// start time appears in the output only when both subqueries have it.
		String sqlStr=" Select dv.dt,dv.DA_DOWN, dv.HA_DOWN, dv.FAT_DOWN,gv. DA_GAP, gv. HA_GAP, gv. FAT_GAP, gv. SG_GAP, gv. AT_GAP\n"
				+"  from\n"
				+" ( Select d.act_str_dt_tm_gmt dt,sum(cc1_num_pln-cc1_num_fil) DA_GAP, sum(cc2_num_pln-cc2_num_fil) HA_GAP,\n"
				+" sum(cc5_num_pln-cc5_num_fil+ cc6_num_pln-cc6_num_fil) FAT_GAP,\n"
				+" sum(cc4_num_pln-cc4_num_fil) SG_GAP, sum(cc3_num_pln-cc3_num_fil) AT_GAP\n"
				+"  From duty_prd_seg_v d where\n"
				+" d.flt_num = '"+flightNum+"' \n"
				+" and d.delete_ind='N' and d.fd_ind='N' and d.duty_cd='FLY'\n"
				+" and d.act_str_dt_tm_gmt>=to_date('"+startDate+"','MM/dd/yyyy') and d.act_str_dt_tm_gmt<to_date('"+endDate+"','MM/dd/yyyy')+1\n"
				+" group by d.act_str_dt_tm_gmt) gv\n"
				+" inner join\n"
				+" (\n"
				+"  Select sum(decode(cr.rank_cd,'DA',1,0)) DA_DOWN, sum(decode(cr.rank_cd,'HA',1,0)) HA_DOWN,\n"
				+" sum(decode(cr.rank_cd,'FAT',1,'BAT',1,0)) FAT_DOWN, d. act_str_dt_tm_gmt dt\n"
				+"  From roster_v r\n"
				+" Inner join duty_prd_seg_v d on r.series_num=d.series_num\n"
				+" left join crew_rank_v cr on r.staff_num=cr.staff_num\n"
				+" and cr.eff_dt< to_date('"+endDate+"','MM/dd/yyyy') and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>=to_date('"+startDate+"','MM/dd/yyyy')\n"
				+" where d.flt_num = '"+flightNum+"' \n"
				+" and d.delete_ind='N' and d.duty_cd='FLY' and d.fd_ind='N'\n"
				+" and d.act_str_dt_tm_gmt>=to_date('"+startDate+"','MM/dd/yyyy') and d.act_str_dt_tm_gmt<to_date('"+endDate+"','MM/dd/yyyy')+1\n"
				+" and r.delete_ind='N' and r.delete_ind='N'\n"
				+" and r.acting_rank<>cr.rank_cd\n"
				+" GROUP BY d. act_str_dt_tm_gmt\n"
				+" ) dv\n"
				+" On gv.dt=dv.dt";
		return sqlStr;
	}

	//转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reuses the data query unchanged, so the record count and the data come from identical SQL
	 * and filters.
	 */
	@Override
	public String createGetRecordCountSQL(QueryParams params) {
		return createSQL(params);
	}	
	@Override
	public Class<DeterminePersonBean> getBeanClass() {
		return DeterminePersonBean.class;
	}
	/**
	 * Only flight type DOWN sets a title; any other type leaves the title empty.
	 */
	@Override
	public Map<String, String> createReportParams(QueryParams params) {
		
		//获取航班类型
		String flightType = params.getFlightsType();
		String title = "";
		if(flightType.equals("DOWN"))
			title = "降级缺员统计";
		Map<String,String> map = new HashMap<String, String>();
		map.put("title", title);
		return map;
	}
	/**
	 * Unlike the other two handlers, this page has paging turned on.
	 */
	@Override
	public PageItem subscriptPageItem(){
		PageItem page = new PageItem();
		page.setCommonTemplate(false);
		page.setShowDatePicker(PageItem.YesOrNo.Y);
		page.setShowPage(PageItem.YesOrNo.Y);
		page.setIncludeItem("flightsType,company,distribution_Rate,fleetGrp,flightNum");
		page.setBindPageChangeData("flightsType", "{'DOWN':'DeterminePerson','BROADCAST':'DeterminePersonBroadcast','CONFIG':'DeterminePersonConfig','DOUBLE':'DeterminePersonDoubleCap'}");
		return page;
	}
}
