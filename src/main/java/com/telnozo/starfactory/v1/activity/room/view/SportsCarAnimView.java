/*
 * Sports-car gift for the full-screen animation: its drawable played with the shared across
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 跑车
 */
public class SportsCarAnimView extends AnimBaseView {

    public SportsCarAnimView(Context context) {
        super(context, R.drawable.anim_sports_car, R.anim.anim_gift_across);
    }
}
