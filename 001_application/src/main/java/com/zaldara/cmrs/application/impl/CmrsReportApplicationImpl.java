/*
 * Spring service that runs caller-supplied SQL through the injected BaseDao and turns the returned
 * rows, each a map of column name to value, into objects. Rows become annotated beans through
 * CmrsConvertUtil.convertRs2Beans, or flat lists of one column's values through
 * convert2SimpleList. Paged queries compute a row window from the page number before calling the
 * DAO. The lookup methods share simpleQuery, which turns the DAO's checked RemoteException into an
 * unchecked one.
 */
package com.zaldara.cmrs.application.impl;

import com.zaldara.cmrs.application.CmrsReportApplication;
import com.zaldara.cmrs.application.util.CmrsConvertUtil;
import com.zaldara.cmrs.external.BaseDao;
import com.zaldara.cmrs.external.impl.IteratorList;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("cmrsReportApplication")
public class CmrsReportApplicationImpl implements CmrsReportApplication {
	@Autowired
	private BaseDao baseDao;

	@Override
	public IteratorList getIteratorList(String sql, int size) {
		return new IteratorList(sql, baseDao, size);
	}

	@Override
	public <T> List<T> createReportDataList(Class<T> clazz, String sql) throws Exception {
		List<Map<String, Object>> ejbDatas = baseDao.executeMapQuery(sql);
		List<T> list = CmrsConvertUtil.convertRs2Beans(clazz, ejbDatas);
		return list;
	}

	@Override
	public Long getRecordsCount(String sql) throws Exception
	{
		return baseDao.getRecordCount(sql);
	}
	
	@Override
	public <T> List<T> createReportDataPageList(Class<T> clazz, String sql,
			int page,
			int pageSize) throws Exception
	{
		// A negative page turns paging off, and the whole result is converted.
		if(page < 0)
		{
			return createReportDataList(clazz, sql);
		}
		// Pages count from 1: page 3 with pageSize 20 gives start 40 and end 60, which are passed
		// as the window bounds.
		int start = (page-1) * pageSize;
		int end = page * pageSize;
		
		List<Map<String, Object>> ejbDatas = baseDao.executePageMapQuery(sql,start,end);
		List<T> list = CmrsConvertUtil.convertRs2Beans(clazz, ejbDatas);
		return list;
	}

	
	@Override
	public List<Map<String, Object>> simpleQuery(String sql)
	{
		try {
			return baseDao.executeMapQuery(sql);
		} catch (RemoteException e) {
			// Wrapped so that the lookup methods below need no throws clause.
			throw new RuntimeException(e);
		} 
	}

	
	@Override
	public List<Object> queryCompanyCode()
	{
		// Only each row's first value is kept and nulls are dropped, so these queries select a
		// single column.
		List<Map<String, Object>> origResult = simpleQuery("Select distinct base from base_v");
		return CmrsConvertUtil.convert2SimpleList(origResult);
	}

	@Override
	public List<Object> queryFleetGrp()
	{
		List<Map<String, Object>> origResult = simpleQuery("select distinct fleet_grp_cd from fleet_grp_v where fd_ind='Y'");
		return CmrsConvertUtil.convert2SimpleList(origResult);
	}


	@Override
	public List<Object> queryPassportTypes()
	{
		List<Map<String, Object>> origResult = simpleQuery("select distinct PASSPORT_TYPE from passport_types_v");
		return CmrsConvertUtil.convert2SimpleList(origResult);
	}

	@Override
	public List<Object> queryFleetGrpCd()
	{
		List<Map<String, Object>> origResult = simpleQuery("select distinct fleet_cd from fleet_grp_v");
		return CmrsConvertUtil.convert2SimpleList(origResult);
	}


}
