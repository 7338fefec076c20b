package com.telnozo.starfactory.logic.login;

import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.v1.activity.login.ActivityLogin;
import com.telnozo.starfactory.v1.activity.main.ActivityMain;

import org.junit.Test;

import de.greenrobot.event.EventBus;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginEngineTest extends AppTest {

    @Test
    public void logoutClearsTheLoginAndOpensTheLoginScreen() {
        launchLogin();
        openPhonePanel();
        loginByPhone("13800000001", "123456");
        assertTrue(waitForTop(ActivityMain.class));

        EventBus.getDefault().post(new EventAction(null, "e_message_user_logout"));
        assertTrue(waitForTop(ActivityLogin.class));
        assertTrue(Host.waitFor(() -> Host.stack.size() == 1, 5000));
        assertNull(UserManager.getInstance().getUserInfo());
        assertNull(UserManager.getInstance().getLoginParams());
    }
}
