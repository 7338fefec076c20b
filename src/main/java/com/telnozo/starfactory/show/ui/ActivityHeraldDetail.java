package com.telnozo.starfactory.show.ui;

import android.os.Bundle;

import com.telnozo.starfactory.base.ActivityBase;

/**
 * 预告详情
 */
public class ActivityHeraldDetail extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
