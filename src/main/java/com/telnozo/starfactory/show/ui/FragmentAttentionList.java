/*
 * Shows a paged, pull-to-refresh list of entries for showPosition, fetched 20 at a time through
 * ShowDataUtilsVolley.getShowList. Pulling down or the EventBus refresh tag runs refresh(), which
 * resets paging, clears recordView and asks for page 0; reaching the last item appends the next
 * page. Both paths go through loadShowEntryTask, whose callback sets pageIndex and hasMore, fills
 * the adapter and clears the in-flight flags. After a short or empty page, scrolling is passed to
 * recordView. onResume starts a first load only while nothing is loaded.
 */
package com.telnozo.starfactory.show.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.adapter.ShowAttentionViewAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.user.logic.UserManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 关注的人的分享列表
 */
public class FragmentAttentionList extends FragmentBase {


    /**
     * Root view inflated once and kept, so views, headers and adapter are built only on the first
     * onCreateView.
     */
    private View v;
    private static final String TAG = FragmentAttentionList.class.getSimpleName();
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Next page to request: reset to 0 by refresh() and advanced only after a full page arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * True while an appending request is in flight; it makes the reply be added to showEntries
     * instead of replacing it.
     */
    private boolean isLoadMore = false;
    private boolean isVisiable = false;
    /**
     * Cleared once a page returns fewer than pageSize entries or fails the checks; from then on,
     * reaching the last item calls recordView.loadMoreData instead of requesting pages.
     */
    private boolean hasMore = true;
    /**
     * Null until the first non-empty reply; after a replacing load it is the reply's own list,
     * which later pages are appended into.
     */
    private List<ShowModelBCS.Model.Entry> showEntries;
    private ShowAttentionViewAdapter showAttentionViewAdapter;
    private ShowHeadView showHeadView;
    /**
     * Set only by newInstance and sent as the first argument of getShowList; the no-argument
     * constructor leaves it 0.
     */
    private int showPosition;
    private boolean isRefresh;
    private ShowAttentionRecodeView recordView;
    private LinearLayout ll_show_no_attention;

    public static FragmentAttentionList newInstance(int showPosition) {
        FragmentAttentionList fragment = new FragmentAttentionList();
        fragment.showPosition = showPosition;
        return fragment;
    }

