/*
 * Shows the newest-entries list with two header views, paged 20 at a time through
 * ShowDataUtilsVolley.getShowNestList. Pulling down reloads both headers and page 0; reaching the
 * last item appends the next page. loadShowEntry's callback sets pageIndex and hasMore, feeds the
 * adapter and toggles the ll_show_no_list empty state. The first load starts when
 * setUserVisibleHint reports the fragment visible while the list is empty; onResume loads nothing.
 * A refresh tag arriving on EventBus while visible makes refreshShowEntry re-fetch, in one
 * request, as many entries as are shown. isRefresh keeps load-more paused until that reply comes
 * back.
 */
package com.telnozo.starfactory.show.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.adapter.ShowViewAdapter;
import com.telnozo.starfactory.show.logic.ShowDataUtilsVolley;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.v1.common.log.StarLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新列表
 */
public class FragmentNewList extends FragmentBase {


    /**
     * Root view inflated once and reused, so headers and adapter are created only once.
     */
    private View v;
    private static final String TAG = FragmentNewList.class.getSimpleName();
    private PullToRefreshListView mPullRefreshListView;
    private int pageIndex = 0;
    private int pageSize = 20;
    private boolean isLoadMore = false;
    /**
     * Mirrors the last setUserVisibleHint value; it gates the first load and the event-driven
     * reload.
     */
    private boolean isVisiable = false;
    private boolean hasMore = true;
    private List<ShowModelBCS.Model.Entry> showEntries;
    /**
     * Only loadRecordEntry uses this field; the local of the same name in loadShowEntry shadows
     * it.
     */
    private List<ShowModelBCS.Model.Entry> moEntries;
    private ShowViewAdapter showViewAdapter;
    private LinearLayout ll_show_no_list;
    private ShowHeadView showHeadView;
    private ShowHeraldView showHeraldView;
    private boolean isRefresh;

    public static FragmentNewList newInstance() {
        return new FragmentNewList();
    }

