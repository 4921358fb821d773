/*
 * Runs a report from the command line the way the front end does. It loads the Spring context from
 * applicationContext.xml. It then either drives a report handler bean named by the first argument
 * or, for the word app, exercises the report application service. The context is closed on every
 * path.
 */
package com.zaldara.cmrs.examples;

import com.zaldara.cmrs.application.CmrsReportApplication;
import com.zaldara.cmrs.application.IReportHandler;
import com.zaldara.cmrs.application.beans.FromColumn;
import com.zaldara.cmrs.application.beans.PageItem;
import com.zaldara.cmrs.application.beans.QueryParams;
import com.zaldara.cmrs.application.exception.CmrsAppException;
import com.zaldara.cmrs.external.impl.IteratorList;

import java.lang.reflect.Field;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 以调用方(前台)的身份运行报表：启动项目的Spring配置，按报表处理器的bean名称查询并打印结果。
 *
 * <pre>
 * ReportExample 处理器bean名称 [字段=值 ...] [page=1] [rows=20] [order=列名:asc]
 * ReportExample app [sql] [每页条数]
 * </pre>
 */
public class ReportExample {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: ReportExample <handlerBean> [field=value ...] [page=N] [rows=N] [order=column:asc|desc]");
			System.out.println("       ReportExample app [sql] [pageSize]");
			return;
		}
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			// Any other first argument is treated as a bean name, and a bean that is not an
			// IReportHandler fails at the cast.
			if ("app".equals(args[0])) {
				runApplication(context.getBean(CmrsReportApplication.class), args);
			} else {
				runHandler((IReportHandler<?>) context.getBean(args[0]), args);
			}
		} finally {
			context.close();
		}
	}

	private static void runHandler(IReportHandler<?> handler, String[] args) throws Exception {
		int page = 1;
		int rows = 20;
		String order = null;
		// The loop starts at 1 because args[0] is the bean name. page, rows and order are taken
		// out here, and bind skips them so they never reach QueryParams.
		for (int i = 1; i < args.length; i++) {
			if (args[i].startsWith("page=")) {
				page = Integer.parseInt(args[i].substring(5));
			} else if (args[i].startsWith("rows=")) {
				rows = Integer.parseInt(args[i].substring(5));
			} else if (args[i].startsWith("order=")) {
				order = args[i].substring(6);
			}
		}
		PageItem item = handler.subscriptPageItem();
		System.out.println("pageItem: includeItem=" + item.getIncludeItem() + ", showPage=" + item.getShowPage()
				+ ", showDatePicker=" + item.getShowDatePicker() + ", pageSize=" + item.getPageSize()
				+ ", bindPageChangeData=" + item.getBindPageChangeData());
		// 部分处理器在createSQL中改写参数(如wrapDate)，所以每次调用都像前台一样重新绑定参数
		try {
			handler.bussinessCheck(bind(handler, args));
		} catch (CmrsAppException e) {
			// A rejected check ends the run here, so count and list never see invalid parameters.
			System.out.println("bussinessCheck: " + e.getMessage());
			return;
		}
		System.out.println("count: " + handler.count(bind(handler, args)));
		List<?> list = handler.list(bind(handler, args), page, rows, order);
		System.out.println("page " + page + " (" + rows + " rows per page, order " + order + "): " + list.size() + " rows");
		for (Object bean : list) {
			StringBuilder line = new StringBuilder();
			// Only fields with @FromColumn are printed, labelled by the column name rather than
			// the field name. setAccessible is what lets the private fields be read.
			for (Field field : bean.getClass().getDeclaredFields()) {
				FromColumn column = field.getAnnotation(FromColumn.class);
				if (column != null) {
					field.setAccessible(true);
					line.append(column.name()).append('=').append(field.get(bean)).append("  ");
				}
			}
			System.out.println(line.toString().trim());
		}
		System.out.println("reportParams: " + handler.createReportParams(bind(handler, args)));
	}

	private static QueryParams bind(IReportHandler<?> handler, String[] args) {
		// Starts from the handler's defaults so that command-line pairs only override them; a null
		// default falls back to an empty QueryParams.
		QueryParams params = handler.defaultQueryParams();
		if (params == null) {
			params = new QueryParams();
		}
		BeanWrapperImpl wrapper = new BeanWrapperImpl(params);
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// eq < 1 rejects both a missing '=' (-1) and an empty name (0), so '=x' fails too.
			if (eq < 1) {
				throw new IllegalArgumentException("expected field=value: " + args[i]);
			}
			String name = args[i].substring(0, eq);
			if (!"page".equals(name) && !"rows".equals(name) && !"order".equals(name)) {
				// BeanWrapperImpl converts the string to the property's type, and an unknown name
				// or an unconvertible value makes Spring throw.
				wrapper.setPropertyValue(name, args[i].substring(eq + 1));
			}
		}
		return params;
	}

	private static void runApplication(CmrsReportApplication application, String[] args) {
		System.out.println("company codes: " + application.queryCompanyCode());
		System.out.println("fleet groups: " + application.queryFleetGrp());
		System.out.println("passport types: " + application.queryPassportTypes());
		System.out.println("fleet codes: " + application.queryFleetGrpCd());
		// With no SQL argument, it uses a sample crew query and a size of 3.
		String sql = args.length > 1 ? args[1] : "select staff_num, surname from crew_v order by staff_num";
		int size = args.length > 2 ? Integer.parseInt(args[2]) : 3;
		System.out.println("simpleQuery: " + application.simpleQuery(sql));
		// The same SQL runs twice, first in full through simpleQuery and then through
		// getIteratorList with the given size.
		IteratorList it = application.getIteratorList(sql, size);
		int n = 0;
		while (it.hasNext()) {
			System.out.println("getIteratorList row " + (++n) + ": " + it.next());
		}
	}
}
