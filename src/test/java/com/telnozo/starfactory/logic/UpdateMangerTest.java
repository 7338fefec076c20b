/*
 * Checks the start-up upgrade check by setting values in the Store, launching the app and watching
 * the screen and Host.outside. A newer forced version shows the new-version dialog, downloads a
 * package and hands it out in an install intent. An unchanged version shows no dialog, and
 * start-up saves the gift list in InitParam instead.
 */
package com.telnozo.starfactory.logic;

import android.content.Intent;

import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;

import org.junit.Test;

import java.io.File;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UpdateMangerTest extends AppTest {

    @Test
    public void newerVersionDownloadsAndInstalls() {
        // The version key is spelled exactly as the app reads it, and the test name treats 1.0.1
        // as newer than the running app.
        Store.set("config.upgrade.verson", "1.0.1");
        // With force set to 1, the dialog must offer 退出 as well as 确定, which is checked below.
        Store.set("config.upgrade.force", "1");
        Host.launch(Host.launcherIntent());
        assertTrue(Host.waitFor(() -> Host.texts().contains("发现新版本"), 8000));
        assertTrue(Host.texts().contains("退出"));
        Host.tap("确定");
        // Host.outside collects intents that leave the app, and its first entry is read as the
        // install request.
        assertTrue(Host.waitFor(() -> !Host.outside.isEmpty(), 10000));
        Intent install = Host.outside.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must be exactly 4096 bytes, as the test expects.
        assertEquals(4096, new File(install.getData().getPath()).length());
        // Once the install intent is out, no activity may be left on top.
        assertTrue(Host.waitFor(() -> Host.top() == null, 5000));
    }

    @Test
    public void sameVersionShowsNothingAndStoresTheGiftList() throws Exception {
        Host.launch(Host.launcherIntent());
        assertTrue(Host.waitFor(() -> !InitParam.getInstance().loadGiftListString().isEmpty(), 8000));
        // The endpoint's answer is fetched directly, so the saved string must equal it exactly.
        String gifts = Host.get("get-gift-list");
        assertEquals(gifts, InitParam.getInstance().loadGiftListString());
        // Settling gives a late dialog time to appear before its absence is asserted.
        Host.settle(500);
        assertFalse(Host.texts().contains("发现新版本"));
    }
}
