/*
 * Loads the followed-shows list page by page into an adapter and drives a pull-to-refresh list and
 * an empty-state view. refreshData restarts from page 0 and replaces the records. loadMoreData
 * requests the next page only when the last page was full and no load-more is pending. Each reply,
 * success or error, ends the pull animation and shows or hides the empty-state view according to
 * the adapter's size.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.adapter.ShowAttentionViewAdapter;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import java.util.List;

public class ShowAttentionRecodeView {
    private Context mContext;
    private LinearLayout ll_show_no_attention;

    public ShowAttentionRecodeView(Context mContext, PullToRefreshListView mPullRefreshListView, ShowAttentionViewAdapter showAttentionViewAdapter,
            LinearLayout ll_show_no_attention) {
        this.mContext = mContext;
        this.mPullRefreshListView = mPullRefreshListView;
        this.showAttentionViewAdapter = showAttentionViewAdapter;
        this.ll_show_no_attention = ll_show_no_attention;
    }

    private PullToRefreshListView mPullRefreshListView;
    private ShowAttentionViewAdapter showAttentionViewAdapter;
    /**
     * Page to request next; it advances only after a full page arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private boolean isLoadMore = false;

    public void refreshData() {
        isLoadMore = false;
        pageIndex = 0;
        loadShowEntryTask();
    }

    public void loadMoreData() {
        // hasMore starts false, so nothing loads here until a refresh has returned a full page.
        if (hasMore && !isLoadMore) {// 确保有更多
            isLoadMore = true;
            loadShowEntryTask();
        }
    }

    /**
     * Resets paging without touching hasMore or the adapter.
     */
    public void clearData() {
        pageIndex = 0;
        isLoadMore = false;
    }

    private void loadShowEntryTask() {
        // Requests with an empty first argument, the current page and 20 items per page.
        UserUtilVolley.getShowNestList("", pageIndex, pageSize, mContext, new VolleyRequest.IVolleyResListener<ShowModelBCS>() {

            @Override
            public void onSuccess(ShowModelBCS result) {
                // A reply counts as data only with retcode 0 and a non-empty list.
                if (result != null && result.retcode == 0 && result.result != null && result.result.list != null && result.result.list.size() > 0) {
                    List<ShowModelBCS.Model.Entry> moEntries = result.result.list;
                    // Example: a refresh returning 20 items moves pageIndex to 1 and sets hasMore;
                    // a load-more that then returns 7 clears hasMore and leaves pageIndex at 1, so
                    // further load-mores do nothing until the next refresh.
                    if (result.result.list.size() == pageSize) {// 可能有更多
                        pageIndex++;
                        hasMore = true;
                    } else {// 没更多了
                        hasMore = false;
                    }
                    // A refresh replaces the records shown; a load-more appends its page to them.
                    if (!isLoadMore) {
                        showAttentionViewAdapter.clearRecordData();
                    }
                    showAttentionViewAdapter.setRecordData(moEntries);
                } else {// 没有数据
                    // An empty refresh clears old records; an empty load-more keeps them.
                    if (!isLoadMore) {
                        showAttentionViewAdapter.clearRecordData();
                    }
                }
                // Reset after every reply so the next load-more can run.
                isLoadMore = false;
                mPullRefreshListView.onRefreshComplete();
                checkDataNull();
            }

            @Override
            public void onError() {
                // On error the records stay, and only the pending flag and the pull animation are
                // reset.
                isLoadMore = false;
                mPullRefreshListView.onRefreshComplete();
                checkDataNull();
            }
        });
    }

    private boolean hasMore = false;

    /** 是否有数据展示 */
    private void checkDataNull() {
        // With no records, the adapter's data is also cleared and the empty-state layout is shown.
        if (showAttentionViewAdapter.getDataSize() <= 0) {
            showAttentionViewAdapter.clearData();
            ll_show_no_attention.setVisibility(View.VISIBLE);
        } else {
            ll_show_no_attention.setVisibility(View.GONE);
        }
    }
}
