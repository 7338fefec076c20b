/*
 * Adds no behaviour of its own: the constructor hands every argument to ViewEnd, so the inflated
 * row is identical.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.telnozo.starfactory.show.model.InvestModel;

/**
 * 竖屏底部弹窗里的ViewEnd
 */
public class ViewEndVertical extends ViewEnd {

    public ViewEndVertical(Context mContext, InvestModel.Entry data, LinearLayout container) {
        super(mContext, data, container);
    }
}
