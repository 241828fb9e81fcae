/*
 * Formats dates and computes the date ranges and day differences that screens show. The range
 * methods return two-element arrays of start and end. getLastDaysOfWeek and dayDiff both go
 * through startOfDay, which cuts a date back to local midnight in the default time zone, so the
 * hours and minutes of the inputs do not change the result.
 */
package com.dorrefen.applib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateCommonUtil {

	/**
	 * Milliseconds in 24 hours; across a daylight-saving change, a calendar day is one hour longer
	 * or shorter than this.
	 */
	private static final long DAY = 1000L * 60 * 60 * 24;

	/**
	 * Now, as "yyyy-MM-dd HH:mm".
	 */
	public static String getNow() {
		return dateToString(new Date(), DateUtils.FORMAT_TWO);
	}

	/**
	 * This time tomorrow, in the given pattern.
	 */
	public static String afterDay(String pattern) {
		return dateToString(new Date(System.currentTimeMillis() + DAY), pattern);
	}

	/**
	 * The date and the same time seven days later.
	 */
	public static Date[] getRecentWeek(Date date) {
		return new Date[] { date, new Date(date.getTime() + 7 * DAY) };
	}

	/**
	 * The weekend of the date's week: Saturday 00:00 and Sunday 23:59. A Sunday belongs to the
	 * weekend that it ends.
	 */
	public static Date[] getLastDaysOfWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		cal.setTimeInMillis(startOfDay(date));
		// Moves to Saturday: from Wednesday (4) it adds 7 - 4 = 3 days, from Saturday it adds 0,
		// and from Sunday (1) it steps back one day to the Saturday before.
		cal.add(Calendar.DAY_OF_MONTH, dayOfWeek == Calendar.SUNDAY ? -1 : Calendar.SATURDAY - dayOfWeek);
		Date saturday = cal.getTime();
		cal.add(Calendar.DAY_OF_MONTH, 2);
		// Saturday 00:00 plus two days is Monday 00:00, and one minute less gives Sunday 23:59.
		cal.add(Calendar.MINUTE, -1);
		return new Date[] { saturday, cal.getTime() };
	}

	public static String dateToString(Date date, String pattern) {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe and a
		// shared one could mix up concurrent calls.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Calendar days from the second date to the first: negative when the first is on an earlier
	 * day.
	 */
	public static long dayDiff(Date first, Date second) {
		// Rounding absorbs 23- and 25-hour days: two midnights one day apart across a clock change
		// are 23 hours apart, or 0.96 days, which rounds to 1.
		return Math.round((startOfDay(first) - startOfDay(second)) / (double) DAY);
	}

	private static long startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
