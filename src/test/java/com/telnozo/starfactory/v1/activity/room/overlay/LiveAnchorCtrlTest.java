package com.telnozo.starfactory.v1.activity.room.overlay;

import android.content.Context;
import android.media.AudioManager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.live.data.UploadStatusTool;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.host.RoomClient;
import com.telnozo.starfactory.v1.activity.main.ActivityMain;
import com.telnozo.starfactory.v1.activity.room.ActivityLiveRoom;

import net.dortatra.sz.encoder.MediaEncoder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;


import standin.Store;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.waitForTop;
import static com.telnozo.starfactory.v1.activity.room.ActivityStartLiveTest.startLive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveAnchorCtrlTest extends AppTest {

    @After
    public void resetEncoder() {
        // sendPercent is a static field that the upload test lowers, so it is set back to 100
        // after every test to keep it from carrying into the next one.
        MediaEncoder.sendPercent = 100;
    }

    /** Taps and lets the screen redraw (the grid rebinds its cells). */
    static void tap(String what) {
        Host.tap(what);
        // Every tap is followed by 100 ms of settling, because the grid rebinds its cells after a
        // change.
        Host.settle(100);
    }

    /** Opens the more grid. */
    static void more() {
        Host.tap("btn_more");
        assertTrue(Host.waitFor(() -> Host.find("点歌") != null, 5000));
    }

    /** The cell of the more grid with this label. */
    private static View cell(String label) {
        // The label's parent's parent is the whole grid cell, which holds the icon and the red
        // point.
        return (View) Host.find(label).getParent().getParent();
    }

    private static int icon(String label) {
        // The icon is identified by the resource id its drawable was created from, as recorded by
        // Robolectric's drawable shadow.
        return shadowOf(((ImageView) cell(label).findViewById(R.id.iv_camera)).getDrawable()).getCreatedFromResId();
    }

    private static boolean enabled(String label) {
        // An item counts as enabled only when its label is opaque white; any other text color
        // counts as disabled.
        return ((TextView) Host.find(label)).getCurrentTextColor() == 0xFFFFFFFF;
    }

    private static boolean statusThreadRuns() {
        // The status tool is found by scanning every live thread's stack for a frame whose class
        // name starts with UploadStatusTool's name, which also matches its nested classes.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement f : stack) {
                if (f.getClassName().startsWith(UploadStatusTool.class.getName())) return true;
            }
        }
        return false;
    }

    @Test
    public void eachItemOfTheMoreGridChangesWhatItControlsAndShowsItsState() throws Exception {
        startLive(true);
        RoomClient viewer = client("13800000002");
        more();
        // With the front camera open, the flash shows its unavailable icon and a disabled label.
        assertEquals(R.drawable.ic_gengduo_bukeyong_shanguang, icon("闪光灯"));
        assertFalse(enabled("闪光灯"));
        assertFalse(enabled("私信"));
        assertEquals(R.drawable.ic_hengping_meiyan_pre, icon("美颜"));
        SeekBar level = (SeekBar) Host.find("sb_beauty");
        // Beauty starts at level 50; turning it off removes the seek bar, and a level set after
        // turning it back on is kept when the grid is reopened.
        assertEquals(50, level.getProgress());
        tap("美颜");
        assertEquals(R.drawable.ic_hengping_meiyan, icon("美颜"));
        assertNull(Host.find("sb_beauty"));
        tap("美颜");
        shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 80, true);
        more();
        assertEquals(80, level.getProgress());

        // The mirror label switches from 镜像开 to 镜像关 along with its icon.
        tap("镜像开");
        assertEquals(R.drawable.ic_shuping_jingxiang_close, icon("镜像关"));
        tap("静音");
        // Mute is applied to the system microphone through AudioManager.
        assertTrue(((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        assertEquals(R.drawable.ic_wei_closevoice_pre, icon("静音"));

        // Flipping to camera 0, the back camera, makes mirror unavailable and flash usable;
        // flipping back to camera 1 makes flash unavailable again.
        tap("翻转");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.ic_shuping_jingxiang_close_bukedian, icon("镜像关"));
        assertEquals(R.drawable.ic_hengping_shangguangdeng1, icon("闪光灯"));
        tap("闪光灯");
        assertEquals(R.drawable.ic_hengping_shanguangdeng, icon("闪光灯"));
        tap("翻转");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.ic_gengduo_bukeyong_shanguang, icon("闪光灯"));

        // Turning chat off sends stutupall to viewers and stores notalk 1 for the anchor; a
        // viewer's message then gets no sendsuccess until chat is turned back on.
        tap("聊天开");
        assertTrue(Host.waitFor(() -> Host.find("聊天关") != null && viewer.last("stutupall") != null, 5000));
        assertEquals(1, Store.n(Store.user("10101"), "notalk"));
        assertEquals(R.drawable.ic_bokong_liaotian_off, icon("聊天关"));
        viewer.send("{\"cmd\":\"public\",\"content\":\"还能聊吗\"}");
        Host.settle(1000);
        assertNull(viewer.last("sendsuccess"));
        tap("聊天关");
        assertTrue(Host.waitFor(() -> Host.find("聊天开") != null, 5000));
        viewer.send("{\"cmd\":\"public\",\"content\":\"又能聊了\"}");
        assertTrue(Host.waitFor(() -> shows("路人甲: 又能聊了"), 5000));

        // The chat input is hidden until the 聊天 item opens it.
        assertFalse(Host.find("ll_room_input") != null);
        tap("聊天");
        assertTrue(Host.find("et_chat").isShown());
        // A private message to the anchor enables 私信 and shows its red point; tapping it targets
        // the sender in the input's hint and clears the point, and 聊天 restores the normal hint.
        viewer.send("{\"cmd\":\"private\",\"receiverId\":10101,\"content\":\"主播好\"}");
        more();
        assertTrue(Host.waitFor(() -> enabled("私信") && cell("私信").findViewById(R.id.iv_msg_red_point).isShown(), 5000));
        tap("私信");
        assertEquals("私信 路人甲", ((EditText) Host.find("et_chat")).getHint().toString());
        more();
        assertFalse(cell("私信").findViewById(R.id.iv_msg_red_point).isShown());
        tap("聊天");
        assertEquals("说点什么…", ((EditText) Host.find("et_chat")).getHint().toString());
        more();
        tap("截屏");
        assertTrue(shows("截图预览"));
    }

    @Test
    public void theUploadStatusFollowsTheShareOfTheStreamTheNetworkCarries() {
        startLive(true);
        assertTrue(Host.waitFor(() -> shows("上传：优"), 10000));
        // The label follows the encoder's send share: 100 gives 优, 75 gives 一般 and 40 gives 差.
        MediaEncoder.sendPercent = 75;
        assertTrue(Host.waitFor(() -> shows("上传：一般"), 10000));
        MediaEncoder.sendPercent = 40;
        assertTrue(Host.waitFor(() -> shows("上传：差"), 10000));
    }

    @Test
    public void withoutBeautyTheLivePushesThroughWlRecordOnATextureView() {
        // Without beauty there is no camera_view, and the second child of fl_live_room is a
        // TextureView.
        ActivityLiveRoom room = startLive(false);
        assertNull(Host.find("camera_view"));
        assertTrue(((ViewGroup) room.findViewById(R.id.fl_live_room)).getChildAt(1) instanceof TextureView);
        assertTrue(Host.waitFor(() -> shows("上传：优"), 10000));
        more();
        // In this mode beauty is disabled and has no seek bar; after flipping to the back camera,
        // mirror stays disabled while flash is enabled.
        assertFalse(enabled("美颜"));
        assertNull(Host.find("sb_beauty"));
        tap("翻转");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(enabled("镜像关"));
        assertTrue(enabled("闪光灯"));
    }

    @Test
    public void endingTheLiveClosesTheRoomForEveryViewerStopsThePushAndShowsTheAnchorTheEnd() throws Exception {
        startLive(true);
        RoomClient viewer = client("13800000002");
        // The upload status thread runs while the live is on, and it must stop within 5 s after
        // the room is closed.
        assertTrue(statusThreadRuns());
        tap("btn_close_room");
        assertTrue(Host.waitFor(() -> viewer.last("closed") != null && Host.screenText().contains("直播已结束"), 5000));
        // Viewers get a closed message with this description, and the stored show's status becomes
        // 2.
        assertEquals("今天就到这里，下次再见", Store.s(viewer.last("closed"), "description"));
        assertEquals(2, Store.n(Store.find("shows", "title", "周末唱歌会"), "status"));
        assertTrue(Host.waitFor(() -> !statusThreadRuns(), 5000));
        // The ended screen drops the more button and the upload status label, and its 退出 button
        // returns to the main screen.
        assertNull(Host.find("btn_more"));
        assertNull(Host.find("tv_upload_status"));
        tap("退出");
        assertTrue(waitForTop(ActivityMain.class));
    }
}
