/*
 * Drives the rank screens against the Store test data through the Host helpers. Each test logs in,
 * opens a rank page by type and waits for a known name. It then checks the order of the shown
 * texts, the bottom bar's own rank, follow and unfollow effects in Store and their toasts, the
 * title bar fading in, pull-to-refresh, taps into rooms and home pages, and paging. Store is
 * changed plainly before a page opens, and under the Store.class lock once a page is open.
 */
package com.telnozo.starfactory.leaderboard;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;
import com.telnozo.starfactory.v1.activity.login.ActivityLogin;
import com.telnozo.starfactory.v1.activity.room.ActivityLiveRoom;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Store;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivityRankDetailTest extends AppTest {

    /** Opens the rank page of this type from the main screen and waits for the text. */
    private static Activity openRank(int type, final String waitText) {
        // The launched main screen serves as the context for the jump.
        JumpMethod.jumpToRank(Host.launch(Host.launcherIntent()), "榜单", type);
        // A page that never shows the text within 10 seconds fails here instead of returning a
        // half-loaded screen.
        assertTrue(Host.waitFor(() -> Host.texts().contains(waitText), 10000));
        return Host.top();
    }

    /**
     * Only neighbouring pairs are compared, which chains into a full order: for (a, b, c) it
     * checks a before b, then b before c. indexOf takes the first place a text is shown. An absent
     * name gives -1, which fails the check, and the failure message is the later name.
     */
    private static void assertInOrder(String... names) {
        List<String> texts = Host.texts();
        for (int i = 1; i < names.length; i++) {
            assertTrue(names[i], texts.indexOf(names[i - 1]) >= 0 && texts.indexOf(names[i - 1]) < texts.indexOf(names[i]));
        }
    }

    /** The follow button of the shown row with this name. */
    private static TextView followButton(String name) {
        // Only rows laid out as children are searched, so a name scrolled out of view ends in the
        // AssertionError below.
        ListView list = ((PullToRefreshListView) Host.find("lv_rank_detail")).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a tv_rank_name view give null and are skipped.
            TextView n = (TextView) list.getChildAt(i).findViewById(R.id.tv_rank_name);
            if (n != null && name.contentEquals(n.getText())) {
                return (TextView) list.getChildAt(i).findViewById(R.id.tv_rank_attention);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Fails with an exception if the id is not a TextView on that screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tab1RankButtonOpensTheOnlineRank() {
        login("10001");
        Host.launch(Host.launcherIntent());
        Host.tap("关注");
        Host.settle(300);
        Host.tap("ib_user");
        Host.settle(300);

        Activity a = Host.top();
        assertTrue(a instanceof ActivityRankDetail);
        assertEquals(3, a.getIntent().getIntExtra("RankType", 0));
        assertTrue(Host.waitFor(() -> Host.texts().contains("主播小美"), 10000));
        assertEquals("当前贡献榜", text(a, R.id.tv_title));
        // Each name is followed by its online count.
        assertInOrder("主播小美", "328人在线", "歌手阿杰", "156人在线", "脱口秀大宇", "美食家小胖");
        Host.tap("返回");
        Host.settle(300);
        assertTrue(a.isFinishing());
    }

    @Test
    public void contributionRankShowsTheListAndMyRank() {
        login("10001");
        Activity a = openRank(1, "月光族");

        assertInOrder("月光族", "1520", "小星星", "880", "阿狸", "120");
        // The bottom bar loads apart from the list, so its rank is waited for even though the list
        // is already shown.
        assertTrue(Host.waitFor(() -> "2".equals(text(a, R.id.tv_rank_number)), 10000));
        assertEquals("880", text(a, R.id.tv_like_number));
        assertEquals(View.GONE, a.findViewById(R.id.tv_rank_no).getVisibility());
        // Tapping one's own avatar opens one's own home page.
        Host.tap("iv_rank_userprofile");
        Host.settle(300);
        assertTrue(Host.top() instanceof ActivityPersonalHomepage);
        assertEquals("10001", Host.top().getIntent().getStringExtra("userId"));
    }

    @Test
    public void unrankedUserSeesNotRanked() {
        // User 10002 is not in this list, so the bar shows tv_rank_no and hides ll_rank_yes.
        login("10002");
        Activity a = openRank(1, "月光族");

        assertTrue(Host.waitFor(() -> a.findViewById(R.id.tv_rank_no).isShown(), 5000));
        assertEquals(View.GONE, a.findViewById(R.id.ll_rank_yes).getVisibility());
    }

    @Test
    public void followAndUnfollowChangeTheStoreAndTheButton() {
        login("10001");
        openRank(1, "月光族");
        assertEquals("+ 关注", followButton("月光族").getText().toString());

        Host.tap(followButton("月光族"));
        assertTrue(Host.waitFor(() -> "已关注".equals(followButton("月光族").getText().toString()), 10000));
        assertTrue(Store.follows("10001", "10005"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        Host.tap(followButton("月光族"));
        assertTrue(Host.waitFor(() -> "+ 关注".equals(followButton("月光族").getText().toString()), 10000));
        assertFalse(Store.follows("10001", "10005"));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followFailuresShowTheirMessages() {
        login("10001");
        openRank(1, "月光族");
        // The follow is stored behind the screen's back, so the row still reads "+ 关注" but the
        // follow tap gets 操作失败. Removing user 10003 makes the tap on 阿狸's row answer 用户不存在.
        synchronized (Store.class) {
            Store.toggle(Store.user("10001"), "follows", "10005", true);
            Store.all("users").remove(Store.user("10003"));
        }

        Host.tap(followButton("月光族"));
        assertTrue(Host.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Host.tap(followButton("阿狸"));
        assertTrue(Host.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void followingOneselfOnlyTellsSo() {
        login("10001");
        openRank(1, "月光族");

        // 小星星 is the logged-in user. No text changes, so a fixed settle replaces a wait, and no
        // self-follow may be stored.
        Host.tap(followButton("小星星"));
        Host.settle(500);
        assertEquals("自己不能关注自己哦", ShadowToast.getTextOfLatestToast());
        assertFalse(Store.follows("10001", "10001"));
    }

    @Test
    public void aFollowTapAfterLogoutOpensTheLogin() {
        login("10001");
        openRank(1, "月光族");
        // The rows stay, but without user info a follow tap must lead to the login screen.
        UserManager.getInstance().deleteUserInfo();

        Host.tap(followButton("月光族"));
        assertTrue(waitForTop(ActivityLogin.class));
    }

    @Test
    public void titleBarFadesInAsTheListScrolls() {
        login("10001");
        // Each user gets a distinct spending total (2000 for the first, 1999 for the next and so
        // on), so 路人甲 is listed too.
        for (int i = 0; i < Store.all("users").size(); i++) {
            ((JsonObject) Store.all("users").get(i)).addProperty("spent", 2000 - i);
        }
        // 小星星 also stands in the bottom bar, whose answer may come first: wait for a name only the list holds
        Activity a = openRank(1, "路人甲");
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.ll_bottom).isShown(), 10000));
        View bar = a.findViewById(R.id.title_bar);
        // Before scrolling, the bar's background is fully transparent and the title is hidden.
        assertEquals(0, bar.getBackground().getAlpha());
        assertEquals(View.GONE, a.findViewById(R.id.tv_title).getVisibility());

        // A negative drag scrolls the list down; the bar must reach full alpha 255 and show the
        // 贡献榜 title.
        Host.drag(a.findViewById(R.id.lv_rank_detail), -300);
        assertTrue(Host.waitFor(() -> bar.getBackground().getAlpha() == 255, 5000));
        assertEquals("贡献榜", text(a, R.id.tv_title));
        assertTrue(a.findViewById(R.id.tv_title).isShown());
    }

    @Test
    public void pullToRefreshReloadsAndStopsAfterAFailedLoad() {
        login("10001");
        Activity a = openRank(1, "月光族");
        PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.lv_rank_detail);
        synchronized (Store.class) {
            // Raising 10001's spending to 2000, above 月光族's 1520, should put 小星星 first once the
            // list reloads.
            Store.user("10001").addProperty("spent", 2000);
        }

        // A positive drag pulls down from the top and starts a refresh.
        Host.drag(lv, 400);
        // both answers: the bottom bar's and the list's, which ends the refresh
        assertTrue(Host.waitFor(() -> "1".equals(text(a, R.id.tv_rank_number)) && !lv.isRefreshing(), 10000));
        assertInOrder("小星星", "2000", "月光族");

        String host = Urls.HOST;
        // No server is expected on port 1, so this reload fails; the finally block restores the
        // shared Urls.HOST for later tests.
        Urls.HOST = "http://localhost:1/";
        try {
            Host.drag(lv, 400);
            // The refresh has started, and the failed load must still end it.
            assertTrue(lv.isRefreshing());
            assertTrue(Host.waitFor(() -> !lv.isRefreshing(), 10000));
        } finally {
            Urls.HOST = host;
        }
    }

    @Test
    public void liveRankRowsOpenTheRoomOrTheHomePage() {
        login("10001");
        openRank(4, "主播小美");

        assertInOrder("主播小美", "粉丝 4", "歌手阿杰", "粉丝 2", "舞者琳琳", "脱口秀大宇", "吉他少年", "美食家小胖");
        Host.tap("主播小美");
        Host.settle(300);
        assertTrue(Host.top() instanceof ActivityLiveRoom);
        RoomBean room = (RoomBean) Host.top().getIntent().getSerializableExtra("roombean");
        assertEquals(10101, room.id);
        assertTrue(room.isLive);

        // Closing the room brings the rank list back to the top.
        Host.top().finish();
        Host.settle(300);
        Host.tap("舞者琳琳");
        Host.settle(300);
        assertTrue(Host.top() instanceof ActivityPersonalHomepage);
        assertEquals("10103", Host.top().getIntent().getStringExtra("userId"));
    }

    @Test
    public void liveRankLoadsTheNextPageAtTheEnd() {
        // Twenty extra users are added before the page opens, with received falling from 100 to
        // 81, so 新主播19 ranks lowest of them.
        for (int i = 0; i < 20; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(20000 + i));
            u.addProperty("nickname", "新主播" + i);
            u.addProperty("identity", 99);
            u.addProperty("received", 100 - i);
            Store.all("users").add(u);
        }
        Activity a = openRank(2, "主播小美");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_live_rank)).getRefreshableView();
        // Header and footer rows are subtracted so only data rows count. The first page must hold
        // exactly 20.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // At most eight drags, stopping as soon as the last new name shows.
        for (int i = 0; i < 8 && !Host.texts().contains("新主播19"); i++) {
            Host.drag(list, -300);
            Host.settle(300);
        }
        assertTrue(Host.waitFor(() -> Host.texts().contains("新主播19"), 10000));
        // Reaching the end loads the next page, bringing the rows to the 26 expected in all.
        assertEquals(26, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
