/*
 * Parses and formats date strings with a new English-locale SimpleDateFormat on each call, and
 * does day arithmetic with Calendar in the default time zone. toDate is strict and returns null
 * instead of throwing, while toString turns null into an empty string. differDays counts whole
 * calendar days by dropping the time of day from both dates before subtracting.
 */
package com.zaldara.cmrs.statistics.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，格式为字符串，每次调用新建SimpleDateFormat（多线程使用）
 */
public final class CmrsDateUtil {

	public static final String SDF_DATE = "yyyy/MM/dd";

	public static final String SDF_DATETIME = "yyyy/MM/dd HH:mm:ss";

	/** para_trc_t文本中的日期，如01-JAN-10 */
	public static final String SDF_DATE_EN = "dd-MMM-yy";

	/**
	 * Both bounds are parsed at class initialization with toDate, so a pattern mismatch would
	 * leave them null instead of failing.
	 */
	public static final Date MIN_DATE = toDate("1900/01/01", SDF_DATE);

	public static final Date MAX_DATE = toDate("9999/12/31", SDF_DATE);

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	private CmrsDateUtil() {
	}

	public static String getDateFormatEn() {
		return SDF_DATE_EN;
	}

	public static String getDateTimeFormat() {
		return SDF_DATETIME;
	}

	/**
	 * @return 不能解析时返回null
	 */
	public static Date toDate(String date, String format) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		// Locale.ENGLISH lets the MMM field of SDF_DATE_EN match English month abbreviations
		// whatever the default locale is.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		// Strict parsing rejects values such as 2010/13/45 and returns null, instead of rolling
		// them over into a later date.
		sdf.setLenient(false);
		try {
			return sdf.parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static String toString(Date date, String format) {
		if (date == null) {
			// A null date formats as an empty string, never as "null".
			return "";
		}
		return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
	}

	public static Date addDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Adding days rolls over month and year ends, and a negative count moves back.
		c.add(Calendar.DATE, days);
		return c.getTime();
	}

	/** 去掉时分秒 */
	static Date trunc(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * @return date1比date2多的天数（按日历日）
	 */
	public static int differDays(Date date1, Date date2) {
		// Midnight-to-midnight spans of 23 or 25 hours around daylight-saving changes divide to
		// values such as 0.958 or 1.042, and rounding makes them 1. Because the time of day is
		// dropped first, 23:00 yesterday against 01:00 today gives -1, not 0.
		return (int) Math.round((trunc(date1).getTime() - trunc(date2).getTime()) / (double) ONE_DAY);
	}
}
