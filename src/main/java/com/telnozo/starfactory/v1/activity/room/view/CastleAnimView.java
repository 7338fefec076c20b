/*
 * Castle gift for the full-screen animation: the castle drawable played with the shared zoom
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 城堡
 */
public class CastleAnimView extends AnimBaseView {

    public CastleAnimView(Context context) {
        super(context, R.drawable.anim_castle, R.anim.anim_gift_zoom);
    }
}
