/*
 * Kiss gift for the full-screen animation: the kiss drawable played with the shared spin
 * animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 么么哒
 */
public class KissAnimView extends AnimBaseView {

    public KissAnimView(Context context) {
        super(context, R.drawable.anim_kiss, R.anim.anim_gift_spin);
    }
}
