/*
 * Converts dp and sp values to pixels using the display's density and scaled density.
 */
package com.telnozo.starfactory.utils;

import android.content.Context;

public class AppUtils {

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to nearest, e.g. 3 dp at density 1.5 is 4.5 + 0.5
		// = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
