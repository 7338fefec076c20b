/*
 * Runs the anchor side of a live room on top of the room layout. It hides the player and the input
 * bar, shows the upload status, and inserts a camera view that pushes to the push address from the
 * server. Exactly one of mRecordBeauty and mRecord is created in the constructor, and every camera
 * action branches on which one exists. The more button rebuilds item states through refreshMore
 * before showing the popup, and item taps return through cameraClick. endLive only sends the close
 * message; stop ends pushing and is guarded by mLive, so repeated calls do nothing.
 */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.live.LrcTextView;
import com.base.live.adapter.CameraAdapter;
import com.base.live.data.MsgBeanBeClosed;
import com.base.live.data.MsgBeanChat;
import com.base.live.data.ResLiveStart;
import com.base.live.data.RoomBean;
import com.base.live.data.RoomMsgHandler;
import com.base.live.data.UploadStatus;
import com.base.live.data.UploadStatusListener;
import com.base.live.data.UploadStatusTool;
import com.base.live.model.CameraModel;
import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.ICameraListener;
import com.telnozo.starfactory.listener.UserCtrlFromPrivaterLetter;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.utils.PreferenceHelper;
import com.telnozo.starfactory.v1.activity.room.OrientationType;
import com.telnozo.starfactory.v1.activity.room.guide.PreLiveRecordGuideDialog;
import com.telnozo.starfactory.v1.activity.room.logic.RoomDataUtils;
import com.telnozo.starfactory.v1.activity.room.model.KaraokeModel;
import com.telnozo.starfactory.v1.callback.IPlaySongListener;

import net.dortatra.sz.encoder.VideoListener;
import net.dortatra.sz.encoder.WlRecord;
import net.dortatra.sz.encoder.WlRecordBeauty;
import net.dortatra.sz.magic.widget.MagicCameraView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播端直播间：推流（美颜用WlRecordBeauty，不用美颜或不支持时用WlRecord）、上传状况、更多面板（摄像头、聊天开关、
 * 点歌、截屏、私信、聊天）、歌词、结束直播
 */
public class LiveAnchorCtrl implements ICameraListener, UploadStatusListener, IPlaySongListener, View.OnClickListener {
    /**
     * Passed to both recorders as the bit rate, 500,000.
     */
    private static final int BIT_RATE = 500 * 1000;
    /**
     * The order here is the order of the cells in the more grid.
     */
    private static final int[] ITEMS = {CameraModel.I_CAMERA_OK, CameraModel.I_CAMERA_FIELD, CameraModel.I_CAMERA_JINGXIANG,
            CameraModel.I_CAMERA_MEIYAN, CameraModel.I_CAMERA_FLASH, CameraModel.I_CAMERA_CLOSEVOICE, CameraModel.I_CAMERA_MSG,
            CameraModel.I_CAMERA_SCREEN_SHOT, CameraModel.I_CAMERA_SIXIN, CameraModel.I_CAMERA_MSGCHAT};
    private Activity mActivity;
    private View mVRoot;
    private RoomBean mRoom;
    /**
     * Set only when beauty recording is in use; otherwise mRecord is set instead, never both.
     */
    private WlRecordBeauty mRecordBeauty;
    private WlRecord mRecord;
    private TextView tv_upload_status;
    private LrcTextView mLrc;
    private PlayerCtrlPopWnd mMorePop;
    private List<CameraModel> mItems = new ArrayList<>();
    private CameraAdapter mAdapter;
    private View ll_beauty_level;
    private SeekBar sb_beauty;
    private KaraokePopWindow mKaraoke;
    /**
     * True until stop runs; it keeps the teardown from running twice.
     */
    private boolean mLive = true;
    /**
     * Whether chat is allowed; it is flipped only after the server accepts the change.
     */
    private boolean mTalk = true;
    /** 最近一封私信的发送人，mLetterUnread为未读 */
    private RoomBean mLetterFrom;
    private boolean mLetterUnread;

