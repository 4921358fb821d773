/*
 * Declares the report query service: callers pass raw SQL and get back typed objects, maps, a row
 * count, one page, or a row iterator, plus four lookup lists for the query screens.
 */
package com.zaldara.cmrs.application;

import com.zaldara.cmrs.external.impl.IteratorList;

import java.util.List;
import java.util.Map;

/**
 * 报表查询服务
 */
public interface CmrsReportApplication {

	IteratorList getIteratorList(String sql, int size);

	<T> List<T> createReportDataList(Class<T> clazz, String sql) throws Exception;

	Long getRecordsCount(String sql) throws Exception;

	<T> List<T> createReportDataPageList(Class<T> clazz, String sql, int page, int pageSize) throws Exception;

	List<Map<String, Object>> simpleQuery(String sql);

	List<Object> queryCompanyCode();

	List<Object> queryFleetGrp();

	List<Object> queryPassportTypes();

	List<Object> queryFleetGrpCd();
}
