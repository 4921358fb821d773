package com.zaldara.cmrs.stubs.h2;

import java.sql.Connection;
import java.sql.Types;

import org.h2.api.AggregateFunction;

/**
 * 代替Oracle的WMSYS.WM_CONCAT(替身库H2 1.4.197没有)：把组内非空值按逗号连接，没有非空值时为NULL。
 * 由stubs/h2/schema.sql声明为聚合函数，stubs/h2/db.sh把本类编译到H2服务器的classpath上。
 */
public class WmConcat implements AggregateFunction {

	private StringBuilder values;

	@Override
	public void init(Connection conn) {
	}

	@Override
	public int getType(int[] inputTypes) {
		return Types.VARCHAR;
	}

	@Override
	public void add(Object value) {
		if (value == null) {
			return;
		}
		if (values == null) {
			values = new StringBuilder();
		} else {
			values.append(',');
		}
		values.append(value);
	}

	@Override
	public Object getResult() {
		return values == null ? null : values.toString();
	}
}
