/*
 * Checks where taps on the rows of the two show lists lead, by reading the next started intent
 * from Robolectric's application shadow instead of waiting for screens. opens taps a view and
 * reports the short class name plus one extra, and top scrolls a row to the top so that child 0 is
 * that row.
 */
package com.telnozo.starfactory.show.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.show.ui.FragmentAttentionListTest;
import com.telnozo.starfactory.show.ui.FragmentShowTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RowTapsTest extends AppTest {

    /** Taps the view; returns the short class name of the screen it starts and its extra, if any. */
    private static String opens(View v, String extra) {
        Host.tap(v);
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // caused by its own tap.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String name = i.getComponent().getShortClassName();
        // Keeps the text after the last dot, so .show.ui.ActivityRecordDetail becomes
        // ActivityRecordDetail, and appends the named extra when one is asked for.
        return name.substring(name.lastIndexOf('.') + 1) + (extra == null ? "" : " " + i.getExtras().get(extra));
    }

    private static View top(ListView list, int row, int id) {
        Host.scrollTo(list, row);
        // Child 0 is the wanted row only when scrollTo leaves it first among the laid-out views.
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void rowTapsOpenTheScreensTheCodeNames() {
        login("10001");
        // In tab 0's 20 rows, row 2 is a herald, rows 3 and 7 are lives, and row 9 is a replay.
        ListView list = FragmentShowTest.launchWithRows(20);

        assertEquals("ActivityHeraldDetail", opens(top(list, 2, R.id.rl_item), null));
        assertEquals("ActivityLiveRoom", opens(top(list, 3, R.id.rl_item), null));
        // The profile image in a live row opens the anchor's home page instead of the room.
        assertEquals("ActivityPersonalHomepage 10106", opens(top(list, 3, R.id.iv_live_userprofile), "userId"));
        assertEquals("ActivityLiveRoom", opens(top(list, 7, R.id.rl_item), null));
        assertEquals("ActivityRecordDetail 周五点歌会", opens(top(list, 9, R.id.rl_item), "title"));

        // Tab 1 holds 2 live rows plus 6 replay rows, and rl_item1 targets a different cell of the
        // replay row than rl_item.
        list = FragmentAttentionListTest.tab1WithRows(8);
        assertEquals("ActivityLiveRoom", opens(top(list, 2, R.id.rl_item), null));
        assertEquals("ActivityPersonalHomepage 10102", opens(top(list, 2, R.id.iv_live_userprofile), "userId"));
        assertEquals("ActivityRecordDetail 吉他即兴", opens(top(list, 4, R.id.rl_item1), "title"));
    }
}
