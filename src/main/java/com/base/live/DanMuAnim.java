/*
 * Animates one danmaku row. show fills the name and content views, puts the row just past its
 * parent's right edge, and slides it left at a constant speed until it is fully off the left edge.
 * It then hides the row, clears the showing flag and hands itself to the finish listener. The root
 * must already have a parent, because the parent's width sets the start position.
 */
package com.base.live;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.base.live.data.MsgBeanChat;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.utils.TextUtils;

/**
 * 一行弹幕：从右边飞过整行，飞完通知AnimFinishListener
 */
public class DanMuAnim {

    /**
     * Fixed time in milliseconds for the whole flight, so wider rows and wider parents move
     * faster.
     */
    private static final long DURATION = 6000;
    public View mVRoot;
    private TextView tv_danmu_name;
    private TextView tv_danmu_content;
    private AnimFinishListener mListener;
    /**
     * Set to true in show and back to false only in the end action, so a caller can use isShowing
     * to pick a free row.
     */
    private boolean mShowing = false;

    public interface AnimFinishListener {
        void animFinish(DanMuAnim danmu);
    }

    public DanMuAnim(View root, AnimFinishListener listener, boolean isOwner, long roomId) {
        mVRoot = root;
        mListener = listener;
        tv_danmu_name = (TextView) root.findViewById(R.id.tv_danmu_name);
        tv_danmu_content = (TextView) root.findViewById(R.id.tv_danmu_content);
        // Stays hidden until show has positioned it, so it never appears at x = 0.
        mVRoot.setVisibility(View.INVISIBLE);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show(MsgBeanChat msg) {
        mShowing = true;
        tv_danmu_name.setText(TextUtils.parseNullName(msg.nickname));
        tv_danmu_content.setText(MsgAdapter.parseNull(msg.content));
        // A measure spec of 0 means UNSPECIFIED, so getMeasuredWidth gives the full text width
        // even before layout.
        mVRoot.measure(0, 0);
        mVRoot.setTranslationX(((View) mVRoot.getParent()).getWidth());
        mVRoot.setVisibility(View.VISIBLE);
        // Example: with a parent 1080 px wide and a row 300 px wide, the row moves from 1080 to
        // -300, which is 1380 px in 6000 ms.
        mVRoot.animate().translationX(-mVRoot.getMeasuredWidth()).setDuration(DURATION)
                .setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The end action runs on the UI thread, so views and the listener are touched
                // there.
                mVRoot.setVisibility(View.INVISIBLE);
                mShowing = false;
                mListener.animFinish(DanMuAnim.this);
            }
        });
    }
}
