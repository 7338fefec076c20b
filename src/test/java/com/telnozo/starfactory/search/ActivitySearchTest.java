/*
 * Exercises the search screen, which answers one keyword with two lists: users, and lives with
 * replays. The search helper types into et_search, taps tv_search and counts data-set changes from
 * both adapters, so every test waits for both answers before reading rows. userRow and button read
 * the laid-out rows of the user list. Tests cover following from a row (including the login
 * detour), opening rooms, replays and home pages from rows, the empty keyword, no match, keyword
 * highlighting, and the follow label for a logged-in user.
 */
package com.telnozo.starfactory.search;

import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.live.data.RoomBean;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.show.ui.ActivityRecordDetail;
import com.telnozo.starfactory.user.ui.ActivityPersonalHomepage;
import com.telnozo.starfactory.v1.activity.login.ActivityLogin;
import com.telnozo.starfactory.v1.activity.room.ActivityLiveRoom;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A fixed screen size keeps enough rows laid out for userRow, which scans only views on screen.
 */
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ActivitySearchTest extends AppTest {

    /** Types the keyword, taps 搜索 and waits for both lists' answers. */
    private static void search(String key) {
        // Reusing an open search screen lets several searches in one test share one activity;
        // otherwise a new one is launched.
        if (!(Host.top() instanceof ActivitySearch)) {
            Host.launch(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        }
        ((TextView) Host.find("et_search")).setText(key);
        // The one-element array lets the anonymous observer increment a count the lambda below can
        // read.
        final int[] answers = {0};
        DataSetObserver o = new DataSetObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        };
        // One observer is registered on both adapters before the tap, so no answer is missed, and
        // the wait ends at two notifications, one expected per list.
        list(R.id.lv_search_user).getAdapter().registerDataSetObserver(o);
        list(R.id.lv_search_video).getAdapter().registerDataSetObserver(o);
        Host.tap("tv_search");
        assertTrue(Host.waitFor(() -> answers[0] == 2, 10000));
        // Unregistering keeps a later search from counting into this call's stale counter.
        list(R.id.lv_search_user).getAdapter().unregisterDataSetObserver(o);
        list(R.id.lv_search_video).getAdapter().unregisterDataSetObserver(o);
        // Settling lets the lists lay out their new rows, which userRow and button read as child
        // views.
        Host.settle(100);
    }

    private static ListView list(int id) {
        return (ListView) Host.top().findViewById(id);
    }

    /** The row of the user list that shows this nickname. */
    private static View userRow(String nickname) {
        ListView l = list(R.id.lv_search_user);
        // Only laid-out children are scanned, so a row scrolled off screen counts as missing and
        // throws.
        for (int i = 0; i < l.getChildCount(); i++) {
            TextView name = (TextView) l.getChildAt(i).findViewById(R.id.tv_search_name);
            if (name.getText().toString().equals(nickname)) {
                return l.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + nickname);
    }

    private static String button(String nickname) {
        return ((TextView) userRow(nickname).findViewById(R.id.tv_search_attention)).getText().toString();
    }

    private static int rows(int id) {
        // Counts adapter entries, not visible views, so rows off screen are included.
        return list(id).getAdapter().getCount();
    }

    @Test
    public void keywordFindsUsersAndFollowsFromTheRow() {
        Host.launch(Host.launcherIntent());
        Host.tap("关注");
        Host.settle(300);
        // Search is entered here through the follow tab's ib_menu button instead of a direct
        // launch.
        Host.tap("ib_menu");
        search("小");
        // The one-character keyword matches exactly three users.
        assertEquals(3, rows(R.id.lv_search_user));
        assertTrue(Host.texts().containsAll(Arrays.asList("小星星", "主播小美", "美食家小胖", "关注 1", "粉丝 4")));
        // iv_search_zubo is visible on the anchor's row and gone on a plain user's row.
        assertEquals(View.VISIBLE, userRow("主播小美").findViewById(R.id.iv_search_zubo).getVisibility());
        assertEquals(View.GONE, userRow("小星星").findViewById(R.id.iv_search_zubo).getVisibility());

        // Logged out, the button asks for login; back from it, the rows show the user's follows.
        Host.tap(userRow("主播小美").findViewById(R.id.tv_search_attention));
        Host.settle(300);
        assertTrue(Host.top() instanceof ActivityLogin);
        // The follow is set straight in the Store, so the 已关注 label after leaving login shows that
        // the rows re-read follow state on return.
        login("10002");
        Store.toggle(Store.user("10002"), "follows", "10101", true);
        Host.top().finish();
        assertTrue(Host.waitFor(() -> button("主播小美").equals("已关注"), 10000));
        Host.tap(userRow("主播小美").findViewById(R.id.tv_search_attention));
        // Each tap flips both the label and the Store relation, and the fan count moves with it: 4
        // when unfollowed, 5 when followed.
        assertTrue(Host.waitFor(() -> button("主播小美").equals("+ 关注"), 10000));
        assertFalse(Store.follows("10002", "10101"));
        assertTrue(Host.texts().contains("粉丝 4"));
        Host.tap(userRow("主播小美").findViewById(R.id.tv_search_attention));
        assertTrue(Host.waitFor(() -> button("主播小美").equals("已关注"), 10000));
        assertTrue(Store.follows("10002", "10101"));
        assertTrue(Host.texts().contains("粉丝 5"));

        // Tapping the row itself, not its button, opens the home page with the user's id in the
        // userId extra.
        Host.tap(userRow("美食家小胖"));
        Host.settle(300);
        assertTrue(Host.top() instanceof ActivityPersonalHomepage);
        assertEquals("10106", Host.top().getIntent().getStringExtra("userId"));
    }

    @Test
    public void keywordFindsLivesAndReplaysThatOpenTheirScreens() {
        // No screen is on top yet, so search launches ActivitySearch directly.
        search("主播");
        // 主播小美's live show first, then her replays (status 2); nothing of other anchors.
        assertEquals(5, rows(R.id.lv_search_video));
        int at = Host.texts().indexOf("今晚唱歌给你听");
        // The three texts after the title are read in screen order: the live tag, the author line
        // and the count.
        assertEquals(Arrays.asList("直播", "By 主播小美", "328"), Host.texts().subList(at + 1, at + 4));
        assertTrue(Host.texts().containsAll(Arrays.asList("周五点歌会", "回放", "800")));
        assertFalse(Host.screenText().contains("歌手阿杰"));

        Host.tap("今晚唱歌给你听");
        Host.settle(300);
        assertTrue(Host.top() instanceof ActivityLiveRoom);
        // The roombean extra carries the room, and its id equals the anchor id 10101.
        RoomBean live = (RoomBean) Host.top().getIntent().getSerializableExtra("roombean");
        assertEquals(10101, live.id);
        assertTrue(live.isLive);
        // Finishing the room returns to the search screen before the replay row is tapped.
        Host.top().finish();
        Host.settle(100);
        Host.tap("周五点歌会");
        Host.settle(300);
        assertTrue(Host.top() instanceof ActivityRecordDetail);
        assertEquals("周五点歌会", Host.top().getIntent().getStringExtra("title"));
    }

    @Test
    public void emptyKeywordSearchesNothingAndNoMatchShowsEmptyLists() {
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class));
        // An empty keyword must only raise the prompt toast and keep the result area hidden.
        Host.tap("tv_search");
        Host.settle(500);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.top().findViewById(R.id.ll_search_result).isShown());

        // A keyword with no match still notifies both adapters once, so the helper's wait
        // completes with empty lists.
        search("没有这个人");
        assertEquals(0, rows(R.id.lv_search_user));
        assertEquals(0, rows(R.id.lv_search_video));
        assertTrue(Host.texts().containsAll(Arrays.asList("没有找到相关用户", "没有找到相关直播和回放")));
    }

    @Test
    public void keywordIsHighlightedAtItsFirstMatchOnly() {
        search("星");
        // The highlight is a span, so the text is read back as Spanned.
        Spanned name = (Spanned) ((TextView) userRow("小星星").findViewById(R.id.tv_search_name)).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // In 小星星 the keyword first occurs at index 1, so the single span covers [1, 2) and the
        // second 星 at index 2 stays plain.
        assertEquals(1, name.getSpanStart(spans[0]));
        assertEquals(2, name.getSpanEnd(spans[0]));
    }

    @Test
    public void followButtonShowsWhetherYouFollowThem() {
        // 10101 follows 10102 (2); 10103 follows 10101 (1); 10101 and 10001 follow each other (3).
        Store.toggle(Store.user("10101"), "follows", "10001", true);
        login("10101");
        search("歌手");
        assertEquals("已关注", button("歌手阿杰"));
        search("舞者");
        assertEquals("+ 关注", button("舞者琳琳"));
        search("小星星");
        assertEquals("已关注", button("小星星"));
        search("美食");
        assertEquals("+ 关注", button("美食家小胖"));
    }
}
