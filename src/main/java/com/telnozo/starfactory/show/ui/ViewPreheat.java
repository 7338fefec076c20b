/*
 * Inflates one investment detail row in the constructor, fills its name, price-and-progress text
 * and status label from an InvestModel.Entry, and appends it to the given container. Subclasses
 * choose a different status string through the protected constructor and reach further views of
 * the row through mVRoot.
 */
package com.telnozo.starfactory.show.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.show.model.InvestModel;

/**
 * 注资详情（预热中）：名称、单价、认购进度和状态，加进container
 */
public class ViewPreheat {

    /**
     * Root of the inflated row, kept so subclasses can look up extra views after super() returns.
     */
    protected View mVRoot;

    public ViewPreheat(Context mContext, InvestModel.Entry data, LinearLayout container) {
        this(mContext, data, container, R.string.st_hmm_text40);
    }

    protected ViewPreheat(Context mContext, InvestModel.Entry data, LinearLayout container, int statusResId) {
        // Inflated with attachToRoot false so the container's layout params are used, then
        // attached explicitly by addView at the end.
        mVRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_invest_detail, container, false);
        ((TextView) mVRoot.findViewById(R.id.tv_invest_name)).setText(data.ac_name);
        ((TextView) mVRoot.findViewById(R.id.tv_invest_info)).setText(
                mContext.getString(R.string.invest_info, data.ac_price, data.ac_has_num, data.ac_num));
        ((TextView) mVRoot.findViewById(R.id.tv_invest_status)).setText(statusResId);
        container.addView(mVRoot);
    }
}
