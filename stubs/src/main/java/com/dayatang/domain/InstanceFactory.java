package com.dayatang.domain;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 代替dayatang领域库(dddlib)中的InstanceFactory，该库不在Maven中央仓库。
 * 只保留本项目调用的getInstance(Class)：实例取自项目的Spring上下文，
 * 上下文在Spring配置中声明本类为bean，由setApplicationContext交给本类。
 */
public class InstanceFactory implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static <T> T getInstance(Class<T> beanClass) {
		if (applicationContext == null) {
			throw new IllegalStateException("InstanceFactory尚未获得Spring上下文，请先启动Spring配置");
		}
		return applicationContext.getBean(beanClass);
	}
}
