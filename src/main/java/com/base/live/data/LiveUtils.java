/*
 * Formats counts for display, switching to the 万 (ten-thousand) unit above 9999.
 */
package com.base.live.data;

public class LiveUtils {
	public static String getShowContent(long totalcount) {
		if (totalcount < 0) {
			totalcount = 0;
		}
		if (totalcount > 9999l) {
			long tenThousands = (totalcount / 10000l);
			long remainder = totalcount - (totalcount / 10000l) * 10000l;
			// Digits are truncated, not rounded: 123456 splits into 12 and remainder 3456, giving
			// "12.34万"; negatives were clamped to 0 above.
			return tenThousands + "." + (remainder / 1000) + ((remainder - (remainder / 1000) * 1000) / 100) + "万";
		} else {
			return totalcount + "";
		}
	}

}
