/*
 * Attaches a scroll listener that asks for more data once a linear list has been scrolled to its
 * last item.
 */
package com.telnozo.starfactory.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils {

	public interface LoadMoreListener {
		void onLoadMore();
	}

	/**
	 * 滑动到列表末尾时回调加载更多
	 */
	public static void OnScrollListener(final LoadMoreListener listener, RecyclerView recyclerView) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				RecyclerView.LayoutManager lm = rv.getLayoutManager();
				// Only forward scrolling counts, and only with LinearLayoutManager or a subclass;
				// the callback fires on each such scroll event while the last item stays visible,
				// not just once.
				if ((dx > 0 || dy > 0) && lm instanceof LinearLayoutManager
						&& ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
					listener.onLoadMore();
				}
			}
		});
	}
}
