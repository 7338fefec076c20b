/*
 * Tests the main screen's reactions beyond the tab bar: EventBus switch events, how the live tab
 * depends on login and identity, the two-step back exit and tapped pushes. exited scans
 * Robolectric's log for the SWCore tag's "exit end" message. That message is how the tests tell a
 * real exit from a mere warning toast.
 */
package com.telnozo.starfactory.v1.activity.main;

import android.app.Activity;
import android.widget.TabHost;

import com.base.live.data.RoomBean;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.ui.ActivityApplyAuthorHint;
import com.telnozo.starfactory.v1.activity.room.ActivityLiveRoom;
import com.telnozo.starfactory.v1.activity.room.ActivityStartLive;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MainViewTest extends AppTest {

    private static TabHost tabHost(Activity a) {
        return (TabHost) a.findViewById(R.id.tabHost);
    }

    @Test
    public void switchEventsChangeTheTab() {
        final TabHost tabs = tabHost(Host.launch(Host.launcherIntent()));
        // The playback event must select tab 1 and the attention event tab 0; the event's first
        // argument is null.
        EventBus.getDefault().post(new EventAction(null, "e_message_show_switch_playback"));
        assertTrue(Host.waitFor(() -> tabs.getCurrentTab() == 1, 5000));
        EventBus.getDefault().post(new EventAction(null, "e_message_show_switch_attention"));
        assertTrue(Host.waitFor(() -> tabs.getCurrentTab() == 0, 5000));
    }

    @Test
    public void liveTabFollowsTheIdentity() {
        Activity main = Host.launch(Host.launcherIntent());
        // While logged out, a click on the live tab leaves ActivityMain on top.
        tabHost(main).getTabWidget().getChildTabViewAt(4).performClick();
        Host.settle(300);
        assertSame(main, Host.top());
        // A user without identity gets the apply hint. Identity 99 is then set on u after it was
        // stored, and the next click must open ActivityStartLive.
        UserInfo u = new UserInfo();
        u.id = "10001";
        UserManager.getInstance().updateUserInfo(u);
        tabHost(main).getTabWidget().getChildTabViewAt(4).performClick();
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityApplyAuthorHint, 5000));
        Host.top().finish();
        Host.settle(100);
        u.identity = 99;
        tabHost(main).getTabWidget().getChildTabViewAt(4).performClick();
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityStartLive, 5000));
    }

    private static boolean exited() {
        // Returns true as soon as any SWCore log line reads exactly "exit end".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SWCore")) {
            if (item.msg.equals("exit end")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        Host.launch(Host.launcherIntent()).onBackPressed();
        // The first back press only shows 再按一次退出程序; a second press within the window empties the
        // stack and logs the exit.
        assertTrue(Host.waitFor(() -> Host.texts().contains("再按一次退出程序"), 2000));
        Host.top().onBackPressed();
        assertTrue(Host.waitFor(() -> Host.top() == null, 5000));
        assertTrue(exited());
    }

    @Test
    public void backAfterTwoSecondsOnlyWarnsAgain() {
        Activity main = Host.launch(Host.launcherIntent());
        main.onBackPressed();
        // Waiting 2100 ms lets the two-second window lapse, so the second back press warns again
        // instead of exiting.
        Host.settle(2100);
        main.onBackPressed();
        Host.settle(300);
        assertSame(main, Host.top());
        assertTrue(Host.texts().contains("再按一次退出程序"));
        assertFalse(exited());
    }

    @Test
    public void aTappedPushWithARoomOpensTheRoomAndOneWithoutOpensNone() throws Exception {
        Activity main = Host.launch(Host.launcherIntent());
        // A push whose extra has no roombean leaves ActivityMain on top.
        Host.push("{\"body\":{\"title\":\"系统通知\"},\"extra\":{\"type\":\"notice\"}}");
        assertSame(main, Host.top());
        // The roombean extra is a JSON string inside the push JSON, hence the double escaping; its
        // id and anchor name must reach the opened room.
        Host.push("{\"body\":{\"title\":\"开播了\"},\"extra\":{\"roombean\":\"{\\\"id\\\":10101,\\\"anchorName\\\":\\\"主播小美\\\"}\"}}");
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityLiveRoom, 5000));
        assertEquals(10101, ((RoomBean) Host.top().getIntent().getSerializableExtra("roombean")).id);
        assertTrue(shows("主播小美"));
    }
}
