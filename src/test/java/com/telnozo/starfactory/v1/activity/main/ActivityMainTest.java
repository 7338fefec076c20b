package com.telnozo.starfactory.v1.activity.main;

import android.app.Activity;
import android.widget.TabWidget;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;

import net.dortatra.sz.swlive.Core;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ActivityMainTest extends AppTest {

    @Test
    public void launcherShowsTheTabBar() {
        Core.exit(); // an earlier test's main screen may have started the core already
        Activity activity = Host.launch(Host.launcherIntent());

        assertTrue(activity instanceof ActivityMain);
        assertSame(activity.getApplication(), AppApplication.getInstance());
        TabWidget tabs = ((android.support.v4.app.FragmentTabHost) activity.findViewById(R.id.tabHost)).getTabWidget();
        assertEquals(5, tabs.getTabCount());
        assertTrue(Host.texts().containsAll(java.util.Arrays.asList("直播", "关注", "我的")));
        boolean nativeLoaded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SWCore")) {
            nativeLoaded |= item.msg.equals("init end");
        }
        assertTrue(nativeLoaded);
    }
}
