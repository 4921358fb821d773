/*
 * Builds the Oracle SQL for a crew utilisation report and tidies its rows afterwards. For each
 * staff member, it totals flight and duty hours over whole calendar months and derives rates per
 * workday. It also compares flight time with a predicted fairness figure for the chosen end date.
 * createSQL first calls checkEndDate, which rejects an end date that has no prediction row, then
 * calls wrapDate and adds optional filters. afterProcess relabels sex codes. subscriptPageItem
 * lists the same filter fields that createSQL reads.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.PeopleUtilBean;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.exception.CmrsAppException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("PeopleUtilReportHandler")
public class PeopleUtilReportHandler extends GenericsReportModel<PeopleUtilBean>{

	@Override
	public List<PeopleUtilBean> afterProcess(List<PeopleUtilBean> data,
											 QueryParams params) {
		// Rows are changed in place and the same list is returned, so sex codes other than M and F
		// keep their raw value.
		for (PeopleUtilBean peopleUtilBean : data) {
			String sex = peopleUtilBean.getSex();
			if("M".equals(sex)){
				peopleUtilBean.setSex("男");
			}else if("F".equals(sex)){
				peopleUtilBean.setSex("女");
			}
		}
		return data;
	}

	// 转义单引号，避免拼接进SQL字面量时被注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public String checkEndDate(QueryParams params){
		String tip = "";
		// Runs before wrapDate, so the end date is still text parsed with the mm/dd/yyyy mask. The
		// conditions mirror the prediction subquery in createSQL, whose inner join would otherwise
		// yield no rows at all without saying why.
		List list = this.getCmrsReportApplication().simpleQuery(" select rpc.FLY_TIME_DHFA,rpc.FLY_TIME_AT,rpc.FLY_TIME_SG from ro_predict_crew_fairness_v rpc\n" +
				"where rpc.FLY_TIME_DHFA is not null and rpc.FLY_TIME_AT is not null and rpc.FLY_TIME_SG is not null\n" +
				"and to_char(rpc.str_dt,'yyyy/mm/dd')=to_char(to_date('" + escapeSql(params.getEndDate()) + "','mm/dd/yyyy'),'yyyy/mm/dd') and to_char(rpc.end_dt,'yyyy/mm/dd')=to_char(to_date('" + escapeSql(params.getEndDate()) + "','mm/dd/yyyy'),'yyyy/mm/dd')\n" +
				"and rpc.CAL_TM=(select max(rr.CAL_TM) from ro_predict_crew_fairness_v rr\n" +
				" where rr.FLY_TIME_DHFA is not null and rr.FLY_TIME_AT is not null and rr.FLY_TIME_SG is not null\n" +
				" and to_char(rr.str_dt,'yyyy/mm/dd')=to_char(to_date('" + escapeSql(params.getEndDate()) + "','mm/dd/yyyy'),'yyyy/mm/dd') and to_char(rr.end_dt,'yyyy/mm/dd')=to_char(to_date('" + escapeSql(params.getEndDate()) + "','mm/dd/yyyy'),'yyyy/mm/dd'))");
		if(list.size()>0){
			tip="";
		} else{
			// Any non-empty tip makes createSQL throw, so an empty string is the only passing
			// value.
			tip=params.getEndDate()+"还没运行自动排班，请重新选择时间范围";
		}
		return tip;
	}

	@Override
	public String createSQL(QueryParams params) throws CmrsAppException {

		String company = params.getCompany();
		// The IN-list strings are built before the ignore checks but only used where the matching
		// filter applies.
		String p_rank = params.wrapParams4INSQL(params.getPeopleRank());
		String s_fleetGrpCd = params.wrapParams4INSQL(params.getFleetCd());
		String s_passportType = params.wrapParams4INSQL(params.getPassportType());
		String s_peopleQualification = params.wrapParams4INSQL(params.getPeopleQualification());

		// The prediction check must come before wrapDate, because it reads the unwrapped end date.
		String tip = this.checkEndDate(params);
		if(!tip.equals("")){
			throw new CmrsAppException(tip);
		}

		// 参数预处理
		params.wrapDate();

		String sex = null;
		// Each optional filter below starts with " and " so it can be appended directly after the
		// fixed WHERE conditions; an ignored parameter adds an empty string.
		if (!params.ignoreParam(params.getSex())) {
			sex = " and c.sex='" + escapeSql(params.getSex())+"'";
		}else{
			sex = "";
		}

		String nationCode = null;
		if (!params.ignoreParam(params.getNationalityCode())) {
			nationCode = " and c.nationality_cd='" + escapeSql(params.getNationalityCode())+"'";
		}else{
			nationCode = "";
		}

		String p_rankStr = "";
		if (!params.ignoreParam(params.getPeopleRank())) {
			// The wrapped single choice NOT_S/S expands to six explicit rank codes, so the query
			// does not match a literal rank with that name.
			if(p_rank.equals("'NOT_S/S'")){
				p_rank="'DA','HA','FAT','BAT','AT','SG'";
			}
			p_rankStr = " and cr.rank_cd in("+p_rank+")";
		} else {
			p_rankStr = "";
		}

		String s_fleetStr = "";
		if (!params.ignoreParam(params.getFleetCd())) {
			// Fleet, passport and qualification checks use the same validity window as the joins:
			// the record starts no later than the stat day, and a null expiry counts as far
			// future.
			s_fleetStr = " and exists(select 1 from crew_fleet_v cf Where cf.staff_num=c.staff_num and cf.fleet_cd in("+s_fleetGrpCd+")" +
					" and cf.EFF_DT< cs.cal_dt +1" +
					" and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt)";
		} else {
			s_fleetStr = "";
		}

		String passportTypeStr = "";
		String peopleQualificationStr = "";
		if (!params.ignoreParam(params.getPassportType())) {
			passportTypeStr = " and exists( select 1 from crew_passport_v cp where" +
					" cp.staff_num=c.staff_num and cp.EFF_DT< cs.cal_dt +1" +
					" and nvl(cp.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt and cp.passport_type in("+s_passportType+"))";
		}
		if(!params.ignoreParam(params.getPeopleQualification())){
			peopleQualificationStr = " and exists( select 1 from crew_qualifications_v cq where " +
					"cq.staff_num=c.staff_num and cq. ISSUED_DTS<cs.cal_dt +1 and nvl(cq. EXPIRY_DTS,to_date('20991230','yyyymmdd')) >= cs.cal_dt and cq.qual_cd in("+s_peopleQualification+"))";
		}
		String peopleTypeStr = "";
		if (!params.ignoreParam(params.getPeopleType())) {
			// Y keeps only staff present in crew_management_v, and N excludes them. Any other
			// value adds no condition.
			if ("Y".equals(params.getPeopleType())) {
				peopleTypeStr = " and exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM)";
			}
			if ("N".equals(params.getPeopleType())) {
				peopleTypeStr = " and not exists (select 1 from crew_management_v cm where c.STAFF_NUM = cm.STAFF_NUM)";
			}
		} else {
			peopleTypeStr = "";
		}

		String staffNumStr = null;
		if (!params.ignoreParam(params.getStaffNum())) {
			staffNumStr = " and c.staff_num='" + escapeSql(params.getStaffNum())+"'";
		}else{
			staffNumStr = "";
		}
		
		//基地过滤条件
		String originalBaseStr = "";
		if( !params.ignoreParam(company) ){
			originalBaseStr = " and cb.base in (" + params.wrapParams4INSQL(company) + ") ";
		}

		// Flight and duty sums are divided by 60, so 4500 gives fltCnt 75.00. The decode calls
		// turn a zero divisor into 0 instead of a division error. With 75 hours over 20 workdays,
		// fltDays rounds 3.75 to 3.8, and percent for 4500/6000 is 75.000. flyTmDev weights the
		// prediction figure for the rank by workdays, and flyDeviation is fltCnt minus that sum.
		// The prediction row is joined on 1=1 to every stat row. The date range spans whole
		// months: a start in mid-March and an end in mid-April cover 1 March through 30 April.
		// Here the dates are inserted unquoted, after wrapDate has run.
		String sql = "select * from (select c.staff_num as staffNum,c.sex, round((sum(cs.FLY_HR)/60),2) as fltCnt, round(sum(cs.DUTY_HR)/60,2) as dutyCnt," +
				" round(sum(cs.other_non_lo_workday*cs.work_day),0) as nonDays," +
				" round(decode(sum(cs.other_non_lo_workday*cs.work_day),0,0,(sum(cs.FLY_HR)/60)/sum(cs.other_non_lo_workday*cs.work_day)),1) as fltDays," +
				" round(decode(sum(cs.other_non_lo_workday*cs.work_day),0,0,(sum(cs.DUTY_HR)/60)/sum(cs.other_non_lo_workday*cs.work_day)),1) as dutyDays," +
				" round(decode(sum(cs.DUTY_HR),0,0,((sum(cs.FLY_HR))/sum(cs.DUTY_HR))*100),3) as percent," +
				"SUM((case when cr.rank_cd in ('DA','HA','FAT') then rpc.FLY_TIME_DHFA\n" +
				"    when cr.rank_cd='AT' then rpc.FLY_TIME_AT\n" +
				"    when cr.rank_cd='SG' then rpc.FLY_TIME_SG\n" +
				"    else 0 end)*(cs.other_non_lo_workday*cs.work_day)) as flyTmDev,\n" +
				" round((sum(cs.FLY_HR)/60),2) - SUM((case when cr.rank_cd in ('DA','HA','FAT') then rpc.FLY_TIME_DHFA\n" +
				"    when cr.rank_cd='AT' then rpc.FLY_TIME_AT\n" +
				"    when cr.rank_cd='SG' then rpc.FLY_TIME_SG\n" +
				"    else 0 end)*(cs.other_non_lo_workday*cs.work_day)) as flyDeviation \n" +
				" from crew_v c\n" +
				" inner join crew_stat_v cs on c.staff_num = cs.staff_num\n" +
				" inner join crew_base_v cb on c.staff_num = cb.staff_num\n" +
				" inner join crew_rank_v cr on c.staff_num = cr.staff_num INNER JOIN " +
				"(select rpc.FLY_TIME_DHFA,rpc.FLY_TIME_AT,rpc.FLY_TIME_SG from ro_predict_crew_fairness_v rpc\n" +
				" where rpc.FLY_TIME_DHFA is not null and rpc.FLY_TIME_AT is not null and rpc.FLY_TIME_SG is not null\n" +
				" and to_char(rpc.str_dt,'yyyy/mm/dd')=to_char("+params.getEndDate()+",'yyyy/mm/dd') and to_char(rpc.end_dt,'yyyy/mm/dd')=to_char("+params.getEndDate()+",'yyyy/mm/dd')\n" +
				" and rpc.CAL_TM=(select max(rr.CAL_TM) from ro_predict_crew_fairness_v rr\n" +
				"  where rr.FLY_TIME_DHFA is not null and rr.FLY_TIME_AT is not null and rr.FLY_TIME_SG is not null\n" +
				"  and to_char(rr.str_dt,'yyyy/mm/dd')=to_char("+params.getEndDate()+",'yyyy/mm/dd') and to_char(rr.end_dt,'yyyy/mm/dd')=to_char("+params.getEndDate()+",'yyyy/mm/dd'))" +
				") rpc on 1=1\n" +
				" where" +
				" cs.cal_dt between last_day(add_months("+params.getStartDate()+", -1))+1 and last_day("+ params.getEndDate()+")"+
				" and nvl(c.term_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt +1 "+
				" and c.non_crew_ind='N'"+
				" and cb.EFF_DT< cs.cal_dt +1" +
				" and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt"+
				" and cr.EFF_DT< cs.cal_dt +1" +
				" and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= cs.cal_dt"+
			    sex+""+nationCode+""+originalBaseStr+""+p_rankStr+""+s_fleetStr+""+
			     passportTypeStr+""+peopleQualificationStr+""+peopleTypeStr+""+staffNumStr+
				" group by c.staff_num,c.sex "+
				" )";
		
		return sql;
	}

	@Override
	public Class<PeopleUtilBean> getBeanClass() {
		// Tells the generic model which bean type to map each result row to.
		return PeopleUtilBean.class;
	}

	@Override
	public Map createReportParams(QueryParams params) {
		Map parameters = new HashMap();
		// The report name is the only parameter passed to the report; it does not depend on the
		// query parameters.
		parameters.put("reportName","人员利用率");
		return parameters;
	}

	@Override
	public PageItem subscriptPageItem() {
		PageItem pageItem = new PageItem();
		// Turns on the date picker and paging, and limits the page to the filters that createSQL
		// reads.
		pageItem.setCommonTemplate(false);
		pageItem.setShowDatePicker(PageItem.YesOrNo.Y); // 启用日期选择框
		pageItem.setShowPage(PageItem.YesOrNo.Y);
		pageItem.setIncludeItem("company,fleetCd,peopleType,peopleQualification,peopleRank,passportType,sex,nationalityCode,staffNum");
		return pageItem;
	}
}
