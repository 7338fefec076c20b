/*
 * Loads anchor 10101's replays through UserUtilVolley.getShowNestList. It then opens the record
 * detail twice, first through jumpToRecordDetail with entry 0 and then through jumpToRecordDetail2
 * with entry 1 and a null third argument. Each time it checks the title and that the entry's own
 * url appears on screen.
 */
package com.telnozo.starfactory.show.ui;

import android.app.Activity;

import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

public class ActivityRecordDetailTest extends AppTest {

    @Test
    public void replayShowsTheRecordAndPlaysItsAddress() {
        final Activity main = Host.launch(Host.launcherIntent());
        // The array carries the list out of the callback; it stays null on error, so the wait
        // below times out.
        final List<ShowModelBCS.Model.Entry>[] records = new List[1];
        UserUtilVolley.getShowNestList("10101", 0, 20, main, new VolleyRequest.IVolleyResListener<ShowModelBCS>() {
            @Override
            public void onSuccess(ShowModelBCS result) {
                records[0] = result.result.list;
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(Host.waitFor(() -> records[0] != null, 8000));
        ShowModelBCS.Model.Entry entry = records[0].get(0);

        JumpMethod.jumpToRecordDetail(main, entry);
        Host.settle(300);

        assertTrue(Host.top() instanceof ActivityRecordDetail);
        // The url is taken from the answer instead of being written out, so the check holds for
        // whatever address the server gives.
        assertTrue(Host.texts().containsAll(Arrays.asList("周五点歌会", "主播小美", "观看 800 · 点赞 90", entry.url)));

        // Finishing the first detail screen keeps its texts from satisfying the second check.
        Host.top().finish();
        JumpMethod.jumpToRecordDetail2(main, records[0].get(1), null);
        Host.settle(300);

        assertTrue(Host.texts().containsAll(Arrays.asList("生日快乐专场", records[0].get(1).url)));
    }
}
