/*
 * Shows toasts: show and showShort use the short duration, showLong the long one.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

	public static void show(Context context, String msg) {
		// show is an alias of showShort.
		showShort(context, msg);
	}

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
