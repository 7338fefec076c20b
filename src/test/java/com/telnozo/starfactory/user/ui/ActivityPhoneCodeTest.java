/*
 * Covers the three SMS-code screens: registration, password reset and binding a phone after login.
 * typeIssuedCode taps get-code, waits for the sent toast and types the smsCode held in Store's
 * conf, so each test enters the server's code rather than a guessed one. The static helpers from
 * ActivityLoginTest open the login screen, show the phone panel and log in. Each flow ends by
 * logging in or by reaching ActivityMain, which proves the change took effect.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.widget.EditText;

import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.v1.activity.login.ActivityLogin;
import com.telnozo.starfactory.v1.activity.main.ActivityMain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityPhoneCodeTest extends AppTest {

    private static void type(String id, String text) {
        ((EditText) Host.find(id)).setText(text);
    }

    /** Asks for the SMS code of the typed phone and types the code the server issued. */
    private static void typeIssuedCode() {
        Host.tap("bt_get_code");
        assertTrue(waitForToast("验证码已发送"));
        type("et_code", Store.conf().get("smsCode").getAsString());
    }

    @Test
    public void aRegisteredAccountLogsIn() {
        launchLogin();
        openPhonePanel();
        Host.tap("bt_register");
        assertTrue(waitForTop(ActivityRegister.class));
        type("et_phone", "13800000077");
        type("et_password", "777777");
        // A wrong code is submitted first, so the 验证码错误 toast is seen before the real code is
        // requested.
        type("et_code", "000000");
        Host.tap("bt_submit");
        assertTrue(waitForToast("验证码错误"));

        typeIssuedCode();
        Host.tap("bt_submit");
        // Successful registration returns to ActivityLogin instead of logging in, so the new
        // account is then logged in explicitly.
        assertTrue(waitForTop(ActivityLogin.class));
        loginByPhone("13800000077", "777777");
        assertTrue(waitForTop(ActivityMain.class));
        assertEquals("13800000077", UserManager.getInstance().getUserInfo().phone);
    }

    @Test
    public void aResetPasswordReplacesTheOldOne() {
        launchLogin();
        openPhonePanel();
        Host.tap("bt_forget_password");
        assertTrue(waitForTop(ActivityForgetPassword.class));
        type("et_phone", "13800000002");
        typeIssuedCode();
        type("et_password", "222222");
        Host.tap("bt_submit");
        assertTrue(waitForTop(ActivityLogin.class));

        // After the reset, the old password 123456 must fail with 密码错误 and the new password must
        // succeed.
        loginByPhone("13800000002", "123456");
        assertTrue(waitForToast("密码错误"));
        loginByPhone("13800000002", "222222");
        assertTrue(waitForTop(ActivityMain.class));
    }

    @Test
    public void aBoundPhoneLetsTheUserEnter() {
        // A user with an id but no phone is stored before the bound-phone screen is started with
        // fromLogin set. The phone must then land both in the local UserInfo and in user 10003's
        // server record.
        UserInfo u = new UserInfo();
        u.id = "10003";
        UserManager.getInstance().updateUserInfo(u);
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityBoundPhone.class).putExtra("fromLogin", true));
        type("et_phone", "13800000009");
        typeIssuedCode();
        Host.tap("bt_submit");

        assertTrue(waitForTop(ActivityMain.class));
        assertEquals("13800000009", UserManager.getInstance().getUserInfo().phone);
        assertEquals("13800000009", Store.s(Store.user("10003"), "phone"));
    }
}
