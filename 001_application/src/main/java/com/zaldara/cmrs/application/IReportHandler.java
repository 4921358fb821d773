package com.zaldara.cmrs.application;

import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.exception.CmrsAppException;

import java.util.List;
import java.util.Map;

/**
 * 报表处理器
 */
public interface IReportHandler<T> {

	/**
	 * 返回结果记录数
	 */
	Long count(QueryParams params);

	/**
	 * 分页查询，order形如 "列名:asc"
	 */
	List<T> list(QueryParams params, int page, int rows, String order);

	/**
	 * 查询前检查条件，不通过时抛出异常
	 */
	void bussinessCheck(QueryParams params) throws CmrsAppException;

	/**
	 * 默认查询参数
	 */
	QueryParams defaultQueryParams();

	/**
	 * 报表参数
	 */
	Map<?, ?> createReportParams(QueryParams params);

	/**
	 * 页面配置
	 */
	PageItem subscriptPageItem();
}
