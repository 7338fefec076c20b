package com.telnozo.starfactory.v1.activity.room;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.LiveStatuManager;
import com.base.live.MsgAdapter;
import com.base.live.OutBean;

import com.base.live.data.PushShowBean;
import com.base.live.data.RoomBean;
import com.base.live.data.SendObj;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.host.RoomClient;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.ui.FragmentShowTest;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.PreferenceHelper;
import com.telnozo.starfactory.v1.activity.main.ActivityMain;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.Store;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityLiveRoomTest extends AppTest {

    /** 路人甲's client says 你好 in the room, the app answers 大家好, and each side gets the other's line. */
    public static void chatBothWays(RoomClient other) {
        // The other client posts a JSON public command, and the app must render it as its sender's
        // nickname, a colon and the content.
        other.send("{\"cmd\":\"public\",\"content\":\"你好\"}");
        assertTrue(Host.waitFor(() -> shows("路人甲: 你好"), 5000));
        ((EditText) Host.find("et_chat")).setText("大家好");
        Host.tap("btn_send");
        // last returns the newest message of that command this client has received; it stays null
        // until one arrives, so the test polls for it.
        assertTrue(Host.waitFor(() -> other.last("public") != null, 5000));
        assertEquals("大家好", Store.s(other.last("public"), "content"));
    }

    /** Opens room 10101 as the user (logged in as at a restart) and closes the first-entry guide once the room server let the user in. */
    public static ActivityLiveRoom enter(String userId) {
        // login comes from the static import of ActivityLoginTest.
        login(userId);
        RoomBean room = new RoomBean();
        room.id = 10101;
        room.anchorName = "主播小美";
        // -1 marks the count as not yet known; the wait below only ends once the room server's
        // count has replaced it on screen.
        room.onlineCount = -1;
        room.url = Store.s(show(), "url");
        room.acId = Store.s(show(), "acId");
        // The launcher activity is started first so the jump has an activity to start from.
        JumpMethod.jumpToUserLiveDetail(Host.launch(Host.launcherIntent()), room);
        assertTrue(waitForTop(ActivityLiveRoom.class));
        // The first-entry guide can be closed in one step with ib_close1, where the list test
        // walks through its four pages instead.
        assertTrue(Host.waitFor(() -> Host.find("ib_close1") != null, 5000));
        Host.tap("ib_close1");
        assertTrue(Host.waitFor(() -> !text("tv_room_counts").contains("-1"), 5000));
        // The cast holds because waitForTop has just confirmed the top activity's class.
        return (ActivityLiveRoom) Host.top();
    }

    private static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    private static JsonObject show() {
        // The show is looked up by its title in the shows collection; tests use it both to build
        // the RoomBean and to check server-side effects such as goodCount, status, audience and
        // kicked.
        return Store.find("shows", "title", "今晚唱歌给你听");
    }

    private static int viewers() {
        // This counts the adapter's items, not the laid-out children, so viewers whose avatars are
        // scrolled out of view are counted too.
        return ((RecyclerView) Host.find("rv_online")).getAdapter().getItemCount();
    }

    @Test
    public void aLiveShowOfTheListOpensItsRoomWithTheAnchorThePlayerTheViewersAndTheGuide() {
        login("10001");
        // The room is reached as a user reaches it: the list is filled with 20 rows and scrolled
        // to position 5, and the show is then tapped by its title.
        ListView list = FragmentShowTest.launchWithRows(20);
        Host.scrollTo(list, 5);
        Host.tap("今晚唱歌给你听");
        assertTrue(waitForTop(ActivityLiveRoom.class));

        assertTrue(Host.waitFor(() -> shows("主播小美") && shows("在线 329 · 赞 1288") && viewers() == 3, 5000));
        // The player is checked through the screen text, which must contain the show's stream
        // path.
        assertTrue(Host.screenText().contains("media/show1.mp4"));
        assertTrue(shows("点击主播头像，查看主播资料、关注主播"));
        // The guide has four pages; after the fourth next button, 200 ms of settling lets the last
        // hint disappear.
        Host.tap("ib_next1");
        Host.tap("ib_next2");
        Host.tap("ib_next3");
        assertTrue(shows("点击阅读，全屏查看聊天"));
        Host.tap("ib_next4");
        Host.settle(200);
        assertFalse(shows("点击阅读，全屏查看聊天"));
    }

    @Test
    public void aChatOfEachSideAppearsInTheOthersListAndComingAndGoingChangeTheViewers() throws Exception {
        enter("10001");
        assertTrue(Host.waitFor(() -> viewers() == 3, 5000));
        // Connecting a second client is enough to make it enter the room: the app shows a join
        // line, the online count goes from 329 to 330, and a fourth avatar appears.
        RoomClient other = client("13800000002");
        assertTrue(Host.waitFor(() -> shows("路人甲  来了") && shows("在线 330 · 赞 1288") && viewers() == 4, 5000));

        chatBothWays(other);
        // 小星星 is the nickname the server attaches to messages from user 10001.
        assertEquals("小星星", Store.s(other.last("public"), "nickname"));
        assertTrue(Host.waitFor(() -> shows("小星星: 大家好"), 5000));

        // Leaving undoes the join: 330 goes back to 329 and the avatars go from 4 back to 3.
        other.send("{\"cmd\":\"leave\"}");
        assertTrue(Host.waitFor(() -> shows("在线 329 · 赞 1288") && viewers() == 3, 5000));
    }

    /** The clickable name of the chat row that shows this text. */
    private static ClickableSpan nameIn(String row) {
        // The row is found by its full visible text; its text must be a Spanned holding at least
        // one ClickableSpan, or the index below throws.
        Spanned text = (Spanned) ((TextView) Host.find(row)).getText();
        return text.getSpans(0, text.length(), ClickableSpan.class)[0];
    }

    @Test
    public void aNameInTheChatOpensTheUsersCardWithTheServersProfile() throws Exception {
        enter("10001");
        client("13800000005").send("{\"cmd\":\"public\",\"content\":\"晚上好\"}");
        assertTrue(Host.waitFor(() -> shows("月光族: 晚上好"), 5000));
        // The span's onClick is called directly, with the row view as its argument, in place of a
        // touch on the name.
        nameIn("月光族: 晚上好").onClick(Host.find("月光族: 晚上好"));
        // The card counts as loaded only once the server's profile has arrived, with 粉丝 0 and the
        // follow button shown.
        assertTrue(Host.waitFor(() -> shows("月光族") && shows("粉丝 0") && shows("+ 关注"), 5000));
    }

    @Test
    public void likesAndFollowingTheAnchorReachEveryoneInTheRoom() throws Exception {
        // User 10002 enters here so that the follow below is stored as 10002 following 10101.
        enter("10002");
        RoomClient other = client("13800000001");
        Host.tap("btn_zan");
        // A like moves the count from 1288 to 1289 on screen, reaches the other client as zan, and
        // is stored in the show's goodCount.
        assertTrue(Host.waitFor(() -> shows("在线 330 · 赞 1289"), 5000));
        assertTrue(Host.waitFor(() -> other.last("zan") != null, 5000));
        assertEquals(1289, Store.n(show(), "goodCount"));

        Host.tap("iv_anchor_head");
        // shows takes several texts at once, and all of them must be on screen.
        assertTrue(Host.waitFor(() -> shows("主播小美", "粉丝 4", "+ 关注"), 5000));
        Host.tap("btn_user_focus");
        assertTrue(Host.waitFor(() -> shows("已关注") && shows("路人甲  关注了主播"), 5000));
        assertTrue(Store.follows("10002", "10101"));
        assertTrue(Host.waitFor(() -> other.last("focus") != null, 5000));
        assertEquals("路人甲", Store.s(other.last("focus"), "nickname"));
    }

    @Test
    public void aDanmakuFliesAcrossARowOfEveryClientInTheRoom() throws Exception {
        // The choreographer is paused so that animation frames follow the looper clock, which the
        // test moves forward with settle and idleMainLooper.
        ShadowChoreographer.setPaused(true);
        enter("10001");
        RoomClient other = client("13800000002");
        other.send("{\"cmd\":\"danmu\",\"content\":\"飞起来\"}");
        assertTrue(Host.waitFor(() -> shows("飞起来") && shows("路人甲: 飞起来"), 5000));
        // The moving view is the parent row of the danmaku text; a smaller translationX after 500
        // ms means it has moved left.
        View row = (View) Host.find("飞起来").getParent();
        float x = row.getTranslationX();
        Host.settle(500);
        assertTrue(row.getTranslationX() < x);
        // Seven seconds of main-looper time carry the danmaku off, and its row is then gone.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertFalse(shows("飞起来"));

        ((CheckBox) Host.find("cb_danmu")).setChecked(true);
        ((EditText) Host.find("et_chat")).setText("弹幕来了");
        Host.tap("btn_send");
        assertTrue(Host.waitFor(() -> shows("弹幕来了"), 5000));
        assertEquals("弹幕来了", Store.s(other.last("danmu"), "content"));
    }

    @Test
    public void readModeShowsTheChatFullScreenCountsNewMessagesWhileScrolledUpAndClosesByAFling() throws Exception {
        enter("10001");
        RoomClient other = client("13800000002");
        // Forty public messages are sent so that the read list holds more than one screen of rows.
        for (int i = 1; i <= 40; i++) other.send("{\"cmd\":\"public\",\"content\":\"第" + i + "条\"}");
        assertTrue(Host.waitFor(() -> shows("路人甲: 第40条"), 5000));
        Host.tap("btn_read_mode");
        Host.settle(300);
        ListView read = (ListView) Host.find("listview_chat");
        // 41 rows are expected: the 40 messages plus one row that was already in the chat before
        // them.
        assertEquals(41, read.getCount());
        // Read mode replaces the normal chat list lv_chat with the full-screen listview_chat.
        assertFalse(Host.find("lv_chat") != null);

        // Scrolling up three list heights leaves the bottom of the list. Messages that arrive now
        // are counted in the unread label rather than scrolled into view, giving 2条新消息 for the two
        // sent next.
        read.smoothScrollBy(-3 * read.getHeight(), 200);
        Host.settle(500);
        other.send("{\"cmd\":\"public\",\"content\":\"新消息\"}");
        other.send("{\"cmd\":\"public\",\"content\":\"又一条\"}");
        assertTrue(Host.waitFor(() -> shows("2条新消息"), 5000));
        // Tapping the unread label clears it.
        Host.tap("tv_room_unread");
        assertFalse(shows("2条新消息"));

        // A swipe is faked with events 10 ms apart: down at x 300, a move to 200 and up at 20, a
        // 280 px leftward fling that closes read mode and brings back lv_chat.
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 200, 0));
        Host.settle(300);
        assertNull(Host.find("listview_chat"));
        assertNotNull(Host.find("lv_chat"));
    }

    @Test
    public void theViewersCardFollowsRepliesAndWritesAPrivateLetter() throws Exception {
        enter("10001");
        RoomClient other = client("13800000005");
        // 10002 is made to follow 10005 in the store beforehand, so 10005's card starts at 粉丝 1
        // and becomes 粉丝 2 after this user follows.
        Store.toggle(Store.user("10002"), "follows", "10005", true);
        RecyclerView strip = (RecyclerView) Host.find("rv_online");
        assertTrue(Host.waitFor(() -> viewers() == 3, 5000));
        // Child 2 of the viewer strip is the 月光族 client's avatar, as the card's name below
        // confirms.
        Host.tap(strip.getChildAt(2));
        // the card's own answer (粉丝 1) has come, so it can't undo the follow afterwards
        assertTrue(Host.waitFor(() -> shows("月光族", "粉丝 1", "+ 关注"), 5000));
        Host.tap("btn_user_focus");
        assertTrue(Host.waitFor(() -> shows("已关注", "粉丝 2"), 5000));
        assertTrue(Host.waitFor(() -> Store.follows("10001", "10005"), 5000));

        // Reply prefills the chat input with @, the viewer's name and a space.
        Host.tap("btn_user_reply");
        assertEquals("@月光族 ", text("et_chat"));
        // The same viewer's card is opened again, this time to start a private letter.
        Host.tap(strip.getChildAt(2));
        Host.tap("btn_user_letter");
        assertEquals("私信 月光族", ((EditText) Host.find("et_chat")).getHint().toString());
        ((EditText) Host.find("et_chat")).setText("悄悄话");
        Host.tap("btn_send");
        // The private message reaches the viewer as a private command and is shown locally with a
        // [私信] tag.
        assertTrue(Host.waitFor(() -> other.last("private") != null && shows("小星星: [私信] 悄悄话"), 5000));
        assertEquals("悄悄话", Store.s(other.last("private"), "content"));
    }

    @Test
    public void theAnchorsCardShutsUpAndKicksOutAViewerThroughTheRoomServer() throws Exception {
        // Entering as 10101, the room's anchor, gives the user card the shut-up and kick buttons.
        enter("10101");
        RoomClient other = client("13800000002");
        RecyclerView strip = (RecyclerView) Host.find("rv_online");
        assertTrue(Host.waitFor(() -> viewers() == 3, 5000));
        Host.tap(strip.getChildAt(0));
        assertTrue(Host.waitFor(() -> shows("路人甲"), 5000));
        Host.tap("btn_user_shutup");
        assertTrue(Host.waitFor(() -> other.last("shutup") != null, 5000));
        // The shut-up command carries a duration of 300 seconds.
        assertEquals(300, Store.n(other.last("shutup"), "durationSecond"));
        other.send("{\"cmd\":\"public\",\"content\":\"还能说话吗\"}");
        // An absence cannot be polled for, so the test waits one second and then checks that the
        // muted viewer's message got no sendsuccess and was not shown.
        Host.settle(1000);
        assertNull(other.last("sendsuccess"));
        assertFalse(shows("路人甲: 还能说话吗"));

        Host.tap(strip.getChildAt(0));
        Host.tap("btn_user_kick");
        assertTrue(Host.waitFor(() -> other.last("kickout") != null && viewers() == 2, 5000));
        assertTrue(shows("路人甲 被主播请出了直播间"));
        // A kicked viewer that tries to enter again is answered with retcode -2.
        other.send("{\"cmd\":\"enter\",\"roomId\":10101}");
        assertTrue(Host.waitFor(() -> Store.n(other.last("enter"), "retcode") == -2, 5000));
    }

    @Test
    public void aKickedViewerIsOutAndCannotComeBackWithinHalfAnHour() throws Exception {
        enter("10001");
        // The kickout comes from another client, addressed to user 10001 in room 10101.
        client("13900000101").send("{\"cmd\":\"kickout\",\"userId\":10001,\"roomId\":10101}");
        assertTrue(waitForTop(ActivityMain.class));
        assertTrue(waitForToast("你已被主播请出直播间，请稍后再来"));
        assertFalse(Store.has(show(), "audience", "10001"));

        // The toast record is reset so the next waitForToast can only match the toast from the
        // second attempt.
        ShadowToast.reset();
        // An anonymous RoomBean subclass with an instance initializer sets only the room id.
        JumpMethod.jumpToUserLiveDetail(Host.top(), new RoomBean() {{ id = 10101; }});
        assertTrue(waitForToast("你已被主播请出直播间，请稍后再来"));
        assertTrue(Host.top() instanceof ActivityMain);

        // The saved kick record is moved 31 minutes back (31 × 60 × 1000 = 1,860,000 ms), which
        // passes the half-hour bar, and written back under the same preference key.
        List<OutBean> out = LiveStatuManager.getInstance().getAllOutRoom();
        out.get(0).outBeginTime -= 31 * 60 * 1000;
        PreferenceHelper.getInstance().setObject("out_of_room_key", out);
        show().getAsJsonObject("kicked").addProperty("10001", 0);
        JumpMethod.jumpToUserLiveDetail(Host.top(), new RoomBean() {{ id = 10101; }});
        assertTrue(Host.waitFor(() -> Store.has(show(), "audience", "10001"), 5000));
        assertTrue(Host.top() instanceof ActivityLiveRoom);
    }

    @Test
    public void aMutedViewerCannotSendUntilTheMuteEnds() throws Exception {
        enter("10001");
        RoomClient anchor = client("13900000101");
        // A 300-second shut-up is shown to the viewer as 5分钟.
        anchor.send("{\"cmd\":\"shutup\",\"userId\":10001,\"roomId\":10101,\"durationSecond\":300}");
        assertTrue(Host.waitFor(() -> shows("你已被主播禁言5分钟"), 5000));
        ((EditText) Host.find("et_chat")).setText("我想说话");
        Host.tap("btn_send");
        // The send is stopped in the app, which shows the mute toast, and after 500 ms nothing has
        // reached the anchor's client.
        assertTrue(waitForToast("你已被主播禁言5分钟"));
        Host.settle(500);
        assertNull(anchor.last("public"));

        List<OutBean> muted = LiveStatuManager.getInstance().getAllShutUpRoom();
        // The mute record is moved 301,000 ms back, one second past its 300-second length, and
        // saved under its preference key.
        muted.get(0).outBeginTime -= 301 * 1000;
        PreferenceHelper.getInstance().setObject("shut_up_room_key", muted);
        show().getAsJsonObject("shutup").addProperty("10001", 0);
        // Send is tapped again without retyping, relying on the blocked text still being in the
        // input.
        Host.tap("btn_send");
        assertTrue(Host.waitFor(() -> anchor.last("public") != null, 5000));
    }

    @Test
    public void removingARecordBeforeAnyIsStoredDoesNothing() {
        LiveStatuManager records = LiveStatuManager.getInstance();
        records.removeOutRoom("10101", "10001");
        records.removeShutUpRoom("10101", "10001");
    }

    /**
     * The gift's icon is an absolute URL built on Urls.HOST, so the image loader can fetch and
     * cache it.
     */
    private static PushShowBean gift(String name, String icon) {
        PushShowBean gift = new PushShowBean();
        gift.msgType = MsgAdapter.TYPE_MSG_GIFT;
        gift.userName = name;
        gift.icon = Urls.HOST + icon;
        return gift;
    }

    @Test
    public void aGiftRowBoundToAnotherGiftWhileItsIconLoadsKeepsTheOtherGift() {
        // A FrameLayout with the activity's context serves as the parent for the rows.
        FrameLayout list = new FrameLayout(Host.launch(Host.launcherIntent()));
        MsgAdapter adapter = new MsgAdapter(list.getContext());
        adapter.notifyDataSetChanged(Arrays.<SendObj>asList(gift("路人甲", "img/row1.png"), gift("月光族", "img/row2.png")));
        // Row 2's icon is loaded synchronously into the cache first, so binding the second gift
        // finds its icon at once while row 1's icon is still loading.
        ImageLoader.getInstance().loadImageSync(Urls.HOST + "img/row2.png", Options.getGiftOptions());
        // Row 0's view is passed as the convertView for position 1, so the second gift reuses a
        // row whose icon load is still in flight.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        // The wait ends once row 1's icon is in the memory cache, meaning the earlier load has
        // finished; 100 ms more lets its callback run. The row must still show 月光族, because the
        // finished load must not rebind it.
        assertTrue(Host.waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(Urls.HOST + "img/row1.png",
                ImageLoader.getInstance().getMemoryCache()).isEmpty(), 5000));
        Host.settle(100);
        assertTrue(((TextView) row.findViewById(R.id.content)).getText().toString().startsWith("月光族"));
    }

    @Test
    public void aDroppedConnectionShowsTheBreakThenReconnectsIntoTheRoom() throws Exception {
        enter("10001");
        StandInServer.reset();
        assertTrue(Host.waitFor(() -> Host.find("tv_network_ms") != null, 5000));
        RoomClient other = client("13800000002");
        // After reconnecting, the break view is gone and other clients get userback for 10001, not
        // guestcome; the wait is 8000 ms to leave room for the reconnect.
        assertTrue(Host.waitFor(() -> Host.find("tv_network_ms") == null && other.last("userback") != null, 8000));
        assertEquals(10001, Store.n(other.last("userback"), "userId"));
        assertNull(other.last("guestcome"));
        other.send("{\"cmd\":\"public\",\"content\":\"回来了\"}");
        assertTrue(Host.waitFor(() -> shows("路人甲: 回来了"), 5000));
    }

    @Test
    public void theRoomClosesWhenTheBreakCountsDown() {
        enter("10001");
        StandInServer.reset();
        // The stored password is changed so the reconnection cannot log in again and the countdown
        // is left to run; the change is made under the Store class lock.
        synchronized (Store.class) {
            Store.user("10001").addProperty("password", "changed");
        }
        assertTrue(Host.waitFor(() -> text("tv_network_ms").contains("秒后退出直播间"), 5000));
        // 121 seconds of main-looper time carry the countdown to its end, and the app returns to
        // ActivityMain.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertTrue(waitForTop(ActivityMain.class));
    }

    @Test
    public void aCallPausesThePlayerAndItsEndResumesIt() {
        TelephonyManager phone = (TelephonyManager) enter("10001").getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call empties the text that the player shows; going idle restores the stream,
        // whose text ends with media/show1.mp4.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Host.waitFor(() -> text("video_player").isEmpty(), 5000));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(Host.waitFor(() -> text("video_player").endsWith("media/show1.mp4"), 5000));
    }

    @Test
    public void theAnchorClosingTheRoomShowsTheClosedState() throws Exception {
        enter("10001");
        // The close command carries a description, which the closed state shows on a second line
        // under the notice.
        client("13900000101").send("{\"cmd\":\"close\",\"anchorId\":10101,\"description\":\"明天见\"}");
        assertTrue(Host.waitFor(() -> shows("主播已关闭直播\n明天见"), 5000));
        assertEquals("", text("video_player"));
        // The stored show's status becomes 2 once the anchor has closed the room.
        assertEquals(2, Store.n(show(), "status"));
    }

    @Test
    public void backLeavesTheRoom() throws Exception {
        enter("10001");
        RoomClient other = client("13800000002");
        // Back leaves the room: other clients get userleave for 10001, and the show's audience no
        // longer lists that user.
        Host.top().onBackPressed();
        assertTrue(waitForTop(ActivityMain.class));
        assertTrue(Host.waitFor(() -> other.last("userleave") != null, 5000));
        assertEquals(10001, Store.n(other.last("userleave"), "userId"));
        assertFalse(Store.has(show(), "audience", "10001"));
    }
}
