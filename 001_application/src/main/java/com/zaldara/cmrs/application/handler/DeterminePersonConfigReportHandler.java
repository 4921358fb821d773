/*
 * Builds a per-base report of how often duty segments in a date range fall into each
 * crew-complement band, and rewrites the codes as display labels. createSQL works out, for each
 * segment and base, the filled complement total and the fleet's B1/B2/B3 thresholds, and assigns
 * the segment to a band code. It then divides each band's segment count by the base's total
 * segment count. The framework maps the rows into DeterminePersonConfigBean through getBeanClass,
 * and afterProcess swaps base codes and band codes for display names. createReportParams and
 * subscriptPageItem supply the title and the query form.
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
 * @Descripton 配置定员统计
 */
@Component("DeterminePersonConfigReportHandler")
public class DeterminePersonConfigReportHandler extends GenericsReportModel<DeterminePersonConfigBean> {

	@Override
	public List<DeterminePersonConfigBean> afterProcess(List<DeterminePersonConfigBean> dataList, QueryParams params) throws Exception {
		// Each bean is updated in place and the same list is returned. A rate code outside the
		// seven known codes keeps its raw value.
		Iterator<DeterminePersonConfigBean> it = dataList.iterator();
		while(it.hasNext()){
			DeterminePersonConfigBean d=it.next();
			d.setBase(E_Base.code2CnName(d.getBase()));
			String dis=d.getDistributionRate();
			if(dis.equals("B0")) dis="高于配置一";
			else if(dis.equals("B1")) dis="配置一";
			else if(dis.equals("B2")) dis="配置二";
			else if(dis.equals("B3")) dis="最低配置";
			else if(dis.equals("B4")) dis="低于最低配置";
			else if(dis.equals("B3-B2")) dis="最低配置-配置二";
			else if(dis.equals("B2-B1")) dis="配置二-配置一";
			d.setDistributionRate(dis);
		}
		return dataList;
	}

