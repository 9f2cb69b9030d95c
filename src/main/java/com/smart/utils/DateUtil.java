/*
 * String helpers for server time strings: post times in full date-time form, and program times as
 * a time of day compared with the device clock. Each call builds its own formatter, so no
 * SimpleDateFormat is shared between threads.
 */
package com.smart.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式：发布时间 yyyy-MM-dd HH:mm:ss，节目时间 HH:mm[:ss]
 */
public class DateUtil {

	private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String dateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * 发布时间取日期 2016-05-20
	 */
	public static String getSubTime(String posttime) {
		if (posttime != null && posttime.length() > 10) {
			return posttime.substring(0, 10);
		}
		return posttime;
	}

	/**
	 * 发布时间显示为 05月20日 09:30
	 */
	public static String getDateThree(String posttime) {
		if (posttime == null) {
			return "";
		}
		try {
			// Unparseable input is returned as it came, and null becomes an empty string.
			Date date = new SimpleDateFormat(FULL_PATTERN, Locale.CHINA).parse(posttime);
			return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(date);
		} catch (ParseException e) {
			return posttime;
		}
	}

	/**
	 * 取一天中的时间：2016-05-20 08:00:00 -> 08:00:00
	 */
	public static String getDateday(String time) {
		// Throws on null. A string without a space is returned whole.
		int index = time.indexOf(' ');
		return index >= 0 ? time.substring(index + 1) : time;
	}

	/**
	 * 今天的该时间是否已到
	 */
	public static boolean checkTime(String dayTime) {
		return getTimeDifference(dayTime) <= 0;
	}

	/**
	 * 现在到今天该时间的毫秒数（24:00:00为午夜），已过为负数
	 */
	public static long getTimeDifference(String dayTime) {
		// Example: "08:30" gives ((8*60)+30)*60+0 = 30600 s after today's local midnight, minus
		// now. "24:00:00" lands on the next midnight. Missing seconds count as 0, parts after the
		// third are ignored, and a non-numeric part throws NumberFormatException.
		String[] parts = dayTime.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long seconds = 0;
		for (int i = 0; i < 3; i++) {
			seconds = seconds * 60 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
		}
		return calendar.getTimeInMillis() + seconds * 1000 - System.currentTimeMillis();
	}
}
