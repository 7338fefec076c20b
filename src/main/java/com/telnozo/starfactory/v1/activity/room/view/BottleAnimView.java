/*
 * Bottle gift for the full-screen animation: the bottle drawable played with the shared zoom
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 酒瓶
 */
public class BottleAnimView extends AnimBaseView {

    public BottleAnimView(Context context) {
        super(context, R.drawable.anim_bottle, R.anim.anim_gift_zoom);
    }
}
