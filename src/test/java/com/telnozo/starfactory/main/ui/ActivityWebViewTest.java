package com.telnozo.starfactory.main.ui;

import android.app.Activity;

import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

public class ActivityWebViewTest extends AppTest {

    @Test
    public void capitalDetailShowsTheServersPage() {
        Activity main = Host.launch(Host.launcherIntent());
        final CapitalEntry.Entry[] capital = new CapitalEntry.Entry[1];
        UserUtilVolley.getUserCapital("10101", main, new VolleyRequest.IVolleyResListener<CapitalEntry>() {
            @Override
            public void onSuccess(CapitalEntry result) {
                capital[0] = result.list.get(0);
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(Host.waitFor(() -> capital[0] != null, 8000));

        JumpMethod.jumpToCapitalWebDetail1(main, capital[0].url, capital[0].ac_name, capital[0].ac_id);

        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityWebView && Host.texts().containsAll(Arrays.asList(
                "小美演唱会产权", "小美演唱会产权\n主播小美年度演唱会的收益产权")), 8000));
    }
}
