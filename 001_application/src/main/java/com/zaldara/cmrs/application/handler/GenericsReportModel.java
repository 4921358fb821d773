/*
 * Base class for report handlers that runs subclass-built SQL through a shared
 * CmrsReportApplication. A subclass supplies the query SQL, the bean class and an afterProcess
 * step. list builds the SQL, optionally wraps it with an order by, fetches one page of beans and
 * hands them to afterProcess. count runs createGetRecordCountSQL through getRecordsCount. Both
 * methods time the call for debug logging and turn any failure into a CmrsAppException.
 */
package com.zaldara.cmrs.application.handler;

import com.zaldara.cmrs.application.CmrsReportApplication;
import com.zaldara.cmrs.application.IReportHandler;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.exception.CmrsAppException;
import com.dayatang.domain.InstanceFactory;

import java.rmi.RemoteException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GenericsReportModel<T> implements IReportHandler<T> {

    protected static final Logger logger = LoggerFactory.getLogger(GenericsReportModel.class);


    /**
     * Held in a static field, so all handler instances share one application object once it is
     * fetched.
     */
    private static CmrsReportApplication cmrsReportApplication;

    /**
     * Fetched from InstanceFactory on the first call and reused on later calls.
     */
    public static CmrsReportApplication getCmrsReportApplication() {
        if (cmrsReportApplication == null) {
            cmrsReportApplication = InstanceFactory.getInstance(CmrsReportApplication.class);
        }
        return cmrsReportApplication;
    }

    /**
     * 查询sql
     *
     * @param params
     * @return
     */
    public abstract String createSQL(QueryParams params);


    /**
     * 记录数统计sql
     *
     * @param params
     * @return
     */
    public String createGetRecordCountSQL(QueryParams params) {
        // Defaults to the full query SQL; a subclass can override this when its count needs a
        // different statement.
        return createSQL(params);
    }

    /**
     * 在数据返回前台之前进行数据业务处理
     *
     * @param beans
     * @param params
     * @return
     */
    public abstract List<T> afterProcess(List<T> beans, QueryParams params) throws Exception;


    /**
     * 在执行查询开始之前对检索条件进行检查。
     *
     * @param params
     * @throws CmrsAppException 当检查不通过时，抛出异常终止查询过程。
     */
    @Override
    public void bussinessCheck(QueryParams params) throws CmrsAppException {
        // no implement.
    }

    /**
     * 指定返回javabean类型
     *
     * @return
     */
    public abstract Class<T> getBeanClass();


    /**
     * 返回结果记录数
     *
     * @param params
     * @return
     */
    @Override
    public Long count(QueryParams params) {
        try {

            long startPoint = System.currentTimeMillis();

            String sql = createGetRecordCountSQL(params);
            Long result = getCmrsReportApplication().getRecordsCount(sql);

            long endPoint = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug("\n执行:统计记录\nSQL: " + sql + "\n耗时：" + ((endPoint - startPoint) / 1000.0) + "秒");
            }

            return result;
        } catch (Exception e) {
            logger.error("count", e);

            // RemoteException gets its own message and every other failure gets a generic one. The
            // original exception is kept only in the error log.
            if (e instanceof RemoteException) {

                throw new CmrsAppException("调用远程服务发生错误[RemoteException]");
            } else {
                throw new CmrsAppException("后台处理数据发生错误[unknow]");
            }
        }
    }

    /**
     * 查询数据前台还原bean嵌套到result中
     *
     * @param params 查询参数
     * @param page   第几页页码
     * @param rows   每页大小
     * @return
     */
    @Override
    public List<T> list(QueryParams params, int page, int rows, String order) {
        try {

            long startPoint = System.currentTimeMillis();

            String sql = createSQL(params);
            if (order != null && !"".equals(order)) {
                // order must be a single word-character name, optionally followed by :asc or :desc
                // in any case. For example, flyHours:desc becomes order by flyHours desc. Any
                // other value is rejected.
                if (!order.matches("(?i)\\w+(:(asc|desc))?")) {
                    throw new CmrsAppException("排序参数错误[order]");
                }
                // Wrapping the subclass SQL as a subquery lets the sort use the query's output
                // column names.
                sql = "select * from(" + sql + ") order by " + order.replace(":", " ");
            }

            List<T> list = getCmrsReportApplication().createReportDataPageList(getBeanClass(), sql, page, rows);

            long endPoint = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug("\n执行:查询记录\nSQL: " + sql + "\n耗时：" + ((endPoint - startPoint) / 1000.0) + "秒");
            }

            // afterProcess receives only the fetched page, not the whole result set.
            return afterProcess(list, params);
        } catch (Exception e) {
            logger.error("count", e);

            if (e instanceof RemoteException) {

                throw new CmrsAppException("调用远程服务发生错误[RemoteException]");
            }else if(e instanceof  CmrsAppException){
                throw new CmrsAppException(e.getMessage());
            }
             else {
                throw new CmrsAppException("后台处理数据发生错误[unknow]");
            }
        }
    }

    /**
     * 载入默认参数
     *
     * @return
     */
    @Override
    public QueryParams defaultQueryParams(){
        // No default parameters are supplied here; a subclass can override this to provide them.
        return null;
    }
}
