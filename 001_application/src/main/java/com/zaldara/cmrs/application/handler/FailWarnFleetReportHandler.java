/*
 * Builds an Oracle query that lists crew whose rank, passport, fleet qualification, ICAO English
 * qualification or AR-type qualification expires between now and a chosen number of days ahead,
 * limited to the selected bases. createSQL fills three text blocks according to the failure type
 * and joins them around fixed crew and base conditions. afterProcess returns the rows unchanged.
 * subscriptPageItem sets up the query form and attaches a map from failure-type codes to handler
 * names.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.FailWarnReportSubBean;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Desc: 失效预警--资格到期报表
 */
@Component("failWarnFleetReportHandler")
public class FailWarnFleetReportHandler extends GenericsReportModel<FailWarnReportSubBean> {

	/* (non-Javadoc)
	 * @see com.zaldara.cmrs.application.handler.GenericsReportModel#afterProcess(java.util.List, com.zaldara.cmrs.application.beans.QueryParams)
	 */
	@Override
	public List<FailWarnReportSubBean> afterProcess(List<FailWarnReportSubBean> list, QueryParams queryParams) {
		return list;
	}

	/* (non-Javadoc)
	 * @see com.zaldara.cmrs.application.handler.GenericsReportModel#createSQL(com.zaldara.cmrs.application.beans.QueryParams)
	 */
	@Override
	public String createSQL(QueryParams queryParams) {
		String type = queryParams.getFailureType();// 类型 级别、护照、机型资格、英语等
		String days = queryParams.getTimeDvanceVolume();
		String fleetGrp = queryParams.getFleetGrp();

		String s_company = "";
		// If ignoreParam treats the company value as ignorable, the base IN list becomes a
		// subquery over every base in base_v. Otherwise wrapParams4INSQL formats the chosen
		// companies for the IN clause.
		if ((queryParams.ignoreParam(queryParams.getCompany())) != false) {
			s_company = "select distinct base from base_v";
		} else {
			s_company = queryParams.wrapParams4INSQL(queryParams.getCompany());
		}
		// A missing day count becomes "0" so that Integer.parseInt below gets a number. A value
		// that is not numeric makes parseInt throw NumberFormatException.
		if (null == days) {
			days = "0";
		}
		String fleet_grp_Sql = "";
		// Only the ICAO and AR branches put this filter into block3, so the other failure types
		// ignore the fleet group choice.
		if (!queryParams.ignoreParam(fleetGrp)) {
			fleet_grp_Sql = "and fg.fleet_grp_cd in (" + queryParams.wrapParams4INSQL(fleetGrp) + ") ";
		}
		// block1 holds the select list and FROM tables. block2 ends on purpose with an unfinished
		// nvl over the expiry column, which the BETWEEN clause appended below completes. block3
		// adds the fleet joins used only by the qualification types.
		String block1 = null;// 列名
		String block2 = "";// 附加条件及到期日期列
		String block3 = "";// 附加机队查询
		if (QueryParams.E_FailureType.级别.getType().equals(type)) {
			block1 = "distinct cr.staff_num, c.surname,cr.rank_cd,cr.eff_dt,cr.exp_dt from Crew_v c,Crew_rank_v cr,crew_base_v cb";
			block2 = " and cb.EFF_DT<=sysdate and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>=sysdate and cr.EFF_DT<=sysdate and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))";
		}

		if (QueryParams.E_FailureType.护照.getType().equals(type)) {
			block1 = "distinct cr.staff_num,c.surname,cr.passport_type rank_cd,cr.eff_dt,cr.exp_dt from Crew_v c,Crew_passport_v cr,crew_base_v cb";
			block2 = " and cb.EFF_DT<=sysdate and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>=sysdate and cr.EFF_DT<=sysdate and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))";
		}

		if (QueryParams.E_FailureType.机型资格.getType().equals(type)) {
			block1 = "distinct cr.staff_num,c.surname,cr.fleet_cd  rank_cd,cr.eff_dt,cr.exp_dt from Crew_v c,Crew_fleet_v cr,crew_base_v cb";
			block2 = " and cb.EFF_DT<=sysdate and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>=sysdate and cr.EFF_DT<=sysdate and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))";
		}

		if (QueryParams.E_FailureType.英语通讯资格.getType().equals(type)) {
			// rank_cd here is the qualification code joined to its skill level, and only levels 4
			// and above qualify. Issue and expiry dates are aliased eff_dt and exp_dt, so every
			// branch returns the same column names. This branch also adds fleet_grp_cd.
			block1 = "distinct cr.staff_num,c.surname,cr.qual_cd||cr.skill_level  rank_cd, cr.issued_dts as eff_dt, cr.expiry_dts as exp_dt,fg.fleet_grp_cd from Crew_v c,Crew_qualifications_v cr,crew_base_v cb,crew_fleet_v cf,fleet_grp_v fg";
			block2 = " and cb.EFF_DT<=sysdate and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>=sysdate and cr.qual_cd='ICAO'and cr.skill_level>=4 and cr.issued_dts<=sysdate and nvl(cr.expiry_dts,to_date('20991230','yyyymmdd'))";
			block3 = " and c.staff_num=cf.staff_num \n and Cf.fleet_cd=fg.fleet_cd "
					+ " and fg.fd_ind='Y' \n " + fleet_grp_Sql;
		}
		if (QueryParams.E_FailureType.复杂机场操纵资格.getType().equals(type)) {
			block1 = "distinct cr.staff_num,c.surname,cr.qual_cd  rank_cd, cr.issued_dts as eff_dt, cr.expiry_dts as exp_dt,fg.fleet_grp_cd from Crew_v c,Crew_qualifications_v cr,crew_base_v cb,qualifications_v q,crew_fleet_v cf,fleet_grp_v fg";
			block2 = " and cb.EFF_DT<=sysdate and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>=sysdate and cr.qual_cd=q.qual_cd and q.qual_type='AR' and cr.issued_dts<=sysdate and nvl(cr.expiry_dts,to_date('20991230','yyyymmdd'))";
			block3 = " and c.staff_num=cf.staff_num \n and Cf.fleet_cd=fg.fleet_cd "
					+ " and fg.fd_ind='Y' \n " + fleet_grp_Sql;
		}

		// Worked example with days "30": the tail reads BETWEEN sysdate AND
		// to_date(to_char(sysdate+30,'yyyymmdd'),'yyyymmdd'). to_char and to_date cut the time
		// off, so the window ends at midnight of the day 30 days ahead. That range applies to
		// whichever expiry column block2 left open.
		StringBuffer buff = new StringBuffer(2048);
		buff.append("select * from (select ").append(block1).append(" where nvl(c.term_dt,to_date('20991230','yyyymmdd')) >=sysdate")
				.append(" and c.staff_num=cb.staff_num").append(" and c.staff_num=cr.staff_num")
				.append(" and c.non_crew_ind<>'K' ").append(block3)
				.append(" and cb.base in(" + s_company + ")").append(block2)
				.append(" between sysdate and to_date(to_char(sysdate+" + Integer.parseInt(days) + ",'yyyymmdd'),'yyyymmdd')").append(" ) ").append("");
		return buff.toString();
	}

