package com.telnozo.starfactory.show.ui;

import android.os.Bundle;

import com.telnozo.starfactory.base.ActivityBase;

/**
 * 回放
 */
public class ActivityRecordDetail extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
