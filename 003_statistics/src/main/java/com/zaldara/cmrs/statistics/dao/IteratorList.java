/*
 * Iterator that walks a query's rows page by page, fetching the next page through
 * executePageMapQuery only when the current one is used up, so one page of row maps is held at a
 * time. hasNext does the fetching, so next must follow a true hasNext.
 */
package com.zaldara.cmrs.statistics.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分页迭代查询结果，当前页取完后再查询下一页的数据
 */
public class IteratorList implements Iterator {
	private static final long serialVersionUID = -992741179108792721L;

	private String sql;

	private ExBaseDao dao;

	private List list = new ArrayList(1024);

	private int currentCount = 0;
	private int start = 0;
	private int end = 0;
	private int size = 100;

	public IteratorList(String sql, ExBaseDao dao) {
		this.sql = sql;
		this.dao = dao;
	}

	public IteratorList(String sql, ExBaseDao dao, int size) {
		this.sql = sql;
		this.dao = dao;
		this.size = size;
	}

	public void remove() {
	}

	public boolean hasNext() {
		if (start < end) {
			return true;
		} else if (end > 0 && end < size) {
			return false;
		}
		list.clear();
		try {
			// Passes the old offset and the advanced one: with size 100, the calls receive (0,
			// 100), then (100, 200); a page shorter than size ends iteration without another
			// query.
			list = dao.executePageMapQuery(sql, currentCount, currentCount += size);
		} catch (Exception e) {
			// hasNext不能抛出受检异常
			throw new RuntimeException(e);
		}
		end = list.size();
		start = 0;
		return end != 0;
	}

	public Object next() {
		try {
			return list.get(start++);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return null;
	}

	public int getRecordSize() {
		return list.size();
	}
}
