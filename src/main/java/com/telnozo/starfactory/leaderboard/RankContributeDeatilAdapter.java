package com.telnozo.starfactory.leaderboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.starfactory.base.MyBaseAdapter;

/**
 * 贡献榜列表 (SKELETON: issue "Rank" writes it)
 */
public class RankContributeDeatilAdapter extends MyBaseAdapter<RankContributeModel.RankContributeBean> {

    public RankContributeDeatilAdapter(Context context, OnRankAttentionClickListener listener) {
        super(context);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        return new View(parent.getContext());
    }

    public interface OnRankAttentionClickListener {
        void attentionClick(RankContributeModel.RankContributeBean bean);
    }
}
