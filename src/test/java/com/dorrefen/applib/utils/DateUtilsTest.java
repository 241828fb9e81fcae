/*
 * Tests DateUtils with times built from the current clock. Each case sits 30 seconds to one side
 * of a unit boundary, so the expected text stays stable while the call runs. ago turns a past
 * instant into the string the relative-text methods take. parse reads DateUtils.FORMAT_TWO output
 * back into milliseconds so ranges can be compared with a tolerance.
 */
package com.dorrefen.applib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DateUtilsTest {

	/**
	 * Durations in milliseconds; DAY comes to 86,400,000.
	 */
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Formats now minus mills to the second, in the shape the relative-text methods are given in
	 * these tests.
	 */
	private static String ago(long mills) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
				new Date(System.currentTimeMillis() - mills));
	}

	private static long parse(String time) throws ParseException {
		// Uses DateUtils' own format, so the assertions compare instants rather than text.
		return new SimpleDateFormat(DateUtils.FORMAT_TWO).parse(time).getTime();
	}

	@Test
	public void relativeTextChangesUnitJustPastEachBoundary() {
		// Each pair straddles a boundary by 30 seconds. 1.5 minutes is expected as 1 minute and
		// 59.5 minutes as 59, so counts are truncated, not rounded.
		assertEquals("刚刚", DateUtils.getTimeFormatText(ago(30 * SECOND)));
		assertEquals("1分钟前", DateUtils.getTimeFormatText(ago(MINUTE + 30 * SECOND)));
		assertEquals("59分钟前", DateUtils.getTimeFormatText(ago(HOUR - 30 * SECOND)));
		assertEquals("1小时前", DateUtils.getTimeFormatText(ago(HOUR + 30 * SECOND)));
		assertEquals("23小时前", DateUtils.getTimeFormatText(ago(DAY - 30 * SECOND)));
		assertEquals("1天前", DateUtils.getTimeFormatText(ago(DAY + 30 * SECOND)));
		// By these assertions, months start after 31 days and years after 365 days.
		assertEquals("30天前", DateUtils.getTimeFormatText(ago(31 * DAY - 30 * SECOND)));
		assertEquals("1月前", DateUtils.getTimeFormatText(ago(31 * DAY + 30 * SECOND)));
		assertEquals("11月前", DateUtils.getTimeFormatText(ago(365 * DAY - 30 * SECOND)));
		assertEquals("1年前", DateUtils.getTimeFormatText(ago(365 * DAY + 30 * SECOND)));
	}

	@Test
	public void relativeTextOfMissingOrUnreadableTimeIsEmpty() {
		assertEquals("", DateUtils.getTimeFormatText(null));
		// A string not in the yyyy-MM-dd HH:mm:ss shape gives empty text rather than an exception.
		assertEquals("", DateUtils.getTimeFormatText("2015/06/01"));
	}

	@Test
	public void discoveryTextShowsYesterdayBetweenOneAndTwoDaysThenTheDate() {
		assertEquals("23小时前", DateUtils.getTimeFormatTextAndDate(ago(DAY - 30 * SECOND)));
		assertEquals("昨天", DateUtils.getTimeFormatTextAndDate(ago(DAY + 30 * SECOND)));
		assertEquals("昨天", DateUtils.getTimeFormatTextAndDate(ago(2 * DAY - 30 * SECOND)));
		// Uses the same offset as the argument below, so the expected month-and-day is the day
		// that argument falls on.
		Date twoDaysAgo = new Date(System.currentTimeMillis() - 2 * DAY - 30 * SECOND);
		assertEquals(new SimpleDateFormat("M月d日").format(twoDaysAgo),
				DateUtils.getTimeFormatTextAndDate(ago(2 * DAY + 30 * SECOND)));
	}

	@Test
	public void dateStringGivesEachFilterItsRange() throws ParseException {
		long now = System.currentTimeMillis();
		List<String> today = DateUtils.getDateString("今天");
		assertEquals(1, today.size());
		// The weekend checks show FORMAT_TWO values end in hours and minutes. Seconds are lost,
		// and the clock also moves between calls, hence the two-minute tolerance.
		assertTrue(Math.abs(parse(today.get(0)) - now) < 2 * MINUTE);

		List<String> tomorrow = DateUtils.getDateString("明天");
		assertEquals(1, tomorrow.size());
		assertTrue(Math.abs(parse(tomorrow.get(0)) - now - DAY) < 2 * MINUTE);

		List<String> week = DateUtils.getDateString("最近一周");
		assertEquals(2, week.size());
		assertTrue(Math.abs(parse(week.get(0)) - now) < 2 * MINUTE);
		// Compared exactly, so both ends of the week range share the same time of day.
		assertEquals(7 * DAY, parse(week.get(1)) - parse(week.get(0)));

		List<String> weekend = DateUtils.getDateString("周末");
		Calendar saturday = Calendar.getInstance();
		saturday.setTimeInMillis(parse(weekend.get(0)));
		// The weekend range starts on a Saturday at 00:00 and ends at 23:59.
		assertEquals(Calendar.SATURDAY, saturday.get(Calendar.DAY_OF_WEEK));
		assertTrue(weekend.get(0).endsWith(" 00:00") && weekend.get(1).endsWith(" 23:59"));
		// Saturday 00:00 to Sunday 23:59 is two days less one minute. The extra hour of tolerance
		// allows for a daylight-saving shift in the default time zone.
		assertTrue(Math.abs(parse(weekend.get(1)) - parse(weekend.get(0)) - 2 * DAY) <= HOUR + MINUTE);
		// The end is still ahead and the start is less than six days off, so the range is the
		// current or coming weekend.
		assertTrue(parse(weekend.get(1)) > now && parse(weekend.get(0)) - now < 6 * DAY);

		assertTrue(DateUtils.getDateString(" 全部").isEmpty());
	}
}
