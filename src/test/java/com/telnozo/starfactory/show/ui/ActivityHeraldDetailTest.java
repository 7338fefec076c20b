/*
 * Fetches the first herald through UserUtilVolley.getNotice from the launched main screen, opens
 * its detail through JumpMethod.jumpToUserHeraldDetail2, and checks the shown title, anchor,
 * countdown and start time.
 */
package com.telnozo.starfactory.show.ui;

import android.app.Activity;

import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.ShowhHeraldModel;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

public class ActivityHeraldDetailTest extends AppTest {

    @Test
    public void heraldShowsTheShowAndTheTimeLeft() {
        Activity main = Host.launch(Host.launcherIntent());
        // The array holds the herald the callback delivers, and onError leaves it null, so a
        // failed fetch ends as a timeout.
        final ShowhHeraldModel.ShowhHeraldBean[] herald = new ShowhHeraldModel.ShowhHeraldBean[1];
        UserUtilVolley.getNotice(0, 10, main, new VolleyRequest.IVolleyResListener<ShowhHeraldModel>() {
            @Override
            public void onSuccess(ShowhHeraldModel result) {
                herald[0] = result.result.list.get(0);
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(Host.waitFor(() -> herald[0] != null, 8000));

        JumpMethod.jumpToUserHeraldDetail2(main, herald[0], true);
        Host.settle(300);

        assertTrue(Host.top() instanceof ActivityHeraldDetail);
        // The start time is formatted from the bean's utc with the same pattern, so the expected
        // text follows the device time zone instead of a fixed string.
        assertTrue(Host.texts().containsAll(Arrays.asList("预告", "明晚八点 街舞专场", "舞者琳琳", "1天后开播",
                "开播时间 " + android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", herald[0].utc))));
    }
}
