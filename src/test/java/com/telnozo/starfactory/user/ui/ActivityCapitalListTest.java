/*
 * Checks the capital (产权) lists reached from the 我的 tab as user 10001. The first test covers the
 * published list, the popup switch to the held list, and opening a held item in ActivityWebView.
 * The second checks the columns of the profits list. Store is edited first so that capitals 1 and
 * 2 carry anchorId 10001.
 */
package com.telnozo.starfactory.user.ui;

import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.main.ui.ActivityWebView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivityCapitalListTest extends AppTest {

    @Test
    public void publishedCapitalWithStatesAndPopupToHeld() {
        Store.set("capitals.1.anchorId", "10001");
        Store.set("capitals.2.anchorId", "10001");
        FragmentUserInfoTest.openTab2As("10001", 0);
        Host.tap("我发布的产权");
        assertTrue(appears("阿杰新专辑产权"));
        List<String> t = Host.texts();
        // The published list must show its items' states and share counts, and must not include
        // the capital the user only holds.
        assertTrue(t.contains("预热中") && t.contains("已结束") && t.contains("2000份") && t.contains("500份"));
        assertFalse(t.contains("小美演唱会产权"));
        // The title with ▼ opens a popup that switches between the two lists; after the switch the
        // title reads 我持有的产权 ▼.
        Host.tap("我发布的产权 ▼");
        Host.settle(100);
        assertTrue(Host.texts().contains("我持有的产权"));
        Host.tap("我持有的产权");
        assertTrue(appears("小美演唱会产权"));
        assertTrue(Host.texts().contains("筹款中") && Host.texts().contains("我持有的产权 ▼"));
        assertFalse(Host.texts().contains("阿杰新专辑产权"));
        Host.tap("小美演唱会产权");
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityWebView, 5000));
        // The page receives the capital id as acId and a url ending in page/capital1.html; the
        // last wait checks that the page's title and description rendered.
        assertEquals("1", Host.top().getIntent().getStringExtra("acId"));
        assertTrue(Host.top().getIntent().getStringExtra("url").endsWith("page/capital1.html"));
        assertTrue(Host.waitFor(() -> Host.texts().contains("小美演唱会产权\n主播小美年度演唱会的收益产权"), 5000));
    }

    @Test
    public void profitsShowNameMoneyDatePartsRatio() {
        FragmentUserInfoTest.openTab2As("10005", 0);
        Host.tap("产权收益");
        assertTrue(appears("脱口秀巡演产权"));
        // createdat is stored in seconds, so it is multiplied by 1000 for Date; the row must show
        // the second trade's date in yyyy.MM.dd form.
        long at = Store.n(Store.all("trades").get(1).getAsJsonObject(), "createdat") * 1000L;
        List<String> t = Host.texts();
        assertTrue(t.contains("160.00") && t.contains("20") && t.contains("10%"));
        assertTrue(t.contains(new SimpleDateFormat("yyyy.MM.dd").format(new Date(at))));
    }
}
