/*
 * Walks the calendar days from a truncated start to a truncated end. Each call returns the last
 * day of the next step-day chunk, and the final chunk is clamped to end.
 */
package com.zaldara.cmrs.statistics.utils;

import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 按日历日遍历开始日期到结束日期（都包含）；step大于1时每次返回一段step天的最后一天，最后一次为结束日期
 */
public class DateIterator implements Iterator {

	private Date current;

	private final Date end;

	private final int step;

	public DateIterator(Date start, Date end) {
		this(start, end, 1);
	}

	public DateIterator(Date start, Date end, int step) {
		this.current = CmrsDateUtil.trunc(start);
		this.end = CmrsDateUtil.trunc(end);
		this.step = step;
	}

	public boolean hasNext() {
		return !current.after(end);
	}

	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// With step 7 from the 1st to the 10th, the first call returns the 7th and moves current
		// to the 8th. The next call computes the 14th, clamps it to the 10th, and then hasNext
		// turns false.
		Date date = CmrsDateUtil.addDate(current, step - 1);
		if (date.after(end)) {
			date = end;
		}
		current = CmrsDateUtil.addDate(date, 1);
		return date;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
