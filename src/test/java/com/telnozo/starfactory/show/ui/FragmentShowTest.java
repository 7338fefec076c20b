/*
 * Tests tab 0 of the main screen: a banner with dots, heralds, and pages of shows from the server,
 * plus paging at the list end, pull to refresh, a refresh event, an empty view when the first page
 * fails, and the self-sliding banner. launchWithRows, rows and addShows are also used by other
 * test classes. Tests edit the Store before or during a run to shape what the server returns.
 */
package com.telnozo.starfactory.show.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import de.greenrobot.event.EventBus;


import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentShowTest extends AppTest {

    /** Launches the app and waits until tab 0's list holds n shows; returns the list. */
    public static ListView launchWithRows(final int n) {
        Host.launch(Host.launcherIntent());
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns for
        // counting and scrolling.
        final ListView list = ((PullToRefreshListView) Host.find("listview")).getRefreshableView();
        assertTrue(Host.waitFor(() -> rows(list) == n, 10000));
        return list;
    }

    public static int rows(ListView list) {
        // The list's adapter is a HeaderViewListAdapter, so the wrapped adapter counts show rows
        // and leaves out the banner and herald headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static JsonObject show(String title) {
        return Store.find("shows", "title", title);
    }

    /** Adds n copies of the show with this title, called 加场0, 加场1, ... */
    static void addShows(String title, int n) {
        for (int i = 0; i < n; i++) {
            // deepCopy keeps the original untouched while each copy is renamed 加场0, 加场1 and so on,
            // so titles stay unique.
            JsonObject added = show(title).deepCopy();
            added.addProperty("title", "加场" + i);
            Store.all("shows").add(added);
        }
    }

    @Test
    public void tab0ShowsBannerHeraldsAndTheServersNewestShows() {
        // The title is changed in the Store before launch, so the renamed show appearing proves
        // the list came from the server.
        show("深夜食堂开播啦").addProperty("title", "深夜食堂今晚开张");
        ListView list = launchWithRows(20);

        // Three dots, one per banner page.
        assertTrue(Host.waitFor(() -> ((LinearLayout) Host.find("ll_points")).getChildCount() == 3, 5000));
        assertTrue(shows("明晚八点 街舞专场", "By 舞者琳琳", "1天后开播", "吉他弹唱之夜"));
        Host.scrollTo(list, 3);
        assertTrue(shows("美食家小胖", "深夜食堂今晚开张", "直播", "64", "重庆"));
        Host.scrollTo(list, 8);
        assertTrue(shows("民谣弹唱预告", "By 吉他少年", "预告"));
        Host.scrollTo(list, 9);
        assertTrue(shows("主播小美", "周五点歌会", "800", "90"));
    }

    @Test
    public void aShortPageEndsPagingAndAPullReloadsHeadersAndPageZero() {
        ListView list = launchWithRows(20);
        Host.scrollToEnd(list);
        // The next page brings 7 shows, fewer than the 20 of the first, for 27 rows; the test name
        // treats this as the end of paging.
        assertTrue(Host.waitFor(() -> rows(list) == 27, 10000));

        JsonObject added = show("周五点歌会").deepCopy();
        added.addProperty("title", "刚刚上传的回放");
        added.addProperty("utc", System.currentTimeMillis());
        Store.all("shows").add(added);
        Store.find("heralds", "id", "1").addProperty("title", "街舞专场改到周日");
        Host.scrollToEnd(list);
        Host.settle(1500);
        // Reaching the end again after the short page asks for nothing, so the new show stays
        // unloaded and the count stays at 27.
        assertEquals(27, rows(list));

        Host.scrollTo(list, 0);
        // The pull reloads page 0 and the headers, so rows drop back to 20 and both Store edits
        // appear; the new replay's current utc puts it among the newest.
        Host.drag(Host.find("listview"), 600);
        assertTrue(Host.waitFor(() -> rows(list) == 20, 10000));
        Host.scrollTo(list, 2);
        assertTrue(shows("街舞专场改到周日"));
        Host.scrollTo(list, 7);
        assertTrue(shows("刚刚上传的回放"));
    }

    @Test
    public void aRefreshEventOverEightyShowsKeepsTheNextPageToLoad() {
        // 80 copies plus the base shows make 107, five full pages of 20 and then 7.
        addShows("周五点歌会", 80);
        ListView list = launchWithRows(20);
        // Each end scroll adds one page, taking the count to 40, 60, 80 and then 100.
        for (int n = 40; n <= 100; n += 20) {
            final int shown = n;
            Host.scrollToEnd(list);
            assertTrue(Host.waitFor(() -> rows(list) == shown, 10000));
        }
        EventBus.getDefault().post(new EventAction(null, "e_message_refresh_show_list"));
        Host.settle(1500);
        Host.scrollToEnd(list);
        // Only the last 7 load after the event, so the refresh kept the next page number instead
        // of starting over.
        assertTrue(Host.waitFor(() -> rows(list) == 107, 10000));
    }

    @Test
    public void theEndReachedBeforeTheFirstPageAsksForNoPage() {
        ListView list;
        // the server answers only when the store is free: the end of the header-only list is reached first
        synchronized (Store.class) {
            Host.launch(Host.launcherIntent());
            list = ((PullToRefreshListView) Host.find("listview")).getRefreshableView();
            Host.scrollToEnd(list);
        }
        assertTrue(Host.waitFor(() -> rows(list) == 20, 10000));
        Host.scrollToEnd(list);
        // The first end scroll asked for nothing, so the next one loads page 1 and gives 27, with
        // no page skipped or repeated.
        assertTrue(Host.waitFor(() -> rows(list) == 27, 10000));
    }

    @Test
    public void aFailedFirstPageShowsTheEmptyViewWhoseLinkOpensTab1() {
        // Marking bcs/live/list as failing makes the first page fail, which brings up
        // ll_show_no_list.
        Store.toggle(Store.conf(), "failing", "bcs/live/list", true);
        Activity main = Host.launch(Host.launcherIntent());
        assertTrue(Host.waitFor(() -> Host.find("ll_show_no_list") != null, 10000));

        Host.tap("tv_show_go2");
        // Either view proves tab 1 has loaded, whichever way its follow list resolves.
        assertTrue(Host.waitFor(() -> Host.find("ll_show_no_attention") != null || Host.find("ib_user") != null, 5000));
        assertEquals(1, ((android.widget.TabHost) main.findViewById(R.id.tabHost)).getCurrentTab());
    }

    @Test
    public void theBannerSlidesByItselfAndItsDotsFollow() {
        launchWithRows(20);
        final ViewPager pager = (ViewPager) Host.find("pager");
        LinearLayout dots = (LinearLayout) Host.find("ll_points");
        // With no touch, the banner must move to item 1 by itself.
        assertTrue(Host.waitFor(() -> pager.getCurrentItem() == 1, 10000));

        // Drawables are compared by ConstantState, since each getDrawable call returns a new
        // object while drawables from one resource share their state.
        Object focused = Host.top().getResources().getDrawable(R.drawable.page_dot_focused).getConstantState();
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Only the dot at index 1 may carry the focused background.
            assertEquals(i == 1, dots.getChildAt(i).getBackground().getConstantState() == focused);
        }
    }

}
