/*
 * Detail row for a finished investment entry: it reuses ViewPreheat's layout and field binding,
 * passing st_hmm_text42 as the status string resource.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.show.model.InvestModel;

/**
 * 注资详情（已结束）
 */
public class ViewEnd extends ViewPreheat {

    public ViewEnd(Context mContext, InvestModel.Entry data, LinearLayout container) {
        super(mContext, data, container, R.string.st_hmm_text42);
    }
}
