package com.telnozo.starfactory.v1.activity.room;

import android.os.Bundle;

import com.telnozo.starfactory.base.ActivityBase;

/**
 * 开播
 */
public class ActivityStartLive extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
