package com.zalnero.app.costa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StringUtils {
	public static final String[] CHINESE_MONTH = { "一月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "十一月", "十二月" };
	public static final String[] ENGLISH_MONTH = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
			"JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
	/** Sunday first, as Calendar.DAY_OF_WEEK counts. */
	public static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** The day labels of a schedule: index 0 is the first day. */
	public static final String[] CHINESE_NUMBER = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
			"二十一", "二十二", "二十三", "二十四", "二十五", "二十六", "二十七", "二十八", "二十九", "三十" };

	/**
	 * A "yyyy-MM-dd" date moved by the given number of days, as "MM月dd日". A date that does not
	 * parse is returned as given.
	 */
	public static String formatDateNew(String date, int days) {
		return shift(date, "yyyy-MM-dd", "MM月dd日", Calendar.DAY_OF_MONTH, days);
	}

	/**
	 * A "yyyy-MM" month moved by the given number of months, in the same form: ("2013-11", 2)
	 * gives "2014-01". A month that does not parse is returned as given.
	 */
	public static String formatMonthNew(String month, int months) {
		return shift(month, "yyyy-MM", "yyyy-MM", Calendar.MONTH, months);
	}

	private static String shift(String value, String in, String out, int field, int amount) {
		if (value == null) {
			return null;
		}
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new SimpleDateFormat(in, Locale.US).parse(value));
			cal.add(field, amount);
			return new SimpleDateFormat(out, Locale.US).format(cal.getTime());
		} catch (ParseException e) {
			return value;
		}
	}

	/**
	 * Each character as a \\uXXXX escape (four hex digits), so the text passes in a URL as ASCII.
	 * Null gives "".
	 */
	public static String gbEncoding(String s) {
		StringBuilder sb = new StringBuilder();
		if (s != null) {
			for (char c : s.toCharArray()) {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
