/*
 * Full-screen gift view: a vertical, centered layout with a gift image above a caption. Subclasses
 * choose only the image drawable and the animation resource. start loads that animation fresh on
 * each call and runs it on the image alone, leaving the caption still, and stop clears it.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.v1.activity.room.overlay.FullScreenAnimMng;

/**
 * 满屏礼物动画：礼物图按动画进场，下面是文字
 */
public class AnimBaseView extends LinearLayout {

    private ImageView mVArt;
    private TextView mVText;
    private int animResId;

    public AnimBaseView(Context context, int artResId, int animResId) {
        super(context);
        this.animResId = animResId;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mVArt = new ImageView(context);
        mVArt.setImageResource(artResId);
        addView(mVArt);
        mVText = new TextView(context);
        // Color.parseColor throws IllegalArgumentException if the shared color string cannot be
        // parsed.
        mVText.setTextColor(Color.parseColor(FullScreenAnimMng.ANIM_FONT_COLOR));
        // The one-argument setTextSize uses sp units; setPadding below takes pixels.
        mVText.setTextSize(20);
        mVText.setBackgroundResource(R.drawable.livemsg_bg_1);
        mVText.setPadding(24, 8, 24, 8);
        addView(mVText);
    }

    public void setText(String text) {
        mVText.setText(text);
    }

    public void start() {
        mVArt.startAnimation(AnimationUtils.loadAnimation(getContext(), animResId));
    }

    public void stop() {
        mVArt.clearAnimation();
    }
}
