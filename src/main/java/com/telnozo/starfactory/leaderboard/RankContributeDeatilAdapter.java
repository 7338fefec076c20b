/*
 * Adapter for a contribution leaderboard. Each row shows its rank as position + 1, a photo, the
 * nickname and the money text, plus a follow button whose text, background and text color follow
 * myfocus. Button taps go to the listener given at construction. The adapter never changes myfocus
 * itself, so the caller must update the bean and refresh for the button to change.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.MyBaseAdapter;
import com.telnozo.starfactory.utils.Options;

/**
 * 贡献榜列表
 */
public class RankContributeDeatilAdapter extends MyBaseAdapter<RankContributeModel.RankContributeBean> {

    /**
     * Kept to read resource colors; the base class keeps only an inflater.
     */
    private Context mContext;
    private OnRankAttentionClickListener onRankAttentionClickListener;

    public RankContributeDeatilAdapter(Context context, OnRankAttentionClickListener listener) {
        super(context);
        mContext = context;
        onRankAttentionClickListener = listener;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rank_contribute, parent, false);
        }
        // The bean is final so the click listener below can capture it.
        final RankContributeModel.RankContributeBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rank_index)).setText(String.valueOf(position + 1));
        ImageLoader.getInstance().displayImage(bean.rd_photo,
                (ImageView) convertView.findViewById(R.id.iv_rank_photo), Options.getChartHeaderOptions());
        setText((TextView) convertView.findViewById(R.id.tv_rank_name), bean.rd_nickname);
        setText((TextView) convertView.findViewById(R.id.tv_rank_money), bean.rd_money);
        TextView tv_attention = (TextView) convertView.findViewById(R.id.tv_rank_attention);
        // Any non-zero myfocus counts as followed and gets the grey style; 0 gets the follow
        // style.
        boolean focused = bean.myfocus != 0;
        tv_attention.setText(focused ? R.string.st_hmm_text4070 : R.string.st_hmm_text4395);
        tv_attention.setBackgroundResource(focused ? R.drawable.bg_shape_fans_grey : R.drawable.bg_shape_fans);
        tv_attention.setTextColor(mContext.getResources().getColor(focused ? R.color.c_text_input1 : R.color.tv_color29));
        // A new listener is set on every bind, so a recycled row always reports the bean it shows
        // now rather than the one it was first built for.
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null, since it is called without a check.
                onRankAttentionClickListener.attentionClick(bean);
            }
        });
        return convertView;
    }

    public interface OnRankAttentionClickListener {
        void attentionClick(RankContributeModel.RankContributeBean bean);
    }
}
