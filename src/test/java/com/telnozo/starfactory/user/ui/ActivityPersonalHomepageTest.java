/*
 * Opens homepages through JumpMethod after logging in as 10001. The first test checks another
 * user's profile, follows 10104 and checks both the new fan count and the follow stored in Store.
 * It then enters that user's live room and checks the RoomBean passed in the intent. The second
 * test checks that no follow button exists on the user's own page.
 */
package com.telnozo.starfactory.user.ui;

import android.app.Activity;

import com.base.live.data.RoomBean;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.v1.activity.room.ActivityLiveRoom;

import org.junit.Test;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ActivityPersonalHomepageTest extends AppTest {

    @Test
    public void homepageShowsTheUserFollowsAndEntersTheRoom() {
        login("10001");
        JumpMethod.jumpToPersonalHomepage(Host.launch(Host.launcherIntent()), "10104");
        assertTrue(Host.waitFor(() -> Host.texts().containsAll(java.util.Arrays.asList(
                "脱口秀大宇", "每周末陪你笑", "关注 0", "粉丝 1", "+ 关注", "直播中，进入直播间")), 10000));

        // Following raises the fan count from 1 to 2 and turns the button into 已关注; Store.follows
        // confirms the follow reached the server data.
        Host.tap("tv_focus");

        assertTrue(Host.waitFor(() -> Host.texts().containsAll(java.util.Arrays.asList("已关注", "粉丝 2")), 10000));
        assertTrue(Store.follows("10001", "10104"));

        Host.tap("tv_live");
        Host.settle(300);

        Activity room = Host.top();
        assertTrue(room instanceof ActivityLiveRoom);
        // The room arrives as a serialized RoomBean extra whose id, anchor name and stream url
        // must match user 10104's record.
        RoomBean bean = (RoomBean) room.getIntent().getSerializableExtra("roombean");
        assertEquals(10104, bean.id);
        assertEquals(Store.user("10104").get("nickname").getAsString(), bean.anchorName);
        assertTrue(bean.isLive && bean.url.endsWith("/media/show3.mp4"));
    }

    @Test
    public void ownHomepageOffersNoFollow() {
        login("10001");
        JumpMethod.jumpToPersonalHomepage(Host.launch(Host.launcherIntent()), "10001");
        assertTrue(appears("爱听歌的小星星"));
        assertNull(Host.find("tv_focus"));
    }
}
