package com.zaldara.cmrs.application.beans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体属性对应的查询结果列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FromColumn {

	/**
	 * 列名(别名)
	 */
	String name();

	/**
	 * 列类型，为日期类型时按datePattern格式化成字符串
	 */
	Class<?> type() default Object.class;

	/**
	 * 日期格式
	 */
	String datePattern() default "yyyy-MM-dd";
}
