/*
 * Display formatting for counts, countdowns to a live start, and names.
 */
package com.telnozo.starfactory.utils;

public class TextUtils {

	/**
	 * 数量显示：10000以上显示为“1.2万”，1亿以上显示为“1.2亿”
	 */
	public static String getNumberFormat(long num) {
		if (num >= 100000000L) {
			return trim(num / 100000000.0) + "亿";
		}
		if (num >= 10000L) {
			return trim(num / 10000.0) + "万";
		}
		return String.valueOf(num);
	}

	private static String trim(double v) {
		// Truncates rather than rounds to one decimal and drops a trailing ".0", e.g. 12345 gives
		// 1.2345, 12.345 floored to 12 then over 10 is 1.2, so "1.2万"; exactly 10000 gives "1万".
		String s = String.format(java.util.Locale.US, "%.1f", Math.floor(v * 10) / 10);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	/**
	 * 预告距开播时间（utc为毫秒），如 {"3天", "后开播"}；已到时间为 {"已开播", ""}
	 */
	public static String[] getShowLiveDistanceTimeArray2(long utc) {
		long diff = utc - System.currentTimeMillis();
		if (diff <= 0) {
			return new String[] { "已开播", "" };
		}
		long minutes = diff / 60000L;
		String time;
		if (minutes >= 24 * 60) {
			time = minutes / (24 * 60) + "天";
		} else if (minutes >= 60) {
			time = minutes / 60 + "小时";
		} else {
			// Under a minute left still shows one minute, e.g. 30 seconds floors to 0 minutes and
			// becomes "1分钟".
			time = Math.max(minutes, 1) + "分钟";
		}
		return new String[] { time, "后开播" };
	}

	public static String parseNullName(String name) {
		// The literal text "null" is treated like a null name.
		return name == null || "null".equals(name) ? "" : name;
	}
}
