package com.telnozo.starfactory.user.ui;

import android.os.Bundle;

import com.telnozo.starfactory.base.ActivityBase;

/**
 * 申请主播提示
 */
public class ActivityApplyAuthorHint extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
