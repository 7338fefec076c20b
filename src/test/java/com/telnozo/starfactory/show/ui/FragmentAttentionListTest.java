/*
 * Tests tab 1 of the main screen, the list of followed anchors: live rows first, then replays two
 * to a row, the empty view, and the header buttons that start search and the ranking. tab1WithRows
 * and started are also used by other test classes. Two tests hold the Store class lock, during
 * which the server does not answer. This forces a scroll or a second refresh to happen before an
 * answer arrives, so the tests can check that no page is lost or shown twice.
 */
package com.telnozo.starfactory.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.leaderboard.ActivityRankDetail;
import com.telnozo.starfactory.search.ActivitySearch;
import com.telnozo.starfactory.show.adapter.ShowAttentionViewAdapter;

import org.junit.Test;
import de.greenrobot.event.EventBus;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentAttentionListTest extends AppTest {

    /** Opens tab 1 and waits until its list holds n rows; returns the list. */
    public static ListView tab1WithRows(int n) {
        // Tapping the tab label and settling lets the tab's fragment build its list before it is
        // looked up.
        Host.tap("关注");
        Host.settle(300);
        ListView list = ((PullToRefreshListView) Host.find("listview")).getRefreshableView();
        // rows counts only the wrapped adapter, so header views are not included in n.
        assertTrue(Host.waitFor(() -> FragmentShowTest.rows(list) == n, 10000));
        return list;
    }

    /**
     * Each call removes and returns the next started intent, so consecutive taps are read in
     * order.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tab1ShowsTheFollowedLiveAnchorsThenTheirReplaysTwoToARow() {
        login("10001");
        Host.launch(Host.launcherIntent());
        // 10001 sees 2 live rows and 6 replay rows.
        ListView list = tab1WithRows(2 + 6);

        assertTrue(shows("歌手阿杰", "原创新歌首唱", "直播"));
        // This show belongs to an anchor 10001 does not follow, so it must not appear.
        assertFalse(shows("深夜食堂开播啦"));
        // Scrolling to row 4 reaches the replay section and its heading.
        Host.scrollTo(list, 4);
        assertTrue(shows("关注的人的视频", "周五点歌会", "800次", "回放", "吉他即兴"));

        Host.tap("ib_menu");
        assertEquals(ActivitySearch.class.getName(), started().getComponent().getClassName());
        Host.tap("ib_user");
        Intent rank = started();
        assertEquals(ActivityRankDetail.class.getName(), rank.getComponent().getClassName());
        // The ranking screen must be told RankType 3; the default 0 would fail the check.
        assertEquals(3, rank.getIntExtra("RankType", 0));
    }

    @Test
    public void theEndReachedDuringAPullLoadsNoPageBeforeItsAnswer() {
        // Twenty copies of a live show fill the first page.
        FragmentShowTest.addShows("原创新歌首唱", 20);
        login("10001");
        Host.launch(Host.launcherIntent());
        ListView list = tab1WithRows(20);
        // the server answers only when the store is free: the pull's page 0 comes after the end was reached
        synchronized (Store.class) {
            Host.drag(Host.find("listview"), 600);
            Host.settle(600);
            // The end is reached while the pull's page 0 is still unanswered, and that must not
            // request page 1 early.
            Host.scrollToEnd(list);
        }
        Host.settle(1000);
        Host.scrollToEnd(list);
        // 22 lives (20 copies plus 2 originals) and 6 replay rows give 28 once the later end
        // scroll loads the rest.
        assertTrue(Host.waitFor(() -> FragmentShowTest.rows(list) == 22 + 6, 10000));
    }

    @Test
    public void twoRefreshesAtOnceShowTheReplaysOnce() throws Exception {
        login("10001");
        Host.launch(Host.launcherIntent());
        ListView list = tab1WithRows(2 + 6);
        // the server answers only when the store is free: both refreshes ask, then both lists are answered before any replays
        synchronized (Store.class) {
            for (int i = 0; i < 2; i++) {
                // Both refresh events ask the server while the lock keeps either answer from
                // arriving.
                EventBus.getDefault().post(new EventAction(null, "e_message_refresh_show_list_attention"));
            }
            Host.settle(400);
        }
        Thread.sleep(300);
        // Locking again lets the two list answers be handled while the replay answers are held
        // back, the order the comment above describes.
        synchronized (Store.class) {
            Host.settle(300);
        }
        Host.settle(1500);
        // Still 2 + 6 rows: the second refresh must not add the replays again.
        assertEquals(2 + 6, FragmentShowTest.rows(list));
    }

    @Test
    public void aUserWhoFollowsNobodySeesTheEmptyViewWhoseLinkOpensTab0() {
        // 10002 follows nobody, so tab 1 shows ll_show_no_attention instead of a list.
        login("10002");
        Activity main = Host.launch(Host.launcherIntent());
        Host.tap("关注");
        assertTrue(Host.waitFor(() -> Host.find("ll_show_no_attention") != null, 10000));

        Host.tap("tv_show_go");
        assertTrue(Host.waitFor(() -> ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTab() == 0, 5000));
        assertTrue(Host.waitFor(() -> shows("明晚八点 街舞专场"), 5000));
    }

    @Test
    public void aSingleLiveRowWithNoReplaysStaysOnScreen() {
        // 10002 now follows 10106, and each of 10106's shows whose status is not 1 is removed,
        // leaving one live show and no replays.
        Store.toggle(Store.user("10002"), "follows", "10106", true);
        for (com.google.gson.JsonObject s : Store.where("shows", s -> Store.s(s, "anchorId").equals("10106") && !"1".equals(Store.s(s, "status")))) {
            Store.all("shows").remove(s);
        }
        login("10002");
        Host.launch(Host.launcherIntent());
        ListView list = tab1WithRows(1);
        // Settling lets the empty replay answer arrive, which must not clear the single live row
        // or bring up the empty view.
        Host.settle(1500);

        // getDataSize is read from the unwrapped ShowAttentionViewAdapter behind the header
        // adapter.
        assertEquals(1, ((ShowAttentionViewAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getDataSize());
        assertNull(Host.find("ll_show_no_attention"));
        assertTrue(shows("深夜食堂开播啦"));
    }
}
