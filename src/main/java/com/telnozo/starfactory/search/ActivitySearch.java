package com.telnozo.starfactory.search;

import android.os.Bundle;

import com.telnozo.starfactory.base.ActivityBase;

/**
 * 搜索
 */
public class ActivitySearch extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
