package com.telnozo.starfactory.user.ui;

import android.os.Bundle;

import com.telnozo.starfactory.base.ActivityBase;

/**
 * 绑定手机
 */
public class ActivityBoundPhone extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
