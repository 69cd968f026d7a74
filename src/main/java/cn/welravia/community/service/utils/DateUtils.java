/*
 * Formats, parses and compares dates with a new SimpleDateFormat on each call, using the device's
 * default locale and time zone. compareMinDate and isInTime return false instead of throwing when
 * text does not parse.
 */
package cn.welravia.community.service.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String getToday() {
		return getToday("yyyy-MM-dd");
	}

	/**
	 * 当前时间，按给定格式
	 */
	public static String getToday(String format) {
		return formatDate(new Date(), format);
	}

	/**
	 * 毫秒时间按给定格式
	 */
	public static String getDate(long millis, String format) {
		return formatDate(new Date(millis), format);
	}

	/**
	 * 接口返回的毫秒时间（文本）转为 yyyy-MM-dd
	 */
	public static String getDate(String millis) {
		// The text must be a whole number of milliseconds; otherwise Long.valueOf throws
		// NumberFormatException.
		return getDate(Long.valueOf(millis), "yyyy-MM-dd");
	}

	public static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 把 srcFormat 格式的日期文本改写成 destFormat 格式
	 * 
	 * @throws ParseException date 不符合 srcFormat 时
	 */
	public static String formatDate(String date, String srcFormat,
			String destFormat) throws ParseException {
		return formatDate(new SimpleDateFormat(srcFormat).parse(date),
				destFormat);
	}

	/**
	 * first 早于 second 时为 true；解析不了时为 false
	 */
	public static boolean compareMinDate(String first, String firstFormat,
			String second, String secondFormat) {
		try {
			Date d1 = new SimpleDateFormat(firstFormat).parse(first);
			Date d2 = new SimpleDateFormat(secondFormat).parse(second);
			// Equal dates give false, because before is strict.
			return d1.before(d2);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 现在是否是上午
	 */
	public static boolean isAm() {
		return Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM;
	}

	/**
	 * 现在的时刻（按 format 只取时分秒等部分）是否在 [start, end] 之内
	 */
	public static boolean isInTime(String start, String end, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Formatting and then reparsing now drops every field the pattern lacks, so with
			// "HH:mm" all three values fall on the same base day. Example: at 09:30 with a range
			// of 08:00 to 18:00 the result is true. Both ends count, and a range that crosses
			// midnight, such as 22:00 to 06:00, never matches.
			Date now = sdf.parse(sdf.format(new Date()));
			Date begin = sdf.parse(start);
			Date finish = sdf.parse(end);
			return !now.before(begin) && !now.after(finish);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}
}
