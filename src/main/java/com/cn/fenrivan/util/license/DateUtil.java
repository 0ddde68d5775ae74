package com.cn.fenrivan.util.license;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static final String PATTERN = "yyyy-MM-dd";

	/**
	 * Returns null for null or text it cannot read, and for "unlimited" (any case) a date that
	 * never passes.
	 */
	public static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		if (date.equalsIgnoreCase("unlimited")) {
			// Long.MAX_VALUE milliseconds lies after every date the pattern can produce.
			return new Date(Long.MAX_VALUE);
		}
		try {
			// SimpleDateFormat is not thread-safe, so each call makes its own.
			return new SimpleDateFormat(PATTERN).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat(PATTERN).format(date);
	}
}