	/* (non-Javadoc)
	 * @see com.zaldara.cmrs.application.handler.GenericsReportModel#getBeanClass()
	 */
	@Override
	public Class<FailWarnReportSubBean> getBeanClass() {
		return FailWarnReportSubBean.class;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldara.cmrs.application.handler.GenericsReportModel#createReportParams(com.zaldara.cmrs.application.beans.QueryParams)
	 */
	@Override
	public Map createReportParams(QueryParams queryParams) {
		// A raw Map carries only the report name.
		Map map = new HashMap();
		map.put("reportName", "失效预警");
		return map;
	}

	/* (non-Javadoc)
	 * @see com.zaldara.cmrs.application.handler.IReportModel#subscriptPageItem()
	 */
	@Override
	public PageItem subscriptPageItem() {
		PageItem pageItem = new PageItem();
		pageItem.setCommonTemplate(false);
		pageItem.setShowDatePicker(PageItem.YesOrNo.N);
		pageItem.setShowPage(PageItem.YesOrNo.Y);
		pageItem.setIncludeItem("company,failureType,timeDvanceVolume,fleetGrp");
		// Maps each failureType code to a handler-style name: LEV and FP to FailWarn, PT to
		// failWarnPassPort, and ICAO and AR to FailWarnFleet.
		pageItem.setBindPageChangeData("failureType",
				"{'LEV':'FailWarn','PT':'failWarnPassPort','FP':'FailWarn','ICAO':'FailWarnFleet','AR':'FailWarnFleet'}");
		return pageItem;
	}
}
