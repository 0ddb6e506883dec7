/*
 * Converts millisecond times into day-of-week numbers and relative Chinese display text, both in
 * the device's default time zone.
 */
package cn.briletia.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day-of-week and display text for message, comment and refresh times.
 */
public class DateUtils {

	/**
	 * 0 for Sunday, 1 for Monday, up to 6 for Saturday.
	 */
	public static int getDayOfWeek(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives 0 to 6.
		return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/**
	 * "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" within this year, else "yyyy-MM-dd HH:mm".
	 */
	public static String formatTime(long timeMillis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeMillis);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// This is midnight at the start of today. The today and yesterday windows each span
		// 86400000 ms from it. Trace at 10:00: a time of 23:30 the previous evening falls in the
		// second window and shows as 昨天 23:30.
		long dayStart = today.getTimeInMillis();
		String pattern;
		if (timeMillis >= dayStart && timeMillis < dayStart + 24 * 60 * 60 * 1000L) {
			pattern = "今天 HH:mm";
		} else if (timeMillis >= dayStart - 24 * 60 * 60 * 1000L && timeMillis < dayStart) {
			pattern = "昨天 HH:mm";
		} else if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
	}
}
