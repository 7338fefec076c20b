/*
 * Necklace gift for the full-screen animation: the necklace drawable played with the shared zoom
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 项链
 */
public class NecklaceAnimView extends AnimBaseView {

    public NecklaceAnimView(Context context) {
        super(context, R.drawable.anim_necklace, R.anim.anim_gift_zoom);
    }
}
