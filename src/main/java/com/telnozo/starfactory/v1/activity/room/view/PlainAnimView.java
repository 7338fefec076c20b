/*
 * Full-screen gift view using the anim_plain drawable and the shared across animation.
 */
package com.telnozo.starfactory.v1.activity.room.view;

import android.content.Context;

import com.telnozo.factory.shanxi.R;

/**
 * 飞机
 */
public class PlainAnimView extends AnimBaseView {

    public PlainAnimView(Context context) {
        super(context, R.drawable.anim_plain, R.anim.anim_gift_across);
    }
}
