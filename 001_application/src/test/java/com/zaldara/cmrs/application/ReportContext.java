/*
 * Gives every test class one lazily built Spring context from applicationContext.xml, plus helpers
 * to look up report handlers by bean name and to flatten a result bean into column-alias/value
 * pairs. The date helper returns today shifted by a number of days, so assertions follow the day
 * the data was loaded.
 */
package com.zaldara.cmrs.application;

import com.zaldara.cmrs.application.beans.FromColumn;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 测试共用的Spring上下文：与示例相同的applicationContext.xml
 */
public final class ReportContext {

	private static ClassPathXmlApplicationContext context;

	private ReportContext() {
	}

	/**
	 * Synchronized, so test classes that reach it together still build only one context. The
	 * shutdown hook closes it when the JVM exits.
	 */
	public static synchronized ApplicationContext get() {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
			context.registerShutdownHook();
		}
		return context;
	}

	@SuppressWarnings("unchecked")
	public static <T> IReportHandler<T> handler(String beanName) {
		// The cast is unchecked. A bean that is not an IReportHandler fails here with
		// ClassCastException, while a wrong element type fails only later, at use.
		return (IReportHandler<T>) get().getBean(beanName);
	}

	/**
	 * 实体中带@FromColumn的属性：列名 -> 值
	 */
	public static Map<String, Object> columns(Object bean) throws IllegalAccessException {
		// Reads only fields declared on the bean's own class, not inherited ones. Fields without
		// @FromColumn are skipped, and private fields are opened with setAccessible.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Field field : bean.getClass().getDeclaredFields()) {
			FromColumn column = field.getAnnotation(FromColumn.class);
			if (column != null) {
				field.setAccessible(true);
				map.put(column.name(), field.get(bean));
			}
		}
		return map;
	}

	/**
	 * 今天加days天，MM/dd/yyyy格式(与替身库数据一样以装载当天为准)
	 */
	public static String day(int days) {
		return day(days, "MM/dd/yyyy");
	}

	public static String day(int days, String pattern) {
		// Uses the default time zone and locale. Example: day(15, "yyyy-MM-dd") on 2024-03-20
		// gives 2024-04-04.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}
}
