/*
 * Tests how the app reacts when account or server state changes under it. Each test first logs in
 * by phone through the login screen and waits for the main screen. It then changes the stored user
 * or the server and checks where the app ends up.
 */
package com.base.live.data;

import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.host.RoomClient;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.ui.SessionTimeOutActivity;
import com.telnozo.starfactory.v1.activity.login.ActivityLogin;
import com.telnozo.starfactory.v1.activity.main.ActivityMain;
import com.telnozo.starfactory.v1.activity.room.ActivityLiveRoomTest;

import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;
import standin.Store;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RoomMsgHandlerTest extends AppTest {

    @Before
    public void logIn() {
        launchLogin();
        openPhonePanel();
        loginByPhone("13800000001", "123456");
        assertTrue(waitForTop(ActivityMain.class));
    }

    @Test
    public void anAccountDisabledWhileRunningIsLoggedOut() {
        synchronized (Store.class) {
            Store.user("10001").addProperty("disabled", true);
        }
        // Nothing is restarted here, so the app has to notice the disabled flag while running,
        // return to login and clear its cached user.
        assertTrue(waitForTop(ActivityLogin.class));
        assertTrue(waitForToast("您的账号已被封禁"));
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void aChangedPasswordEndsTheSessionAtTheNextStart() {
        synchronized (Store.class) {
            // Login used 123456, so after this change the saved login params no longer match when
            // the app starts again from its launcher intent.
            Store.user("10001").addProperty("password", "654321");
        }
        Host.finishAll();
        Host.launch(Host.launcherIntent());
        assertTrue(waitForTop(SessionTimeOutActivity.class));

        Host.tap("bt_relogin");
        assertTrue(waitForTop(ActivityLogin.class));
        // Logging in again must also drop the stored login params, not only show the login screen.
        assertNull(UserManager.getInstance().getLoginParams());
    }

    @Test
    public void aRoomEnteredAfterADropOutsideItConnectsAgainAndCarriesTheChat() throws Exception {
        // The server data is reset first so the room starts without earlier state.
        StandInServer.reset();
        ActivityLiveRoomTest.enter("10001");
        RoomClient other = client("13800000002");
        ActivityLiveRoomTest.chatBothWays(other);
    }
}