    public LiveAnchorCtrl(Activity activity, View root, RoomBean room, ResLiveStart live, boolean beauty, OrientationType orientation) {
        mActivity = activity;
        mVRoot = root;
        mRoom = room;
        root.findViewById(R.id.video_player).setVisibility(View.GONE);
        root.findViewById(R.id.ll_room_input).setVisibility(View.GONE);
        tv_upload_status = (TextView) root.findViewById(R.id.tv_upload_status);
        tv_upload_status.setVisibility(View.VISIBLE);
        // Shows the first label before any status arrives.
        statusChange(UploadStatus.STATUS_UNKNOWN);
        mLrc = (LrcTextView) root.findViewById(R.id.lrc_view);
        mLrc.setLrcPerWord(false);
        ((TextView) root.findViewById(R.id.btn_close_room)).setText(R.string.live_end_button);
        root.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        root.findViewById(R.id.btn_more).setOnClickListener(this);

        boolean portrait = orientation == OrientationType.PORTRAIT;
        // Beauty recording needs API 18 (JELLY_BEAN_MR2) or later; on older devices the plain
        // recorder is used even when beauty was requested.
        if (beauty && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            MagicCameraView view = (MagicCameraView) LayoutInflater.from(activity).inflate(R.layout.layout_live_camera, (ViewGroup) root, false);
            ((ViewGroup) root).addView(view, 1);
            mRecordBeauty = new WlRecordBeauty(view, true, portrait, 1280, 720, BIT_RATE);
            mRecordBeauty.setUploadUrl(live.pushUrl);
            // The tool reports statusChange for the beauty recorder; the plain recorder reports
            // only through uploadEnough, which sets OK.
            new UploadStatusTool(mRecordBeauty, this);
        } else {
            TextureView view = new TextureView(activity);
            view.setOpaque(false);
            ((ViewGroup) root).addView(view, 1);
            mRecord = new WlRecord(new VideoListener() {
                @Override
                public void videoSize(int width, int height) {
                }

                @Override
                public void bufferChange(int percent) {
                }

                @Override
                public void uploadEnough() {
                    statusChange(UploadStatus.STATUS_OK);
                }
            }, view, true, portrait, 1280, 720, BIT_RATE);
            mRecord.setUploadUrl(live.pushUrl);
        }
        initMore();
        final OrientationType o = orientation;
        // Each orientation has its own flag, and the guide shows whenever that flag is false; this
        // class never sets it.
        if (!PreferenceHelper.getInstance().getBooleanShareData(o == OrientationType.LANDSCAPE
                ? "has_pre_live_record_landscape" : "has_pre_live_record")) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    new PreLiveRecordGuideDialog(mActivity, o).show();
                }
            });
        }
    }

    private void initMore() {
        mMorePop = new PlayerCtrlPopWnd(mVRoot, R.layout.layout_live_more, R.style.baseplayer_anim_bottom, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMorePop.setFocusable(true);
        mMorePop.setOutsideTouchable(true);
        mMorePop.setBackgroundDrawable(new ColorDrawable(0));
        // Creates one model per id, keeping the ITEMS order.
        for (int id : ITEMS) {
            CameraModel item = new CameraModel();
            item.c_id = id;
            mItems.add(item);
        }
        mAdapter = new CameraAdapter(mActivity, mItems, this);
        View content = mMorePop.getContentView();
        ((GridView) content.findViewById(R.id.gv_more)).setAdapter(mAdapter);
        ll_beauty_level = content.findViewById(R.id.ll_beauty_level);
        sb_beauty = (SeekBar) content.findViewById(R.id.sb_beauty);
        sb_beauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are applied, so the setProgress call in refreshMore does not
                // loop back. The bar is visible only while beauty is enabled, which needs
                // mRecordBeauty.
                if (fromUser) {
                    mRecordBeauty.setBeauty(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 每一项的选中与可点跟随摄像头和直播间的状态
     */
    private void refreshMore() {
        // Recomputes each cell's clickable and selected state from the live recorder and room
        // fields; call it before the grid is shown and after any change.
        boolean isBeautyRecord = mRecordBeauty != null;
        boolean front = isBeautyRecord ? mRecordBeauty.isCameraFront() : mRecord.isCameraFront();
        boolean beauty = isBeautyRecord && mRecordBeauty.isBeautyEnable();
        for (CameraModel item : mItems) {
            switch (item.c_id) {
                case CameraModel.I_CAMERA_FIELD:
                    // Switching is possible only when the device has more than one camera.
                    item.isClick = Camera.getNumberOfCameras() > 1;
                    break;
                case CameraModel.I_CAMERA_JINGXIANG:
                    // Mirroring is offered only for the front camera, and the flash below only for
                    // the back camera.
                    item.isClick = front;
                    item.isSelect = isBeautyRecord ? mRecordBeauty.isMirror() : mRecord.isMirror();
                    break;
                case CameraModel.I_CAMERA_MEIYAN:
                    item.isClick = isBeautyRecord;
                    item.isSelect = beauty;
                    break;
                case CameraModel.I_CAMERA_FLASH:
                    item.isClick = !front;
                    item.isSelect = isBeautyRecord ? mRecordBeauty.isFlashOn() : mRecord.isFlashOn();
                    break;
                case CameraModel.I_CAMERA_CLOSEVOICE:
                    item.isSelect = isBeautyRecord ? mRecordBeauty.isMicMute() : mRecord.isMicMute();
                    break;
                case CameraModel.I_CAMERA_MSG:
                    item.isSelect = mTalk;
                    break;
                case CameraModel.I_CAMERA_SIXIN:
                    item.isClick = mLetterFrom != null;
                    item.isShowRedPoint = mLetterUnread;
                    break;
            }
        }
        // The beauty level row appears only while beauty is on; otherwise the bar resets to 0.
        ll_beauty_level.setVisibility(beauty ? View.VISIBLE : View.GONE);
        sb_beauty.setProgress(beauty ? mRecordBeauty.getBeauty() : 0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // States are recomputed each time the popup opens, since the camera or letters may have
        // changed.
        refreshMore();
        mMorePop.show();
    }

    @Override
    public void cameraClick(CameraModel item) {
        boolean isBeautyRecord = mRecordBeauty != null;
        switch (item.c_id) {
            // Cases that dismiss the popup return early, skipping the refresh at the end.
            case CameraModel.I_CAMERA_OK:
                mMorePop.dismiss();
                if (mKaraoke == null) {
                    mKaraoke = new KaraokePopWindow(mVRoot, this);
                }
                mKaraoke.show();
                return;
            case CameraModel.I_CAMERA_FIELD:
                if (isBeautyRecord) {
                    mRecordBeauty.switchCamera();
                } else {
                    mRecord.switchCamera();
                }
                break;
            case CameraModel.I_CAMERA_JINGXIANG:
                if (isBeautyRecord) {
                    mRecordBeauty.switchMirror();
                } else {
                    mRecord.switchMirror();
                }
                break;
            case CameraModel.I_CAMERA_MEIYAN:
                // This cell is clickable only when mRecordBeauty exists, so there is no
                // plain-recorder branch.
                mRecordBeauty.toggleBeauty(!mRecordBeauty.isBeautyEnable());
                break;
            case CameraModel.I_CAMERA_FLASH:
                if (isBeautyRecord) {
                    mRecordBeauty.switchFlash();
                } else {
                    mRecord.switchFlash();
                }
                break;
            case CameraModel.I_CAMERA_CLOSEVOICE:
                if (isBeautyRecord) {
                    mRecordBeauty.setMicMute(!mRecordBeauty.isMicMute());
                } else {
                    mRecord.setMicMute(!mRecord.isMicMute());
                }
                break;
            case CameraModel.I_CAMERA_MSG:
                // Sends the current state (1 while chat is allowed) and flips mTalk only when
                // retcode is 0, then refreshes asynchronously.
                RoomDataUtils.isTalk(mRoom.id, mTalk ? 1 : 0, mActivity, new VolleyRequest.IVolleyResListener<BaseResultSZ>() {
                    @Override
                    public void onSuccess(BaseResultSZ o) {
                        if (o != null && o.retcode == 0) {
                            mTalk = !mTalk;
                            refreshMore();
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
                break;
            case CameraModel.I_CAMERA_SCREEN_SHOT:
                mMorePop.dismiss();
                // Reuses the room's screenshot button so the capture logic lives in one place.
                mVRoot.findViewById(R.id.btn_screen_shot).performClick();
                return;
            case CameraModel.I_CAMERA_SIXIN:
                // Clears the red dot and opens a letter to the most recent sender; the cast needs
                // the activity to implement UserCtrlFromPrivaterLetter.
                mLetterUnread = false;
                showInput();
                ((UserCtrlFromPrivaterLetter) mActivity).showPrivateLetter(mLetterFrom);
                break;
            case CameraModel.I_CAMERA_MSGCHAT:
                showInput();
                ((UserCtrlFromPrivaterLetter) mActivity).showPrivateLetter(null);
                break;
        }
        // Refreshes the cells so toggled states show at once.
        refreshMore();
    }

    private void showInput() {
        mMorePop.dismiss();
        mVRoot.findViewById(R.id.ll_room_input).setVisibility(View.VISIBLE);
        mVRoot.findViewById(R.id.et_chat).requestFocus();
    }

    /**
     * 观众发来私信：私信一项可点并显示红点
     */
    public void privateLetter(MsgBeanChat chat) {
        // Only the latest sender is kept; a new letter replaces the previous one.
        mLetterFrom = new RoomBean();
        mLetterFrom.id = chat.userId;
        mLetterFrom.anchorName = chat.nickname;
        mLetterUnread = true;
        refreshMore();
    }

    @Override
    public void statusChange(UploadStatus status) {
        // The status ordinal indexes the string array, so the array needs one entry per
        // UploadStatus constant, in the same order.
        tv_upload_status.setText(mActivity.getResources().getStringArray(R.array.live_upload_status)[status.ordinal()]);
    }

    @Override
    public void playSong(KaraokeModel.Entry entry) {
        mLrc.setVisibility(View.VISIBLE);
        // The lyrics come from the local file, which is downloaded before the song.
        mLrc.setLrc(entry.locallyricsUri, true);
        mLrc.start();
        // Reports the song being played to the server, with no result listener.
        UserUtilVolley.putPlaySongUrl(String.valueOf(mRoom.id), entry.id, mActivity, null);
    }

    @Override
    public void changeScenes(SongScenes scene) {
    }

    @Override
    public boolean seekTone(int progress) {
        // Tone changes are not supported here, so the call reports false.
        return false;
    }

    @Override
    public void seekMusicVolume(int progress) {
    }

    @Override
    public void seekMicrophone(int progress) {
    }

    @Override
    public void restoreKaraokeVolume() {
    }

    public boolean isLive() {
        return mLive;
    }

    /**
     * 结束直播：房间服务器通知房间里的每个人（包括主播）直播已关闭
     */
    public void endLive() {
        // Only announces the end; pushing keeps running until stop is called.
        MsgBeanBeClosed bean = new MsgBeanBeClosed();
        bean.anchorId = mRoom.id;
        bean.description = mActivity.getString(R.string.live_end_desc);
        RoomMsgHandler.getInstance().send("close", bean);
    }

    /**
     * 停止推流（上传状况的线程随之结束）和歌词，收起主播的控制
     */
    public void stop() {
        // Repeat calls return here, so recorder destroy runs at most once.
        if (!mLive) {
            return;
        }
        mLive = false;
        if (mRecordBeauty != null) {
            mRecordBeauty.destroy();
        } else {
            mRecord.destroy();
        }
        mLrc.stop();
        mLrc.setVisibility(View.GONE);
        mMorePop.dismiss();
        if (mKaraoke != null) {
            mKaraoke.dismiss();
        }
        mVRoot.findViewById(R.id.btn_more).setVisibility(View.GONE);
        tv_upload_status.setVisibility(View.GONE);
        ((TextView) mVRoot.findViewById(R.id.btn_close_room)).setText(R.string.room_exit);
    }
}
