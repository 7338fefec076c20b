package com.telnozo.starfactory.main.ui;

import android.os.Bundle;

import com.telnozo.starfactory.base.ActivityBase;

/**
 * 网页
 */
public class ActivityWebView extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