	/**
	 * Base, band and date parameters come from the form. The base clause goes into both the band
	 * subquery and the total subquery, so each ratio compares segments from the same bases.
	 */
	@Override
	public String createSQL(QueryParams params) {
		String distributionRate=params.getDistribution_Rate();
		String base=params.getCompany();
		// Dates are expected as MM/dd/yyyy to match the to_date masks in the query below.
		String startDate=escapeSql(params.getStartDate());
		String endDate=escapeSql(params.getEndDate());
		String postion="";
		if(!params.ignoreParam(distributionRate))
		{
		}
		// "ALL" expands to every band code, so it yields the same filter as picking all seven
		// codes.
		if(distributionRate.equals("ALL"))
			distributionRate="B4,B3,B3-B2,B2,B2-B1,B1,B0";
		if(!params.ignoreParam(base)){
			postion=" and s.base in ("+params.wrapParams4INSQL(base)+")\n ";
		}
		String sqlStr="";
		String rates= distributionRate.replace("B4", "低于最低配置");
		rates= rates.replace("B3", "最低配置");
		rates= rates.replace("B_3-B_2", "最低配置-配置二");
		rates= rates.replace("B2", "配置二");
		rates= rates.replace("B_2-B_1", "配置二-配置一");
		rates= rates.replace("B1", "配置一");
		rates= rates.replace("B0", "高于配置一");
		rates="";
		//按所选配置类型拼接过滤条件
		if(!params.ignoreParam(distributionRate)){
			
			// Each chosen code becomes one predicate, and the predicates are joined by " or ".
			// Example: "B2,B4" gives " fbv.comp_total=fbv.B2 or  fbv.comp_total<fbv.b3 ". An
			// unknown code contributes " 1=0 ", which matches no row, so it adds nothing and keeps
			// the SQL well formed.
			String[] disArr=distributionRate.split(",");
			for(int i=0;i<disArr.length;i++)
			{
				if(disArr[i].equals("B2-B1"))
				{
					// The between bounds leave out the thresholds themselves, because a total
					// equal to b2 or b1 belongs to the exact-match bands B2 and B1.
					rates+=" fbv.comp_total between fbv.b2+1 and fbv.b1-1 ";
				}else if(disArr[i].equals("B3-B2"))
				{
					rates+=" fbv.comp_total between fbv.b3+1 and fbv.b2-1 ";
				}
				else if(disArr[i].equals("B4"))
				{
					rates+=" fbv.comp_total<fbv.b3 ";
				}
				else if(disArr[i].equals("B0"))
				{
					rates+=" fbv.comp_total>fbv.b1 ";
				}else if(disArr[i].equals("B1")||disArr[i].equals("B2")||disArr[i].equals("B3"))
					rates+=" fbv.comp_total="+"fbv."+disArr[i];
				else
					rates+=" 1=0 ";
				if(i<disArr.length-1)
					rates+=" or ";
			}
		}

		// Bands: with b3=4, b2=6 and b1=8, a total of 3 is B4, 4 is B3, 5 is B3-B2, 7 is B2-B1 and
		// 9 is B0. The bands cover every total only when b3<b2<b1. cnt is a fraction: a base with
		// 40 segments, 10 of them in B2, gets 0.25 for B2. d2 ignores the band filter, so the
		// denominator is always all of the base's segments. The start date is inclusive and the
		// end date plus one is exclusive, so the whole end day counts.
		sqlStr="Select d1.base,d1.cnt/d2.cnt cnt,d1.area_type distributionRate from\n"
				+"(\n"
				+"Select fbv.base base,count(*) cnt,\n\n"
				+"   Case When fbv.comp_total between fbv.b3+1 and fbv.b2-1 then 'B3-B2'\n"
				+"        When fbv.comp_total between fbv.b2+1 and fbv.b1-1 then 'B2-B1'\n"
				+"        when fbv.comp_total<fbv.b3 then 'B4'\n"
				+"        when fbv.comp_total=fbv.b3 then 'B3'\n"
				+"        when fbv.comp_total=fbv.b2 then 'B2'\n"
				+"        when fbv.comp_total=fbv.b1 then 'B1'\n"
				+"        when fbv.comp_total>fbv.b1 then 'B0'\n\n"
				+"       end as  area_type\n"
				+"from\n"
				+"(Select d.sofl_seq_num,s.base base,sum(s.cc1_num_fil+s.cc2_num_fil+ s.cc3_num_fil + s.cc5_num_fil+ s.cc6_num_fil) comp_total,\n"
				+"Max(sf1.CC_SUMATION) b1, Max(sf2.CC_SUMATION) b2 , Max(sf3.CC_SUMATION) b3\n"
				+"From duty_prd_seg_v d\n"
				+"Inner join series_v s on d.series_num=s.series_num\n"
				+"Inner join sch_fle_situation_v sf1 on d.fleet_cd=sf1. FLEET_CD and sf1.complement_cd='B1'\n"
				+"Inner join sch_fle_situation_v sf2 on d.fleet_cd=sf2. FLEET_CD and sf2.complement_cd='B2'\n"
				+"Inner join sch_fle_situation_v sf3 on d.fleet_cd=Sf3. FLEET_CD and sf3.complement_cd='B3'\n"
				+"where d.delete_ind='N' and d.duty_cd='FLY' and d.fd_ind='N'\n"
				+"and d.act_str_dt_tm_gmt>=to_date('"+startDate+"','MM/dd/yyyy') and d.act_str_dt_tm_gmt<to_date('"+endDate+"','MM/dd/yyyy')+1\n"
				+"and s.delete_ind='N'\n"
				+postion
				+"Group by sofl_seq_num,s.base) fbv\n"
				
				+(rates.equals("")?"":"where ")
				+rates
				+"\n"
				+" GROUP BY fbv.base,\n"
		        +"   Case When fbv.comp_total between fbv.b3+1 and fbv.b2-1 then 'B3-B2'\n"
		        +"        When fbv.comp_total between fbv.b2+1 and fbv.b1-1 then 'B2-B1'\n"
		        +"        when fbv.comp_total<fbv.b3 then 'B4'\n"
		        +"        when fbv.comp_total=fbv.b3 then 'B3'\n"
		        +"        when fbv.comp_total=fbv.b2 then 'B2'\n"
		        +"        when fbv.comp_total=fbv.b1 then 'B1'\n"
		        +"        when fbv.comp_total>fbv.b1 then 'B0'\n"
		        +"       end\n"
		        +" ) d1\n"
				+"Inner join\n"
				+"\n"
				+"(Select count(distinct d.sofl_seq_num) cnt,s.base base\n"
				+"From duty_prd_seg_v d\n"
				+"Inner join series_v s on d.series_num=s.series_num\n"
				+"where d.delete_ind='N' and d.duty_cd='FLY' and d.fd_ind='N'\n"
				+"and d.act_str_dt_tm_gmt>=to_date('"+startDate+"','MM/dd/yyyy') and d.act_str_dt_tm_gmt<to_date('"+endDate+"','MM/dd/yyyy')+1\n"
				+"and s.delete_ind='N'\n"
				+postion
				+"Group by s.base) d2\n"
				+" On d1.base=d2.base";
				
		return sqlStr;
	}

	//转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// A null date stays null instead of becoming an empty string.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public Class<DeterminePersonConfigBean> getBeanClass() {
		return DeterminePersonConfigBean.class;
	}
	
	@Override
	public Map<?, ?> createReportParams(QueryParams params) {
		String title = "最低定员配置率统计";
		Map<String,String> map = new HashMap<String, String>();
		map.put("title", title);
		return map;
	}
	
	/**
	 * Binds flightsType values to handler name prefixes; for example, CONFIG maps to
	 * DeterminePersonConfig, the prefix of this component's name. The sibling handlers carry the
	 * same map.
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
