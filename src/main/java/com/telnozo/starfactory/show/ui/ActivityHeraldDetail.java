/*
 * Shows one live preview passed in the herald extra: its image, title, anchor name, scheduled
 * time, and the time left until it starts. A back control closes the screen.
 */
package com.telnozo.starfactory.show.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.utils.DateUtil;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;

/**
 * 预告详情
 */
public class ActivityHeraldDetail extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_herald_detail);
        // Callers must put a ShowhHeraldBean under the herald key, because every view below reads
        // from it without a check.
        ShowhHeraldModel.ShowhHeraldBean bean = (ShowhHeraldModel.ShowhHeraldBean) getIntent().getSerializableExtra("herald");
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.st_hmm_text45);
        ImageLoader.getInstance().displayImage(bean.image, (ImageView) findViewById(R.id.iv_icon), Options.getShowNewListOption());
        ((TextView) findViewById(R.id.tv_herald_title)).setText(bean.title);
        ((TextView) findViewById(R.id.tv_author)).setText(TextUtils.parseNullName(bean.nickname));
        ((TextView) findViewById(R.id.tv_time)).setText(getString(R.string.ui_herald_time, DateUtil.convertLongToSringDate(bean.utc)));
        // The first two entries of the returned array are joined to make the countdown text, so
        // the helper must return at least two.
        String[] left = TextUtils.getShowLiveDistanceTimeArray2(bean.utc);
        ((TextView) findViewById(R.id.tv_time_left)).setText(left[0] + left[1]);
    }

    /**
     * Only tv_back registers this listener, so any click here finishes the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
