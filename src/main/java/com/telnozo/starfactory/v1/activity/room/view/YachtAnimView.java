/*
 * Yacht gift for the full-screen animation: the yacht drawable played with the shared across
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 游艇
 */
public class YachtAnimView extends AnimBaseView {

    public YachtAnimView(Context context) {
        super(context, R.drawable.anim_yacht, R.anim.anim_gift_across);
    }
}
