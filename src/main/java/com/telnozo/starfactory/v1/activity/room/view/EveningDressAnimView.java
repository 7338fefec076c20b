/*
 * Evening-dress gift for the full-screen animation: its drawable played with the shared zoom
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 晚礼服
 */
public class EveningDressAnimView extends AnimBaseView {

    public EveningDressAnimView(Context context) {
        super(context, R.drawable.anim_evening_dress, R.anim.anim_gift_zoom);
    }
}
