/*
 * Shows a camera preview with an optional beauty filter, asks the server for a push address for
 * the current user and the typed title, and on success opens ActivityLiveRoom with the room, the
 * server reply and the beauty choice. onCreate builds the preview and the first-run guide, and
 * wires the buttons. onClick disables the start button and calls startLive, which runs the
 * blocking request on a worker thread and then returns to the UI thread. There it either
 * re-enables the button or releases the preview and finishes. The preview object is shared with
 * onDestroy, which is why startLive nulls it after releasing it.
 */
package com.telnozo.starfactory.v1.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.base.live.data.ResLiveStart;
import com.base.live.data.RoomBean;
import com.base.live.net.NetUtil;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.PreferenceHelper;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.v1.activity.room.guide.PreStartLiveGuideDialog;

import net.dortatra.sz.encoder.CameraVideoBeauty;
import net.dortatra.sz.magic.widget.MagicCameraView;

/**
 * 开播：摄像头预览（美颜可选），填标题后向服务器申请推流地址，然后以主播身份进入直播间推流
 */
public class ActivityStartLive extends ActivityBase implements View.OnClickListener {

    /**
     * Owns the preview camera; it is set to null once startLive has released it, so onDestroy does
     * not release it a second time.
     */
    private CameraVideoBeauty mCameraVideoBeauty;
    private EditText et_live_title;
    private CheckBox cb_beauty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_start_live);
        et_live_title = (EditText) findViewById(R.id.et_live_title);
        cb_beauty = (CheckBox) findViewById(R.id.cb_beauty);
        findViewById(R.id.btn_start_live).setOnClickListener(this);
        findViewById(R.id.btn_start_close).setOnClickListener(this);
        // Built in onCreate so the camera is already previewing while the user types the title;
        // the numeric arguments go unchanged to the library.
        mCameraVideoBeauty = new CameraVideoBeauty((MagicCameraView) findViewById(R.id.camera_view), null, true, true, true,
                1280, 720, 22);
        cb_beauty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCameraVideoBeauty.toggleBeauty(isChecked);
            }
        });
        // A missing (null) flag means the guide was never shown; the flag is stored before the
        // dialog appears, so a later onCreate never shows it again.
        if (PreferenceHelper.getInstance().getObject("has_pre_start_live", Boolean.class) == null) {
            PreferenceHelper.getInstance().setObject("has_pre_start_live", true);
            // Posted to the title field's queue so the dialog opens after onCreate has returned
            // and the layout is attached.
            et_live_title.post(new Runnable() {
                @Override
                public void run() {
                    new PreStartLiveGuideDialog(ActivityStartLive.this).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Any other id that reaches this listener is the start button.
        if (v.getId() == R.id.btn_start_close) {
            finish();
        } else {
            // Disabled to stop a second request; only the failure path in startLive enables it
            // again.
            v.setEnabled(false);
            // The title is trimmed, and an empty title is still sent.
            startLive(UserManager.getInstance().getUserInfo(), et_live_title.getText().toString().trim());
        }
    }

    /**
     * 申请开播（阻塞请求放在子线程），成功后释放预览的摄像头，进入直播间
     */
    private void startLive(final UserInfo user, final String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking post runs off the UI thread; its result is captured as final so the
                // UI-thread runnable below can read it.
                final ResLiveStart live = new ResLiveStart(NetUtil.post(Urls.HOST_BCS + "sls/anchor/requestpush?up_id="
                        + user.id + "&title=" + title, 10000), Long.parseLong(user.id));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the server's message is shown and the start button becomes
                        // usable again so the user can retry.
                        if (!live.success) {
                            T.showShort(ActivityStartLive.this, getString(R.string.live_start_fail, live.retMsg));
                            findViewById(R.id.btn_start_live).setEnabled(true);
                            return;
                        }
                        // Releases the preview camera before the live room starts, so the room's
                        // own recorder can open the camera.
                        mCameraVideoBeauty.destroy();
                        mCameraVideoBeauty = null;
                        // The room id is the user's own id, so the anchor's user id also keys the
                        // room.
                        RoomBean room = new RoomBean();
                        room.id = Long.parseLong(user.id);
                        room.anchorName = user.nickname;
                        room.head = user.photo;
                        room.roomName = title;
                        room.isLive = true;
                        // Passes the room, the server reply with its push address, and the beauty
                        // checkbox state; LiveAnchorCtrl later receives the same three values.
                        startActivity(new Intent(ActivityStartLive.this, ActivityLiveRoom.class).putExtra("roombean", room)
                                .putExtra("liveStart", live).putExtra("beauty", cb_beauty.isChecked()));
                        // Finished so that leaving the live room does not return to this screen.
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null here means startLive already released the preview.
        if (mCameraVideoBeauty != null) {
            mCameraVideoBeauty.destroy();
        }
    }
}
