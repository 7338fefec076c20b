/*
 * Checks the main screen that the launcher intent opens. The first test covers its five-tab bar
 * with tab 3 invisible, the application instance and the answer from Core's native entry point.
 * The second covers the scale animation of a tapped tab icon.
 */
package com.telnozo.starfactory.v1.activity.main;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabWidget;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;

import net.dortatra.sz.swlive.Core;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ActivityMainTest extends AppTest {

    @Test
    public void launcherShowsTheTabBar() throws Exception {
        Activity activity = Host.launch(Host.launcherIntent());

        assertTrue(activity instanceof ActivityMain);
        assertSame(activity.getApplication(), AppApplication.getInstance());
        TabWidget tabs = ((FragmentTabHost) activity.findViewById(R.id.tabHost)).getTabWidget();
        assertEquals(5, tabs.getTabCount());
        assertEquals(View.INVISIBLE, tabs.getChildTabViewAt(3).getVisibility());
        assertTrue(Host.texts().containsAll(Arrays.asList("直播", "关注", "我的")));
        // Core loaded the native library: its entry point answers.
        Method nativeInit = Core.class.getDeclaredMethod("nativeInit");
        nativeInit.setAccessible(true);
        assertEquals(0, nativeInit.invoke(null));
    }

    @Test
    public void tappingATabSelectsItAndItsIconSprings() {
        Activity activity = Host.launch(Host.launcherIntent());
        FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(R.id.tabHost);
        View tab2 = tabHost.getTabWidget().getChildTabViewAt(2);

        Host.tap("我的");

        assertEquals(2, tabHost.getCurrentTab());
        // 我的 is tab index 2. Right after the tap its icon is at half scale; after 500 ms it is
        // back to full size and the tab is selected.
        assertEquals(0.5f, tab2.getScaleX(), 0.01f);
        Host.settle(500);
        assertEquals(1f, tab2.getScaleX(), 0.01f);
        assertTrue(tab2.isSelected());
    }
}
