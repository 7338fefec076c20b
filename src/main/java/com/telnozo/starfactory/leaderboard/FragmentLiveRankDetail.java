/*
 * Paged leaderboard for one RankType in a pull-to-refresh list. Pulling down resets pageIndex to 0
 * and reloads. Reaching the last row loads the next page while hasMore is true and no load is
 * running. The loadLiveRank callback replaces or appends rows, updates hasMore and pageIndex, and
 * ends the refresh indicator. Tapping a row opens the live room when the entry is live, otherwise
 * the user's homepage.
 */
package com.telnozo.starfactory.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.utils.Options;

/**
 * 直播间榜单：RankType 3 在线, 2 粉丝贡献, 4 受欢迎
 */
public class FragmentLiveRankDetail extends FragmentBase {

    private PullToRefreshListView lv_live_rank;
    private LiveRankAdapter liveRankAdapter;
    /**
     * RankType from the arguments; it is sent with each request and picks each row's count label.
     */
    private int type;
    /**
     * Zero-based page to fetch next; a reply for page 0 replaces the list instead of appending.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * True only when the last page came back full, with exactly pageSize rows.
     */
    private boolean hasMore = false;
    /**
     * Blocks a second load-more while one is pending; both callbacks clear it.
     */
    private boolean isLoadMore = false;

    public static FragmentLiveRankDetail newInstance() {
        return new FragmentLiveRankDetail();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The creator must set an arguments Bundle; getInt gives 0 when the RankType key is
        // absent.
        type = getArguments().getInt("RankType");
        View v = inflater.inflate(R.layout.layout_live_rank_detail, container, false);
        // The host activity must implement View.OnClickListener, because the back button's
        // listener is that activity cast. The title shown comes from the host activity's intent
        // extra "title".
        v.findViewById(R.id.tv_back).setOnClickListener((View.OnClickListener) getActivity());
        ((TextView) v.findViewById(R.id.tv_title)).setText(getActivity().getIntent().getStringExtra("title"));
        lv_live_rank = (PullToRefreshListView) v.findViewById(R.id.lv_live_rank);
        lv_live_rank.setAdapter(liveRankAdapter = new LiveRankAdapter());
        lv_live_rank.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh starts over at page 0 so that the reply replaces every row.
                pageIndex = 0;
                loadLiveRank();
            }
        });
        lv_live_rank.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Both checks are needed: without isLoadMore, repeated last-item events would
                // queue the same page more than once.
                if (hasMore && !isLoadMore) {
                    isLoadMore = true;
                    loadLiveRank();
                }
            }
        });
        lv_live_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RankLiveModel.Entry entry = (RankLiveModel.Entry) parent.getItemAtPosition(position);
                // Status 1 marks a live entry and opens its room; any other status opens the
                // homepage for entry.id.
                if (entry.status == 1) {
                    JumpMethod.jumpToUserLiveDetail(mContext, entry);
                } else {
                    JumpMethod.jumpToPersonalHomepage(mContext, entry.id);
                }
            }
        });
        loadLiveRank();
        return v;
    }

    private void loadLiveRank() {
        // Requests pageSize rows of page pageIndex; pageIndex only moves in the success path, so a
        // failed load asks for the same page next time.
        GetRankVolley.getLiveList(type, pageSize, pageIndex, mContext, new VolleyRequest.IVolleyResListener<RankLiveModel>() {
            @Override
            public void onSuccess(RankLiveModel result) {
                // Only a reply with retcode 0 and a non-null list changes the rows; anything else
                // leaves the rows and paging state as they were.
                if (result != null && result.retcode == 0 && result.result != null && result.result.list != null) {
                    liveRankAdapter.addBottom(result.result.list, pageIndex == 0);
                    // With pageSize 20, a reply of 20 rows sets hasMore and advances pageIndex; a
                    // reply of 13 rows ends paging and leaves pageIndex where it is.
                    hasMore = result.result.list.size() == pageSize;
                    if (hasMore) {
                        pageIndex++;
                    }
                }
                // Both callbacks clear the flag and stop the spinner, so a failed request doesn't
                // block later loads.
                isLoadMore = false;
                lv_live_rank.onRefreshComplete();
            }

            @Override
            public void onError() {
                isLoadMore = false;
                lv_live_rank.onRefreshComplete();
            }
        });
    }

    private class LiveRankAdapter extends MyBaseAdapter<RankLiveModel.Entry> {

        LiveRankAdapter() {
            super(mContext);
        }

        @Override
        public View getMyView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_live_rank, parent, false);
            }
            // The rank shown below is position + 1, so the first row reads 1.
            RankLiveModel.Entry entry = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_rank_index)).setText(String.valueOf(position + 1));
            ImageLoader.getInstance().displayImage(entry.photo,
                    (ImageView) convertView.findViewById(R.id.iv_rank_photo), Options.getChartHeaderOptions());
            setText((TextView) convertView.findViewById(R.id.tv_rank_name), entry.anchorName);
            // The live badge shows only for status 1. The count label after it uses type 3 for
            // online, 2 for coins, and any other type for fans, each formatted with entry.count.
            convertView.findViewById(R.id.tv_rank_live).setVisibility(entry.status == 1 ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_rank_count)).setText(getString(type == 3 ? R.string.rank_count_online
                    : type == 2 ? R.string.rank_count_coin : R.string.rank_count_fans, entry.count));
            return convertView;
        }
    }
}
