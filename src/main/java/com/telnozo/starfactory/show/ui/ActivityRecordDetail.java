/*
 * Plays a recorded show. It reads a RoomBean and a title from the Intent, fills in the anchor
 * name, play and like counts and the head image, then starts the embedded player on the bean's
 * url.
 */
package com.telnozo.starfactory.show.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;
import com.telnozo.starfactory.v1.activity.room.overlay.VideoPlayerLiveRoom;

/**
 * 回放
 */
public class ActivityRecordDetail extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record_detail);
        // Callers must supply a RoomBean under roombean, because its fields fill every view below
        // and give the player its url.
        RoomBean roomBean = (RoomBean) getIntent().getSerializableExtra("roombean");
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_anchor)).setText(TextUtils.parseNullName(roomBean.anchorName));
        ((TextView) findViewById(R.id.tv_count)).setText(getString(R.string.ui_record_count,
                TextUtils.getNumberFormat(roomBean.playCount), TextUtils.getNumberFormat(roomBean.zanCount)));
        ImageLoader.getInstance().displayImage(roomBean.head, (ImageView) findViewById(R.id.iv_head), Options.getChartHeaderOptions());
        ((VideoPlayerLiveRoom) findViewById(R.id.video_player)).play(roomBean.url);
    }

    /**
     * Only tv_back is wired to this listener, so any click means going back.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