    public FragmentNewList() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (v == null) {
            v = inflater.inflate(R.layout.layout_show_list, container, false);
            initTitle(v);
            initViews(v);
        }
        // A reused root may still sit in its previous container; adding a view that has a parent
        // throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initTitle(View view) {
    }

    private void initViews(View view) {
        ll_show_no_list = (LinearLayout) view.findViewById(R.id.ll_show_no_list);
        TextView tv_show_go2 = (TextView) view.findViewById(R.id.tv_show_go2);
        tv_show_go2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_show_go2.setOnClickListener(listenr);
        mPullRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.listview);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Both headers reload their own data; pageIndex is then reset so the
                        // page-0 reply replaces showEntries, since isLoadMore is false.
                        if (showHeadView != null) {
                            showHeadView.refreshHeader();

                        }
                        if (showHeraldView != null) {
                            showHeraldView.loadData();
                        }
                        pageIndex = 0;
                        loadShowEntry();
                    }
                });
        // Both headers are added before setAdapter, which older ListView versions require.
        // ShowHeadView sits above ShowHeraldView.
        showHeadView = new ShowHeadView(mContext, 1000, getChildFragmentManager());
        mPullRefreshListView.getRefreshableView().addHeaderView(showHeadView.getView());
        showHeraldView = new ShowHeraldView(mContext, 0);
        mPullRefreshListView.getRefreshableView().addHeaderView(showHeraldView.getView());
        // The adapter starts with null data; loadShowEntry or refreshShowEntry fills it later.
        mPullRefreshListView
                .setAdapter(showViewAdapter = new ShowViewAdapter(getActivity(), null, 0));
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Only one page request runs at a time, none while refreshShowEntry is
                        // reloading the visible entries (isRefresh), and none before the first page.
                        if (hasMore && !isLoadMore && !isRefresh && showEntries != null) {
                            isLoadMore = true;
                            loadShowEntry();
                        }
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisiable = isVisibleToUser;
        Log.d(TAG, "setUserVisibleHint");
        // The hint can arrive before onCreateView; the v check skips loadData then, because
        // loadData uses mPullRefreshListView.
        if (v != null && isVisiable) {
            loadData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取列表
     */
    private void loadShowEntry() {
        ShowDataUtilsVolley.getShowNestList(pageIndex, pageSize, mContext,
                new VolleyRequest.IVolleyResListener<ShowModelBCS>() {

                    @Override
                    public void onSuccess(ShowModelBCS result) {
                        // Any non-null list passes here, even an empty one; the empty case is
                        // handled after the merge below.
                        if (result != null && result.retcode == 0 && result.result != null
                                && result.result.list != null && result.result.list.size() >= 0) {

                            showHeadView.showView();
                            ll_show_no_list.setVisibility(View.GONE);

                            List<ShowModelBCS.Model.Entry> moEntries = result.result.list;

                            // Example: with pageSize 20, a reply of 20 moves pageIndex from 2 to
                            // 3; a reply of 12 sets hasMore false, so scrolling requests nothing
                            // more.
                            if (moEntries.size() == pageSize) {
                                pageIndex++;
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }

                            if (isLoadMore) {
                                showEntries.addAll(moEntries);
                                showViewAdapter.setData(showEntries);

                            } else {
                                showEntries = moEntries;
                                showViewAdapter.setData(showEntries);
                            }

                            // An empty replacing reply clears the adapter and shows the
                            // empty-state layout instead of the list.
                            if (showEntries == null || showEntries.size() == 0) {
                                showViewAdapter.setData(null);
                                ll_show_no_list.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // On a failed reply, a replacing load shows the empty state, while a
                            // failed load-more keeps the pages already shown.
                            if (!isLoadMore) {
                                showViewAdapter.setData(null);
                                ll_show_no_list.setVisibility(View.VISIBLE);
                            }
                            hasMore = false;
                        }
                        // Ends the pull animation and releases the load-more guard. isRefresh
                        // belongs to refreshShowEntry and is not touched here.
                        mPullRefreshListView.onRefreshComplete();
                        isLoadMore = false;
                    }

                    @Override
                    public void onError() {
                        // Paging fields stay unchanged, so the next last-item event retries the
                        // same page.
                        mPullRefreshListView.onRefreshComplete();
                        isLoadMore = false;
                    }
                });
    }

    /**
     * 获取记录列表并追加到 moEntries
     */
    private void loadRecordEntry() {
        // Asks for up to 50 entries from index 0 with a null first argument. The adapter gets
        // moEntries even on an error or an empty reply, so it may get null.
        ShowDataUtilsVolley.getShowNestList2(null, 0, 50, mContext,
                new VolleyRequest.IVolleyResListener<ShowModelBCS>() {

                    @Override
                    public void onSuccess(ShowModelBCS result) {
                        if (result != null
                                && result.retcode == 0
                                && result.result != null
                                && result.result.list != null
                                && result.result.list.size() > 0) {

                            if (moEntries == null) {
                                moEntries = new ArrayList<ShowModelBCS.Model.Entry>();
                            }
                            moEntries.addAll(result.result.list);
                        }
                        showViewAdapter.setData(moEntries);
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onError() {
                        showViewAdapter.setData(moEntries);
                        mPullRefreshListView.onRefreshComplete();
                    }
                });

    }

    /*
     * 收到刷新消息后重新加载当前已显示的条目
     */
    public void onEventMainThread(EventAction actiontag) {
        if ("e_message_refresh_show_list".equalsIgnoreCase(actiontag.getMessageTag())) {

            // The 200 ms delay runs on a main-thread Handler. getActivity guards against a
            // fragment detached meanwhile, and runOnUiThread keeps the reload on the UI thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The event reloads as many entries as are shown now, in one
                                // request from index 0, so the list keeps its length. For example,
                                // with 45 entries shown it requests (0, 45). With nothing loaded
                                // yet it requests one page of 20. isRefresh blocks load-more until
                                // the reply arrives; pageIndex stays on the page after the entries.
                                if (isVisiable) {
                                    isRefresh = true;
                                    int count;
                                    if (showEntries == null) {
                                        count = pageSize;
                                    } else {
                                        count = showEntries.size();
                                    }
                                    // From 80 entries on, pageIndex is recomputed from the count.
                                    // Example: 85 shown gives 85 / 20 = 4, so the next load-more
                                    // asks for page 4. Below 80, pageIndex is left as it was.
                                    if (count >= 80) {
                                        StarLog.e("当前=pageIndex=" + pageIndex);
                                        pageIndex = count / pageSize;
                                    }
                                    refreshShowEntry(0, count);
                                }
                            }
                        });
                    }
                }
            }, 200L);
        }
    }

    private void loadData() {
        // Runs only while nothing is loaded and the fragment is visible. After 200 ms it shows the
        // refreshing header and requests the page at the current pageIndex.
        if (showEntries == null || showEntries.size() == 0) {
            if (isVisiable) {
                mPullRefreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshListView.setRefreshing(true);
                        loadShowEntry();
                    }
                }, 200);
            }
        }

    }

    /**
     * The parameters shadow the fields of the same names and are only request arguments. This
     * method leaves paging fields, hasMore, the empty-state layout and the pull animation
     * untouched. It replaces showEntries with the reply and always clears isRefresh, so load-more
     * resumes.
     */
    private void refreshShowEntry(int pageIndex, final int pageSize) {
        ShowDataUtilsVolley.getShowNestList(pageIndex, pageSize, mContext,
                new VolleyRequest.IVolleyResListener<ShowModelBCS>() {

                    @Override
                    public void onSuccess(ShowModelBCS result) {
                        if (result != null && result.retcode == 0 && result.result != null
                                && result.result.list != null && result.result.list.size() >= 0) {

                            showEntries = result.result.list;
                            showViewAdapter.setData(showEntries);
                            StarLog.e("refreshShowEntry=" + showEntries.size());
                        }
                        isRefresh = false;
                    }

                    @Override
                    public void onError() {
                        isRefresh = false;
                    }
                });
    }

    private View.OnClickListener listenr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the underlined link posts e_message_show_switch_playback on the default bus;
            // this fragment does not handle that tag itself.
            switch (v.getId()) {
                case R.id.tv_show_go2:
                    EventBus.getDefault().post(
                            new EventAction(0, "e_message_show_switch_playback"));
                    break;
            }
        }
    };
}
