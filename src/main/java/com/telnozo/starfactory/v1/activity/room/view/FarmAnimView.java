/*
 * Farm gift for the full-screen animation: the farm drawable played with the shared zoom
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 农场
 */
public class FarmAnimView extends AnimBaseView {

    public FarmAnimView(Context context) {
        super(context, R.drawable.anim_farm, R.anim.anim_gift_zoom);
    }
}
