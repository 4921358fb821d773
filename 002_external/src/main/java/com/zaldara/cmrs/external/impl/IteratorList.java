/*
 * Walks the rows of one query by fetching a page of size rows at a time from
 * BaseDao.executePageMapQuery and holding it in list. Only hasNext loads pages, so it must be
 * called before each next.
 */
package com.zaldara.cmrs.external.impl;

import com.zaldara.cmrs.external.BaseDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IteratorList implements Iterator<Map<String, Object>> {
	
	private static final long serialVersionUID = -992741179108792721L;

	private String sql;

	private BaseDao dao;

	private List list = new ArrayList(1024);

	private int currentCount = 0;

	/**
	 * start is the buffer position of the next row to return, and end is the buffered page's
	 * length.
	 */
	private int start = 0;

	private int end = 0;
	
	private int size = 100;

	public IteratorList(String sql, BaseDao dao) {
		this.sql = sql;
		this.dao = dao;
	}

	public IteratorList(String sql, BaseDao dao, int size) {
		this.sql = sql;
		this.dao = dao;
		this.size = size;
	}
	
	public boolean hasNext() {
		if (start < end) {
			return true;
		} else if (end > 0 && end < size) {
			// the last page was shorter than a full page, so nothing is left
			return false;
		}
		list.clear();
		// load the next page of rows
		try {
			// Arguments are evaluated left to right, so with size 100 the calls are (0,100), then
			// (100,200).
			list = dao.executePageMapQuery(sql, currentCount, currentCount += size);
		} catch (Exception e) {
			// hasNext cannot throw a checked exception
			throw new RuntimeException(e);
		}
		end = list.size();
		start = 0;
		// A final page of exactly size rows leads to one more fetch; that one returns no rows and
		// ends the iteration.
		return end == 0 ? false : true;
	}

	public Map<String, Object> next() {
		try {
			return (Map<String, Object>) list.get(start++);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void remove() {

	}
	
	/**
	 * Counts only the currently buffered page, not the whole result.
	 */
	public int getRecordSize(){
		return list.size();
	}

}