    public FragmentAttentionList() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive refresh events; onDestroy unregisters, so
        // events stop after destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (v == null) {
            v = inflater.inflate(R.layout.layout_show_list_attention, container, false);
            initTitle(v);
            initViews(v);
        }
        // A reused root can still be attached to the previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initTitle(View view) {
        ImageButton ib_menu = (ImageButton) view.findViewById(R.id.ib_menu);
        ib_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jumpToSearch(mContext);

            }
        });
        ImageButton ib_user = (ImageButton) view.findViewById(R.id.ib_user);
        ib_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rank screen opens only when validUserInfo returns true.
                if(UserManager.getInstance().validUserInfo(mContext)){
                    JumpMethod.jumpToRank(mContext,getString(R.string.st_hmm_text39),3);
                }

            }
        });
    }

    private void initViews(View view) {
        ll_show_no_attention = (LinearLayout) view.findViewById(R.id.ll_show_no_attention);
        TextView tv_show_go = (TextView)view.findViewById(R.id.tv_show_go);
        tv_show_go.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        tv_show_go.setOnClickListener(listenr);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // At most one page request at a time, and none during a refresh. Once the pages
                // are exhausted, recordView continues loading below them.
                if (hasMore && !isLoadMore && !isRefresh) {
                    isLoadMore = true;
                    loadShowEntryTask();
                } else if (!hasMore && !isRefresh && recordView != null) {
                    recordView.loadMoreData();
                }
            }
        });
        showAttentionViewAdapter = new ShowAttentionViewAdapter(getActivity());
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        showHeadView = new ShowHeadView(mContext, 1200, getChildFragmentManager());
        mPullRefreshListView.getRefreshableView().addHeaderView(showHeadView.getView());
        mPullRefreshListView.setAdapter(showAttentionViewAdapter);
        // recordView shares the list view, the adapter and the empty-state layout with this
        // fragment.
        recordView = new ShowAttentionRecodeView(mContext, mPullRefreshListView, showAttentionViewAdapter, ll_show_no_attention);
    }


    private void refresh() {
        if (showHeadView != null) {
            showHeadView.refreshHeader();
        }
        // Resetting to page 0 with isLoadMore false makes the reply replace showEntries rather
        // than append to it.
        pageIndex = 0;
        if (recordView != null) {
            recordView.clearData();
        }
        isRefresh = true;
        loadShowEntryTask();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        loadData();
    }

    /**
     * 获取关注列表
     */
    private void loadShowEntryTask() {
        ShowDataUtilsVolley.getShowList(showPosition, pageIndex, pageSize, mContext, new VolleyRequest.IVolleyResListener<ShowModelBCS>() {
            @Override
            public void onSuccess(ShowModelBCS result) {
                if (result != null && result.retcode == 0 && result.result != null && result.result.list != null
                        && result.result.list.size() > 0) {
                    showHeadView.showView();
                    // Example: a reply of 20 entries moves pageIndex from 0 to 1 and keeps
                    // hasMore; a reply of 7 sets hasMore false and calls loadRecord to show
                    // records after them.
                    if (result.result.list.size() == pageSize) {
                        pageIndex++;
                        hasMore = true;
                    } else {
                        hasMore = false;
                        loadRecord();
                    }

                    List<ShowModelBCS.Model.Entry> moEntries = result.result.list;
                    if (isLoadMore) {
                        showEntries.addAll(moEntries);
                    } else {
                        showEntries = moEntries;
                    }
                    showAttentionViewAdapter.setLiveData(showEntries);
                    showAttentionViewAdapter.notifyDataSetChanged();
                } else {
                    // An empty, null or non-zero retcode reply also ends paging.
                    noData();
                    hasMore = false;
                }
                // The pull animation is ended and isLoadMore and isRefresh are cleared here and in
                // onError. If either stayed true, the last-item listener would never request another
                // page.
                mPullRefreshListView.onRefreshComplete();
                isLoadMore = false;
                isRefresh = false;
            }

            @Override
            public void onError() {
                // pageIndex and hasMore stay as they were, so the next last-item event asks for
                // the same page again.
                mPullRefreshListView.onRefreshComplete();
                isLoadMore = false;
                isRefresh = false;
            }
        });
    }

    /**
     * 无数据
     */
    private void noData() {
        // During load-more the pages already shown are kept; only a replacing load clears the
        // adapter.
        if (!isLoadMore) {
            showAttentionViewAdapter.setNoListData();
        }
        loadRecord();
    }

    /**
     * 刷新记录视图
     */
    private void loadRecord() {
        if (recordView != null) {
            recordView.refreshData();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only forwards to super; loading here is driven by onResume instead.
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadData() {
        // The automatic refresh on resume happens only while nothing is loaded. It is posted 200
        // ms later on the list view; setRefreshing(true) only shows the header, refresh() loads.
        if (showEntries == null || showEntries.size() == 0) {
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.setRefreshing(true);
                    refresh();
                }
            }, 200);
        }
    }

    /**
     * 收到刷新消息后刷新列表
     */
    public void onEventMainThread(EventAction actiontag) {
        if ("e_message_refresh_show_list_attention".equalsIgnoreCase(actiontag.getMessageTag())) {
            // The Handler binds to the main thread, where this callback runs. The getActivity
            // check skips the refresh if the fragment was detached during the 200 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        refresh();
                    }
                }
            }, 200L);
        }
    }

    /**
     * 点击切换到最新列表
     */
    private View.OnClickListener listenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the underlined link posts e_message_show_switch_attention on the default
            // bus; this fragment does not handle that tag itself.
            switch (v.getId()) {
                case R.id.tv_show_go:
                    EventBus.getDefault().post(new EventAction(0, "e_message_show_switch_attention"));
                    break;
            }
        }
    };
}
