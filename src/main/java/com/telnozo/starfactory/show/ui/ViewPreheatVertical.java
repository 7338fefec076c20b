/*
 * Passes its arguments unchanged to ViewPreheat's public constructor, so it builds the same row
 * with the same default status string.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.telnozo.starfactory.show.model.InvestModel;

/**
 * 竖屏底部弹窗里的ViewPreheat
 */
public class ViewPreheatVertical extends ViewPreheat {

    public ViewPreheatVertical(Context mContext, InvestModel.Entry data, LinearLayout container) {
        super(mContext, data, container);
    }
}
