/*
 * Wristband gift for the full-screen animation: its drawable played with the shared spin
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 手环
 */
public class WristbandAnimView extends AnimBaseView {

    public WristbandAnimView(Context context) {
        super(context, R.drawable.anim_wristband, R.anim.anim_gift_spin);
    }
}
