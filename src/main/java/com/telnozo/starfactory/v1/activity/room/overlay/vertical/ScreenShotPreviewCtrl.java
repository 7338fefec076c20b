/*
 * Vertical-room screenshot preview popup that passes the base controller its layout, a centred
 * animation and gravity, and a full-display size, and keeps the base class's view setup and
 * capture behaviour unchanged.
 */
package com.telnozo.starfactory.v1.activity.room.overlay.vertical;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.v1.activity.room.overlay.ScreenShotPreviewBaseCtrl;
import com.telnozo.starfactory.v1.activity.room.overlay.VideoPlayerLiveRoom;

import java.util.Map;

public class ScreenShotPreviewCtrl extends ScreenShotPreviewBaseCtrl {

    public ScreenShotPreviewCtrl(Activity activity, View parent, boolean isAnchor, String userId
            , Map<String, VideoPlayerLiveRoom> players
            , int playerSurfaceWidth, int playerSurfaceHeight) {
        // Width and height come from the parent's display metrics at construction, so a later
        // rotation does not resize this popup.
        super(activity, parent, isAnchor, userId, players, playerSurfaceWidth, playerSurfaceHeight, R.layout.layout_pop_room_screen_shot
                , R.style.baseplayer_anim_center, Gravity.CENTER,
                parent.getContext().getResources().getDisplayMetrics().widthPixels,
                parent.getContext().getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    protected void initView(View rootView) {
        // Dropping this super call would skip the base view setup.
        super.initView(rootView);
    }

    @Override
    public void screenShot() {
        // Capture logic lives entirely in the base class.
        super.screenShot();
    }
}
