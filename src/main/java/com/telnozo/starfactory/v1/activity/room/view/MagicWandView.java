/*
 * Magic-wand gift for the full-screen animation: its drawable played with the shared spin
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 魔法棒
 */
public class MagicWandView extends AnimBaseView {

    public MagicWandView(Context context) {
        super(context, R.drawable.anim_magic_wand, R.anim.anim_gift_spin);
    }
}
