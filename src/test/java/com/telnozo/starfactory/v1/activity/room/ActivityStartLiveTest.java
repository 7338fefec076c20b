/*
 * Tests for starting a live as anchor 10101. anchor() prepares a phone with a back and a front
 * camera, logs the anchor in with a changed identity and opens the main screen; startLive goes on
 * through the preview screen and returns the anchor's room. The overlay test classes use
 * startLive. Guides are shown on the preview and in the anchor's room, and after the first start
 * the has_pre_live_record preference keeps them from coming back. A failing server answer must
 * leave the user on the preview with the start button enabled.
 */
package com.telnozo.starfactory.v1.activity.room;

import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.utils.PreferenceHelper;

import net.dortatra.sz.magic.widget.MagicCameraView;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import standin.Store;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.waitForToast;
import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivityStartLiveTest extends AppTest {

    /** The anchor 10101 logged in (as at a restart) on a phone with a back (0) and a front (1) camera, on the main screen. */
    static void anchor() {
        // The first argument is the camera id and the second tells whether it faces front; the
        // preview is expected to open id 1, the front camera.
        Host.camera(0, false);
        Host.camera(1, true);
        login("10101");
        UserInfo user = UserManager.getInstance().getUserInfo();
        // The identity value is changed on the stored user info and written back with
        // updateUserInfo before the main screen is launched, so the screen is built with it.
        user.identity = 99;
        UserManager.getInstance().updateUserInfo(user);
        Host.launch(Host.launcherIntent());
    }

    private static void start(String title) {
        ((EditText) Host.find("et_live_title")).setText(title);
        Host.tap("btn_start_live");
    }

    /** Starts a live with the beauty on or off and returns the anchor's room once its guide is closed. */
    public static ActivityLiveRoom startLive(boolean beauty) {
        anchor();
        JumpMethod.jumpToStartLive(Host.top());
        assertTrue(Host.waitFor(() -> Host.find("ib_close1") != null, 5000));
        Host.tap("ib_close1");
        // Beauty starts on in the preview, so one tap on cb_beauty turns it off.
        if (!beauty) {
            Host.tap("cb_beauty");
        }
        start("周末唱歌会");
        assertTrue(waitForTop(ActivityLiveRoom.class));
        assertTrue(Host.waitFor(() -> Host.find("ib_close1") != null, 5000));
        Host.tap("ib_close1");
        return (ActivityLiveRoom) Host.top();
    }

    @Test
    public void theLiveTabShowsThePreviewAndGuideAndAStartedLiveOpensTheAnchorsRoomWithItsGuideOnce() {
        anchor();
        Host.tap("iv_icon");
        assertTrue(waitForTop(ActivityStartLive.class));
        assertTrue(Host.waitFor(() -> shows("先给直播写一个标题"), 5000));
        Host.tap("ib_next1");
        Host.tap("ib_next2");
        Host.tap("ib_next3");
        assertFalse(shows("点击开始直播，和大家见面"));
        assertTrue(Host.find("camera_view") instanceof MagicCameraView);
        // The preview opened camera 1, the front camera set up in anchor().
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        start("周末唱歌会");
        assertTrue(waitForTop(ActivityLiveRoom.class));
        JsonObject show = Store.find("shows", "title", "周末唱歌会");
        assertEquals("10101", Store.s(show, "anchorId"));
        // A successful start stores the new show with the anchor's id and status 1.
        assertEquals(1, Store.n(show, "status"));
        assertTrue(Host.waitFor(() -> shows("点击更多，切换镜头、镜像、美颜和闪光灯"), 5000));
        assertFalse(shows("点击主播头像，查看主播资料、关注主播"));
        Host.tap("ib_close1");
        // Closing the room guide sets has_pre_live_record, and the second start below relies on
        // that to skip both guides.
        assertTrue(PreferenceHelper.getInstance().getBooleanShareData("has_pre_live_record"));
        assertTrue(Host.find("camera_view") instanceof MagicCameraView);
        assertTrue(Host.texts().contains("结束"));

        // The room is finished so the second start begins again from the main screen.
        Host.top().finish();
        JumpMethod.jumpToStartLive(Host.top());
        assertTrue(waitForTop(ActivityStartLive.class));
        Host.settle(300);
        assertFalse(shows("先给直播写一个标题"));
        // An empty title is allowed; the server fills in a default.
        start("");
        assertTrue(waitForTop(ActivityLiveRoom.class));
        Host.settle(300);
        assertFalse(shows("点击更多，切换镜头、镜像、美颜和闪光灯"));
        // The show found for the first start is read again: the second start reuses that record,
        // and its title becomes the anchor's name followed by 的直播.
        assertEquals("主播小美的直播", Store.s(show, "title"));
    }

    @Test
    public void aFailedStartStaysOnThePreviewWithTheServersMessage() {
        anchor();
        Store.toggle(Store.conf(), "failing", "sls/anchor/requestpush", true);
        JumpMethod.jumpToStartLive(Host.top());
        assertTrue(waitForTop(ActivityStartLive.class));
        start("周末唱歌会");
        assertTrue(waitForToast("开播失败：服务器繁忙"));
        assertTrue(Host.top() instanceof ActivityStartLive);
        assertTrue(((Button) Host.find("btn_start_live")).isEnabled());
    }
}
