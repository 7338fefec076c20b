/*
 * Formats epoch milliseconds as text in the device's default time zone, using Chinese locale
 * rules.
 */
package com.telnozo.starfactory.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String convertLongDate(long millis, String pattern) {
		// A new formatter is built on every call, so no formatter instance is shared between
		// callers.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	public static String convertLongToSringDate(long millis) {
		return convertLongDate(millis, "yyyy-MM-dd HH:mm");
	}
}
