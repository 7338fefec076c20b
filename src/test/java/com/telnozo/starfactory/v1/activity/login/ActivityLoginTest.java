/*
 * Tests ActivityLogin and provides static helpers that the phone-code tests reuse. launchLogin
 * starts the screen, openPhonePanel reveals the phone panel, and loginByPhone fills in and submits
 * that panel. waitForTop and waitForToast poll for up to eight seconds. The tests cover phone
 * login and its refusals, empty fields, QQ, Sina and WeChat logins, panel switching, the agreement
 * page and a login started from inside the app. Success is judged by the top activity,
 * UserManager's stored user and the latest toast.
 */
package com.telnozo.starfactory.v1.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.main.ui.ActivityWebView;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.ui.ActivityBoundPhone;
import com.telnozo.starfactory.v1.activity.main.ActivityMain;
import com.telnozo.starfactory.v1.config.PhoneInfoConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityLoginTest extends AppTest {

    public static Activity launchLogin() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
    }

    public static void openPhonePanel() {
        Host.tap("iv_login_photo");
        // The pause gives the phone panel time to show before its fields are looked up.
        Host.settle(800);
    }

    /** Logs in on the shown phone panel. */
    public static void loginByPhone(String phone, String password) {
        ((EditText) Host.find("et_telephone")).setText(phone);
        ((EditText) Host.find("et_password")).setText(password);
        // No wait here: callers poll for the resulting screen or toast themselves.
        Host.tap("bt_login");
    }

    public static boolean waitForTop(final Class<?> cls) {
        // cls.isInstance returns false for null, so an empty stack simply keeps the wait going.
        return Host.waitFor(() -> cls.isInstance(Host.top()), 8000);
    }

    public static boolean waitForToast(final String text) {
        // Only the latest toast is compared, so the same text left over from an earlier step also
        // matches.
        return Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    private static String userId() {
        UserInfo u = UserManager.getInstance().getUserInfo();
        // Null means nobody is logged in.
        return u == null ? null : u.id;
    }

    @Test
    public void phoneLoginEntersMainWithTheUser() {
        launchLogin();
        openPhonePanel();
        loginByPhone("13800000001", "123456");

        assertTrue(waitForTop(ActivityMain.class));
        UserInfo u = UserManager.getInstance().getUserInfo();
        assertEquals("小星星", u.nickname);
        assertEquals(u.token, PhoneInfoConfig.token);
        // Phone login must also copy the user's token into PhoneInfoConfig and store login_type
        // "2" in the youthlive preferences.
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("youthlive", 0).getString("login_type", ""));
    }

    @Test
    public void eachRefusalShowsItsToast() {
        launchLogin();
        openPhonePanel();
        // Each row holds phone, password and expected toast: wrong password, unknown phone and
        // disabled account.
        String[][] cases = {{"13800000001", "000000", "密码错误"}, {"13800000099", "123456", "用户不存在"},
                {"13800000004", "123456", "账号已被禁用"}};
        for (String[] c : cases) {
            loginByPhone(c[0], c[1]);
            assertTrue(c[2], waitForToast(c[2]));
        }
        // Nothing answers at localhost:1, so the request fails and the generic 登录失败 toast appears.
        // The old value is restored in finally so that later tests reach the server again.
        String room = System.getProperty("starfactory.room");
        System.setProperty("starfactory.room", "localhost:1");
        try {
            loginByPhone("13800000001", "123456");
            assertTrue(waitForToast("登录失败"));
        } finally {
            System.setProperty("starfactory.room", room);
        }
        assertTrue(Host.top() instanceof ActivityLogin);
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void emptyFieldsToastWithoutARequest() {
        launchLogin();
        openPhonePanel();
        Host.tap("bt_login");
        // The empty-field check runs before any request, so the toast is there at once without
        // waiting and no login params are stored.
        assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
        // Clearing the first toast makes the second assertion prove that a new toast was shown for
        // the empty password.
        ShadowToast.reset();
        loginByPhone("13800000001", "");
        assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getLoginParams());
    }

    @Test
    public void qqAndSinaLogInAsTheServersAccounts() {
        launchLogin();
        Host.tap("iv_qq_login");
        assertTrue(waitForTop(ActivityMain.class));
        // QQ and Sina log in as the accounts Store links to them, 10002 and 10005.
        assertEquals("10002", userId());

        launchLogin();
        Host.tap("iv_sina_login");
        // ActivityMain is already on the stack after the first login, so the wait also requires
        // the user id to change.
        assertTrue(Host.waitFor(() -> "10005".equals(userId()) && Host.top() instanceof ActivityMain, 8000));
    }

    @Test
    public void weixinLoginOfAnAccountWithoutPhoneAsksToBindOne() {
        launchLogin();
        Host.tap("iv_weixin_login");
        // WeChat login of 10003 stops at ActivityBoundPhone, yet the user is already stored.
        assertTrue(waitForTop(ActivityBoundPhone.class));
        assertEquals("10003", userId());
    }

    @Test
    public void failedAuthorisationsToast() {
        synchronized (Store.class) {
            // Without these fields, the QQ login and the WeChat authorisation both fail.
            Store.user("10002").remove("qqopenid");
            Store.user("10003").remove("wxcode");
        }
        launchLogin();
        Host.tap("iv_qq_login");
        assertTrue(waitForToast("登录失败"));
        Host.tap("iv_weixin_login");
        assertTrue(waitForToast("微信授权被拒绝"));
        // A success broadcast carrying a code that no account holds must end in 获取微信信息失败, with
        // nobody logged in.
        Host.top().sendBroadcast(new Intent("user_receive_weixin_code").putExtra("type", "login")
                .putExtra("success", true).putExtra("code", "nosuchcode"));
        assertTrue(waitForToast("获取微信信息失败"));
        assertNull(userId());
    }

    @Test
    public void panelSwitchesByPhotoBackKeyAndBackButton() {
        Activity a = launchLogin();
        // rl_login1 is the panel shown at launch and ll_login2 is the phone panel; only one of
        // them is visible at a time.
        View rl_login1 = a.findViewById(R.id.rl_login1), ll_login2 = a.findViewById(R.id.ll_login2);
        openPhonePanel();
        assertEquals(View.GONE, rl_login1.getVisibility());
        assertEquals(View.VISIBLE, ll_login2.getVisibility());

        // The back key on the phone panel returns to the first panel instead of finishing the
        // activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.settle(800);
        assertEquals(View.VISIBLE, rl_login1.getVisibility());
        assertEquals(View.GONE, ll_login2.getVisibility());
        assertFalse(a.isFinishing());

        openPhonePanel();
        // tv_back must do the same as the back key.
        Host.tap("tv_back");
        Host.settle(800);
        assertEquals(View.VISIBLE, rl_login1.getVisibility());
    }

    @Test
    public void agreementOpensTheEulaPageAndVersionIsShown() {
        Activity a = launchLogin();
        assertEquals("版本号:v1.0.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        // InitParam receives the eula url some time after launch, so the test waits for it before
        // tapping the clause.
        assertTrue(Host.waitFor(() -> !InitParam.getInstance().loadInitParamsValue("eula").isEmpty(), 5000));

        Host.tap("ic_login_clause");
        assertTrue(waitForTop(ActivityWebView.class));
        assertTrue(Host.texts().contains("用户协议"));
        WebView wv = (WebView) Host.top().findViewById(R.id.wv_content);
        // The WebView must load exactly the eula url from InitParam, and the page must render its
        // title and first line.
        assertEquals(InitParam.getInstance().loadInitParamsValue("eula"), shadowOf(wv).getLastLoadedUrl());
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("page/eula.html"));
        assertTrue(Host.waitFor(() -> Host.screenText().contains("用户协议\n欢迎使用本应用。"), 5000));
    }

    @Test
    public void loginOnDemandReturnsWhereTheUserWas() {
        Host.launch(Host.launcherIntent());
        // Tapping ib_user on the 关注 tab while logged out opens the login screen from inside the
        // app.
        Host.tap("关注");
        Host.settle(500);
        Host.tap("ib_user");
        assertTrue(waitForTop(ActivityLogin.class));
        openPhonePanel();
        loginByPhone("13800000001", "123456");

        assertTrue(waitForTop(ActivityMain.class));
        // After login the login screen is gone and only ActivityMain is left; a user_auth_action
        // broadcast must have been sent as well.
        assertEquals(1, Host.stack.size());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        boolean sent = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent |= "user_auth_action".equals(i.getAction());
        }
        assertTrue(sent);
    }
}
