/*
 * Static helpers for network state, dotted version comparison, Gson parsing that yields null on
 * failure, and URL decoding that falls back to the input.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.net.URLDecoder;

public class AppUtil {

	private static final Gson gson = new Gson();

	public static boolean isNetworkAvaiable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 比较版本号（如 1.2.10 与 1.2.9），服务器版本较新时返回true
	 */
	public static boolean isNewer(String serverVersion, String currentVersion) {
		if (serverVersion == null) {
			return false;
		}
		String[] s = serverVersion.trim().split("\\.");
		String[] c = currentVersion == null ? new String[0] : currentVersion.trim().split("\\.");
		// Missing trailing parts count as 0, so "1.2" equals "1.2.0" and the result is false;
		// "1.2.10" against "1.2.9" first differs at the third part, 10 > 9, so true.
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			int sv = i < s.length ? toInt(s[i]) : 0;
			int cv = i < c.length ? toInt(c[i]) : 0;
			if (sv != cv) {
				return sv > cv;
			}
		}
		return false;
	}

	private static int toInt(String s) {
		try {
			// Non-digits are stripped first, so "3beta" reads as 3; an empty result or one too
			// long for an int throws and becomes 0.
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T parse(String json, Type type) {
		try {
			// Any parse error, including malformed JSON, is printed and turned into null.
			return (T) gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getDecoderString(String s) {
		if (s == null) {
			return null;
		}
		try {
			// Decodes %XX escapes and turns '+' into a space; a malformed escape throws and the
			// input comes back unchanged.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
