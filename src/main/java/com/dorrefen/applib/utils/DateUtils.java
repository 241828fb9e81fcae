/*
 * Turns timestamps into short Chinese display text and builds date lists for named time ranges.
 * The two relative-time methods parse a yyyy-MM-dd HH:mm:ss string, subtract it from the current
 * time and pick the largest unit the gap exceeds. The second of them falls back to getDate for
 * gaps over two days. getDateString maps one label from timeString to dates taken from
 * DateCommonUtil.
 */
package com.dorrefen.applib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {


	public final static int SUB_DAY = 5;
	/**
	 * getDateString uses this pattern to format its dates to minute precision, without seconds.
	 */
	public static final String FORMAT_TWO = "yyyy-MM-dd HH:mm";

	/**
	 * A month is 31 days (2,678,400,000 ms) and a year is 365 days, so 40 days ago reads 1月前
	 * and 365 days ago reads 1年前.
	 */
	private static final long year = 1000L * 60 * 60 * 24 * 365;
	private static final long month = 1000L * 60 * 60 * 24 * 31;
	/**
	 * 86,400,000 fits in an int, so this int multiplication does not overflow before widening to
	 * long; month and year need the L suffix because they would overflow.
	 */
	private static final long day = 1000 * 60 * 60 * 24;
	private static final long hour = 1000 * 60 * 60;
	private static final long minute = 1000 * 60;

	/**
	 * getDateString matches its argument against these labels by index, so reordering the array
	 * changes which label gives which range; index 0 has no branch.
	 */
	private static final String timeString[] = { "全部", "今天", "明天", "最近一周",
			"周末" };

	/**
	 * 获取时间
	 * 
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss 格式的时间
	 */
	public static String getTimeFormatText(String time) {

		long mills;
		String text = "";
		try {
			// The formatter is local and never shared, which matters because SimpleDateFormat is
			// not thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (time == null) {
				text = "";
			} else {
				Date timeDate = sdf.parse(time);
				if (timeDate == null) {
					text = null;
				} else {
					// A time in the future gives a negative difference, which fails every test
					// below and reads 刚刚.
					mills = new Date().getTime()
							- timeDate.getTime();

					// Each test is strictly greater-than, so a gap of exactly one unit falls to
					// the next unit down: exactly 3,600,000 ms reads 60分钟前. Division truncates, so
					// 12,000,000 ms (3 hours 20 minutes) reads 3小时前.
					if (mills > year) {
						text = (mills / year) + "年前";
					} else if (mills > month) {
						text = (mills / month) + "月前";
					} else if (mills > day) {
						text = (mills / day) + "天前";
					} else if (mills > hour) {
						text = (mills / hour) + "小时前";
					} else if (mills > minute) {
						text = (mills / minute) + "分钟前";
					} else {
						text = "刚刚";
					}
				}
			}
		} catch (ParseException e) {
		}

		// If parsing threw, text still holds the empty string set above, so bad input returns ""
		// rather than an exception.
		return text;
	}

	/**
	 * 粉猪发现的时间显示
	 */
	public static String getTimeFormatTextAndDate(String time) {

		long mills;
		String text = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (time == null) {
				text = "";
			} else {
				Date timeDate = sdf.parse(time);
				if (timeDate == null) {
					text = null;
				} else {
					mills = new Date().getTime()
							- timeDate.getTime();

					// Over 48 hours shows the calendar month and day. Between 24 and 48 hours
					// shows 昨天, judged by elapsed time rather than calendar day, so 23:00
					// yesterday seen at 08:00 today still reads 9小时前.
					if (mills > day * 2) {
						text = getDate(timeDate);
					} else if (mills > day) {
						text = "昨天";
					} else if (mills > hour) {
						text = (mills / hour) + "小时前";
					} else if (mills > minute) {
						text = (mills / minute) + "分钟前";
					} else {
						text = "刚刚";
					}
				}
			}
		} catch (ParseException e) {
		}

		return text;
	}

	public static String getDate(Date date) {

		if (date == null) {
			return "";
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.MONTH counts from 0, hence the +1. Evaluation runs left to right, so the two
		// ints are added before any string joins, giving 3月5日 for March 5. The JVM default time
		// zone decides which day is shown.
		return cal.get(Calendar.MONTH) + 1 + "月"
				+ cal.get(Calendar.DAY_OF_MONTH) + "日";
	}

	public static String getYearMonth(Date date) {

		if (date == null) {
			return "";
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The string has already started here, so the parentheses are needed to add 1 numerically;
		// without them March would print as 21月 instead of 3月.
		return cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1)
				+ "月";
	}

	/**
	 * 按星期获取日期
	 * 
	 * @param timeStr
	 *            时间范围名称
	 */
	public static List<String> getDateString(String timeStr) {
		// timeStr must not be null because equals is called on it. A label that matches nothing,
		// including 全部, returns this list empty.
		List<String> times = new ArrayList<String>();

		if (timeStr.equals(timeString[1])) {
			// The today branch takes DateCommonUtil.getNow as it is, without applying FORMAT_TWO
			// here.
			String now = DateCommonUtil.getNow();
			times.add(now);
		} else {
			if (timeStr.equals(timeString[2])) {
				String after = DateCommonUtil.afterDay(FORMAT_TWO);
				times.add(after);
			}
			if (timeStr.equals(timeString[3])) {
				Date[] rencentWeeks = DateCommonUtil.getRecentWeek(new Date());
				// Each date the helper returns becomes one entry, in the helper's order.
				for (Date date : rencentWeeks) {
					String dateString = DateCommonUtil.dateToString(date,
							FORMAT_TWO);
					times.add(dateString);
				}
			}
			if (timeStr.equals(timeString[4])) {
				Date[] lastDaysOfWeek = DateCommonUtil
						.getLastDaysOfWeek(new Date());
				for (Date date : lastDaysOfWeek) {
					String dateString = DateCommonUtil.dateToString(date,
							FORMAT_TWO);
					times.add(dateString);
				}
			}
		}

		return times;
	}
}
