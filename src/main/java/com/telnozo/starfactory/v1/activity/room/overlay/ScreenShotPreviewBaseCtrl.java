/*
 * Popup that captures a view into a bitmap and shows it as a preview. For the anchor the source is
 * the parent view; otherwise it is the player stored under userId in the players map. screenShot
 * makes a black bitmap of the given surface size, draws the source onto it, puts it in the image
 * view and opens the popup, and the close button dismisses it.
 */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.base.player.base.PlayerCtrlPopWnd;
import com.telnozo.factory.shanxi.R;

import java.util.Map;

/**
 * 截图预览：取userId的播放器当前画面（主播端没有播放器，取房间画面），弹出预览
 */
public class ScreenShotPreviewBaseCtrl extends PlayerCtrlPopWnd {

    private View source;
    private String userId;
    private Map<String, VideoPlayerLiveRoom> players;
    private int playerSurfaceWidth;
    private int playerSurfaceHeight;
    private ImageView iv_screen_shot;

    public ScreenShotPreviewBaseCtrl(Activity activity, View parent, boolean isAnchor, String userId,
                                     Map<String, VideoPlayerLiveRoom> players, int playerSurfaceWidth, int playerSurfaceHeight,
                                     int layoutResId, int animStyle, int gravity, int width, int height) {
        super(parent, layoutResId, animStyle, gravity, width, height);
        // A non-null source means the anchor case; when it is null, screenShot falls back to the
        // players map.
        this.source = isAnchor ? parent : null;
        this.userId = userId;
        this.players = players;
        this.playerSurfaceWidth = playerSurfaceWidth;
        this.playerSurfaceHeight = playerSurfaceHeight;
        // Runs inside the constructor, after the fields are set, so a subclass override runs
        // before that subclass's own field initializers.
        initView(getContentView());
    }

    protected void initView(View rootView) {
        iv_screen_shot = (ImageView) rootView.findViewById(R.id.iv_screen_shot);
        rootView.findViewById(R.id.btn_screen_shot_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void screenShot() {
        // Bitmap.createBitmap throws IllegalArgumentException if either size is 0 or less, for
        // example when the root had not been laid out when its size was read.
        Bitmap frame = Bitmap.createBitmap(playerSurfaceWidth, playerSurfaceHeight, Bitmap.Config.ARGB_8888);
        // Areas the source does not draw come out black instead of transparent.
        frame.eraseColor(Color.BLACK);
        (source != null ? source : players.get(userId)).draw(new Canvas(frame));
        iv_screen_shot.setImageBitmap(frame);
        show();
    }
}
