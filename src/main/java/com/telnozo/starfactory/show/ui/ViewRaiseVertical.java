/*
 * Passes context, entry, container and click listener straight to ViewRaise, so the row, its
 * options and tap handling are identical.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.telnozo.starfactory.show.model.InvestModel;

/**
 * 竖屏底部弹窗里的ViewRaise
 */
public class ViewRaiseVertical extends ViewRaise {

    public ViewRaiseVertical(Context mContext, InvestModel.Entry data, LinearLayout container, InvestPopwindow.IInvestCallbackListener listener) {
        super(mContext, data, container, listener);
    }
}
