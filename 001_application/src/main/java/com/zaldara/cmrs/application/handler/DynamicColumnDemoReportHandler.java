/*
 * Counts crew active in roughly the past month, grouped by fleet group, base, people type and
 * rank, using one fixed Oracle query, and then turns the people-type codes into display labels.
 * createSQL returns that query, and afterProcess relabels each returned PeopleBean in place.
 * createReportParams supplies the report title and two comma-separated column lists: the columns
 * shown by default and the full set. subscriptPageItem sets up the query page with no date picker,
 * paging switched on, and only the company, department, fleetGrp and column-selector items.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.PeopleBean;
import com.zaldara.cmrs.application.beans.QueryParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 动态列报表统计
 */
@Component("DynamicColumnDemoReportHandler")
public class DynamicColumnDemoReportHandler extends
		GenericsReportModel<PeopleBean> {

	/**
	 * queryParams is never read, so every call returns the same SQL text. The TEMP subquery
	 * collects distinct staff-number and fleet-group pairs from flight-deck fleet groups (fd_ind
	 * 'Y'). An assignment qualifies if it started by now and ends no earlier than one month ago.
	 * nvl swaps a null end date for a far-future date, so open-ended assignments always pass the
	 * date test.
	 */
	@Override
	public String createSQL(QueryParams queryParams) {
		// Crew, base, TEMP and rank rows are inner-joined on staff_num, but management uses
		// Oracle's (+) outer join. Crew with no management row are therefore still counted: their
		// null level_cd becomes '9Z', and the first decode maps that to 'normal'. In the second
		// decode, CAP stays CAP, F/O and S/O both become FO/SO, and any other rank becomes OTHER.
		// S/S is excluded before that point. GROUP BY repeats both decode expressions in full
		// because Oracle groups only by matching expressions. Example: a captain with level 2A
		// counts in that fleet group and base's (manager, CAP) row, adding one to cnt.
		String sqlStr = "WITH TEMP AS    "+
		"                                                                                                                                                                             (   "+
		"                                                                                                                                                                                                                                                                                                                                                                                                                                                                        select DISTINCT STAFF_NUM,FLEET_GRP_CD from crew_fleet_v cf LEFT join fleet_grp_v fg on cf.fleet_cd =fg.fleet_cd   "+
		"                                                                                                                                                           where  fg.fd_ind='Y' AND cf.EFF_DT<= SYSDATE and nvl(cf.exp_dt,to_date('20991230','yyyymmdd'))>= ADD_MONTHS(SYSDATE,-1)  "+
		"                                                                                                                                                    )   "+
		"                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             "+
		"Select "+
		"                                                                                                                                                                     count(*) cnt,   "+
		"                                                                                                                                                                     TEMP.fleet_grp_cd , cb.base, "+
		"                                                                                                                                                                     decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal') people_type,decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER') rank                                                                                                    from  "+
		"                                                                                                                                                                                                                                                     crew_v c,  "+
		"                                                                                                                                                                                                                                               crew_base_v cb, "+
		"                                                                                                                                                                                                                                               TEMP,  "+
		"                                                                                                                                                                                                                                               crew_rank_v cr,  "+
		"                                                                                                                                                                                                                                               crew_management_v cm "+
		"                                                                                                                                                                                                                                                      where "+
		"                                                                                                                                                                     nvl(c.term_dt,to_date('20991230','yyyymmdd'))>=ADD_MONTHS(SYSDATE,-1) "+
		"                                                                                                                                                               and c.staff_num=cb.staff_num "+
		"                                                                                                                                                                          and c.staff_num=TEMP.staff_num "+
		"                                                                                                                                                               and c.staff_num=cr.staff_num "+
		"                                                                                                                                                               and c.staff_num=cm.staff_num(+) "+
		"                                                                                                                                                 and cr.rank_cd<>'S/S' "+
		"                                                                                                                                                                      and cb.EFF_DT<=SYSDATE and nvl(cb.exp_dt,to_date('20991230','yyyymmdd'))>= ADD_MONTHS(SYSDATE,-1) "+
		"                                                                                                                                                                 and cr.EFF_DT<=SYSDATE and nvl(cr.exp_dt,to_date('20991230','yyyymmdd'))>= ADD_MONTHS(SYSDATE,-1) "+
		"                                                                                                                                                               and c.non_crew_ind='Y'  "+
		"                                                                                                                                                                                                                                                                                                                                                              group by  "+
		"                                                                                                                                                                     TEMP.fleet_grp_cd,  "+
		"                                                                                                                                                                 cb.base,  "+
		"                                                                                                                                                                             decode(nvl(cm.level_cd,'9Z'),'0A' ,'leader','1A','leader','1B','leader','2AA','manager','2A','manager','2B','manager','3A','manager','3B','manager','normal'),            decode(cr.rank_cd,'CAP','CAP','F/O','FO/SO','S/O','FO/SO','OTHER')";
		return sqlStr;
	}

	/**
	 * 将人员类型代码转换为显示名称.
	 */
	@Override
	public List<PeopleBean> afterProcess(List<PeopleBean> list,
			QueryParams queryParams) {
		// The beans are changed in place and the same list is returned. The SQL's decode only ever
		// produces leader, manager or normal, so every row from this query matches exactly one
		// branch.
		for (Iterator<PeopleBean> iterator = list.iterator(); iterator.hasNext();) {
			PeopleBean people = iterator.next();
			// 'leader' comes from levels 0A, 1A and 1B. 'manager' comes from levels 2AA through
			// 3B. 'normal' covers every other level and crew with no level at all.
			if (people.getPeople_type().equals("leader")) {
				people.setPeople_type("领导及局方");
			} else if (people.getPeople_type().equals("manager")) {
				people.setPeople_type("干部人员");
			}
			else if (people.getPeople_type().equals("normal")) {
				people.setPeople_type("普通人员");
			}

		}
		return list;
	}

	/* (non-Javadoc)
	 * @see com.zaldara.cmrs.application.handler.GenericsReportModel#getBeanClass()
	 */
	@Override
	public Class<PeopleBean> getBeanClass() {
		return PeopleBean.class;
	}

	/* (non-Javadoc)
	 * @see com.zaldara.cmrs.application.handler.GenericsReportModel#createReportParams(com.zaldara.cmrs.application.beans.QueryParams)
	 */
	@Override
	public Map<String, String> createReportParams(QueryParams queryParams) {
		Map<String, String> map = new HashMap<String, String>();
		// The names in both column lists match the query's aliases: cnt, fleet_grp_cd, base,
		// people_type and rank. rank is in the full list but not in the default list, so it is
		// left out of the initial display.
		map.put("title", "动态列报表统计--测试");
		// 在此设置动态列的显示项 SHOW_COLUMN_FIELDS
		map.put("SHOW_COLUMN_FIELDS", "fleet_grp_cd,base,people_type,cnt");
		
		 // 在此设置全部动态列 ALL_COLUMN_FIELDS
		 map.put("ALL_COLUMN_FIELDS", "fleet_grp_cd,base,people_type,rank,cnt");

		return map;
	}

	@Override
	public PageItem subscriptPageItem() {
		// The included item SHOW_COLUMN_FIELDS has the same name as the key that
		// createReportParams fills.
		PageItem pageItem = new PageItem();
		pageItem.setShowDatePicker(PageItem.YesOrNo.N);
		pageItem.setShowPage(PageItem.YesOrNo.Y);
		// 去掉通用界面的无效查询条件
		pageItem.setCommonTemplate(false);
		// 加入指定的查询条件
		pageItem.setIncludeItem("company,department,fleetGrp,SHOW_COLUMN_FIELDS");
		return pageItem;
	}
	
}
