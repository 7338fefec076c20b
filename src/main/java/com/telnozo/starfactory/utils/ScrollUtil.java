/*
 * Fades a title bar in as a list scrolls past its header, and shows the title only once the bar is
 * fully opaque.
 */
package com.telnozo.starfactory.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScrollUtil {

	/**
	 * 列表滑过头部时标题栏背景渐变为不透明，完全不透明时显示标题
	 *
	 * @param headerHeight 渐变距离，不大于0时取头部视图的高度
	 * @param showTitle    是否随标题栏显示标题
	 */
	public static void onScroll(AbsListView listView, int headerHeight, int firstVisibleItem,
			RelativeLayout titleBar, boolean showTitle, TextView title) {
		// A list that is not a ListView counts as having one header.
		int headers = listView instanceof ListView ? ((ListView) listView).getHeaderViewsCount() : 1;
		View first = listView.getChildAt(0);
		int alpha = 255;
		// Alpha is computed only while the first visible row is a header row, with row 0 always
		// counting; further down it stays at 255.
		if (first != null && firstVisibleItem < Math.max(headers, 1)) {
			int h = headerHeight > 0 ? headerHeight : first.getHeight();
			// e.g. a header of 400 px scrolled to top -200 gives 200 * 255 / 400 = 127; a zero
			// height gives 0.
			alpha = h > 0 ? Math.max(0, Math.min(255, -first.getTop() * 255 / h)) : 0;
		}
		if (titleBar.getBackground() != null) {
			titleBar.getBackground().setAlpha(alpha);
		}
		if (showTitle && title != null) {
			title.setVisibility(alpha == 255 ? View.VISIBLE : View.GONE);
		}
	}
}
