/*
 * Builds a per-base ratio of flight duty segments that have exactly two captains. createSQL takes
 * the fd_ind='Y' segments in the date range and counts those whose summed cap_num_fil equals 2. It
 * divides that count by all such segments of the base. afterProcess replaces base codes with
 * display names and fills the rate column with a fixed label, because the query returns an empty
 * string in that column.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.DeterminePersonConfigBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.constants.E_Base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @Descripton 双机长配置率
 */
@Component("DeterminePersonDoubleCapReportHandler")
public class DeterminePersonDoubleCapReportHandler extends GenericsReportModel<DeterminePersonConfigBean> {

	/**
	 * Every row gets the same label, since each row holds one base's single double-captain ratio.
	 */
	@Override
	public List<DeterminePersonConfigBean> afterProcess(List<DeterminePersonConfigBean> dataList, QueryParams params) throws Exception {
		Iterator<DeterminePersonConfigBean> it = dataList.iterator();
		while(it.hasNext()){
			DeterminePersonConfigBean d=it.next();
			d.setBase(E_Base.code2CnName(d.getBase()));
			d.setDistributionRate("双机长配置率");
		}
		return dataList;
	}

	@Override
	public String createSQL(QueryParams params) {
		String sqlStr="";
		String base=params.getCompany();
		String startDate=escapeSql(params.getStartDate());
		String endDate=escapeSql(params.getEndDate());
		String postion="";
		// The same base clause goes into both subqueries so the numerator and denominator cover
		// the same bases.
		if(!params.ignoreParam(base)){
			postion=" and s.base in ("+params.wrapParams4INSQL(base)+")\n ";
		}
		
		// Example: a base with 120 segments, 30 of them with two captains, gets cnt 0.25. A base
		// with no such segment has no d1 row, so the inner join drops that base instead of
		// reporting zero. The start date is inclusive and the end date plus one is exclusive.
		sqlStr=
				"Select d1.base,d1.cnt/d2.cnt cnt,''as distributionRate from\n"
				+"(Select fbv.base base,count(*) cnt from\n"
				+"(Select d.sofl_seq_num,s.base base,sum(s.cap_num_fil)\n"
				+"From duty_prd_seg_v d\n"
				+"Inner join series_v s on d.series_num=s.series_num\n"
				+"where d.delete_ind='N' and d.duty_cd='FLY' and d.fd_ind='Y'\n"
				+"and d.act_str_dt_tm_gmt>=to_date('"+startDate+"','MM/dd/yyyy') and d.act_str_dt_tm_gmt<to_date('"+endDate+"','MM/dd/yyyy')+1\n"
				+"and s.delete_ind='N'\n"
				+ postion
				+"Group by sofl_seq_num,s.base\n"
				+"Having sum(s.cap_num_fil)=2) fbv\n"
				+" Group by fbv.base) d1\n"
				+"Inner join\n"
				+"\n"
				+"(Select count(distinct d.sofl_seq_num) cnt,s.base base\n"
				+"From duty_prd_seg_v d\n"
				+"Inner join series_v s on d.series_num=s.series_num\n"
				+"where d.delete_ind='N' and d.duty_cd='FLY' and d.fd_ind='Y'\n"
				+"and d.act_str_dt_tm_gmt>=to_date('"+startDate+"','MM/dd/yyyy') and d.act_str_dt_tm_gmt<to_date('"+endDate+"','MM/dd/yyyy')+1\n"
				+"and s.delete_ind='N'\n"
				+ postion
				+"Group by s.base) d2\n"
				+" On d1.base=d2.base\n"
				+"";
		return sqlStr;
	}

	//转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public Class<DeterminePersonConfigBean> getBeanClass() {
		return DeterminePersonConfigBean.class;
	}
	
	/**
	 * The title is fixed; the query parameters do not change it.
	 */
	@Override
	public Map<String, String> createReportParams(QueryParams params) {
		String title = "双机长配置率统计";
		Map<String,String> map = new HashMap<String, String>();
		map.put("title", title);
		return map;
	}

	/**
	 * The form and the flightsType switching map are the same as in the configuration report, so
	 * these pages switch among each other.
	 */
	@Override
	public PageItem subscriptPageItem(){
		PageItem page = new PageItem();
		page.setCommonTemplate(false);
		page.setShowDatePicker(PageItem.YesOrNo.Y);
		page.setShowPage(PageItem.YesOrNo.N);
		page.setIncludeItem("flightsType,company,distribution_Rate,fleetGrp,flightNum");
		page.setBindPageChangeData("flightsType", "{'DOWN':'DeterminePerson','BROADCAST':'DeterminePersonBroadcast','CONFIG':'DeterminePersonConfig','DOUBLE':'DeterminePersonDoubleCap'}");
		return page;
	}
}
