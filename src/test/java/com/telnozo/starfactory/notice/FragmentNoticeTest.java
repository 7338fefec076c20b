/*
 * Checks the unread-notice dot on the fourth tab of the main screen for user 10001. The dot shows
 * while notices are unread. Opening the tab lists the notices and clears both the dot and the
 * unread rows in the Store. Switching user through the notice engine hides the dot. The @Before
 * step logs in and launches, so both tests start from the main TabHost.
 */
package com.telnozo.starfactory.notice;

import android.view.View;
import android.widget.TabHost;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.logic.Jarvis;

import org.junit.Before;
import org.junit.Test;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FragmentNoticeTest extends AppTest {

    private TabHost tabHost;

    @Before
    public void openMainAs10001() {
        login("10001");
        tabHost = (TabHost) Host.launch(Host.launcherIntent()).findViewById(R.id.tabHost);
    }

    /**
     * Waits until the dot on tab index 3 has the wanted visibility, so the same helper checks both
     * shown and hidden.
     */
    private boolean dotShown(final boolean shown) {
        return Host.waitFor(() -> (tabHost.getTabWidget().getChildAt(3).findViewById(R.id.iv_msg_point)
                .getVisibility() == View.VISIBLE) == shown, 8000);
    }

    @Test
    public void listsNoticesAndMarksThemRead() {
        assertTrue(dotShown(true));
        tabHost.setCurrentTab(3);
        assertTrue(Host.waitFor(() -> Host.texts().containsAll(java.util.Arrays.asList(
                "关注提醒", "你关注的主播小美开播了", "电影票", "系统通知")), 8000));
        assertTrue(dotShown(false));
        // The test counts rows with status 0 for 10001 as unread, and none may remain after the
        // tab is opened.
        assertEquals(0, Store.where("notices", n -> Store.s(n, "uid").equals("10001") && Store.n(n, "status") == 0).size());
        assertEquals(View.INVISIBLE, tabHost.getTabWidget().getChildAt(3).getVisibility());
    }

    @Test
    public void switchUserForgetsTheCount() {
        assertTrue(dotShown(true));
        // switchUser must drop the unread count even though no notice was read.
        Jarvis.getInstance().createNoticeEngine().switchUser();
        assertTrue(dotShown(false));
    }
}
