/*
 * Tests the 我的 tab for a logged-out user, an ordinary user and an anchor, and also covers logout.
 * openTab2As is shared with other test classes. It clears the stored user, optionally stores a
 * UserInfo with the given id, a placeholder nickname and an identity, then launches the main
 * screen and switches to 我的. The tests check that the profile shown comes from the server rather
 * than the placeholder, and that each entry opens the right screen.
 */
package com.telnozo.starfactory.user.ui;

import android.widget.TabHost;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;
import com.telnozo.starfactory.leaderboard.ActivityRankDetail;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.v1.activity.login.ActivityLogin;
import com.telnozo.starfactory.v1.activity.room.ActivityStartLive;

import org.junit.Test;

import standin.Store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FragmentUserInfoTest extends AppTest {

    static void openTab2As(String id, int identity) {
        // Clearing first means a null id leaves the app logged out and no earlier user stays
        // logged in.
        UserManager.getInstance().deleteUserInfo();
        if (id != null) {
            UserInfo u = new UserInfo();
            u.id = id;
            // The placeholder differs from the server's nickname, so seeing 小星星 proves the profile
            // was reloaded.
            u.nickname = "旧昵称";
            u.identity = identity;
            UserManager.getInstance().updateUserInfo(u);
        }
        Host.launch(Host.launcherIntent());
        Host.tap("我的");
        Host.settle(300);
    }

    @Test
    public void loggedOutOffersLogin() {
        openTab2As(null, 0);
        assertFalse(Host.texts().contains("退出登录"));
        Host.tap("登录 / 注册");
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityLogin, 5000));
        // The login screen must be opened with isAuth set to true.
        assertTrue(Host.top().getIntent().getBooleanExtra("isAuth", false));
    }

    @Test
    public void userSeesServerProfileAndEntries() {
        openTab2As("10001", 0);
        assertTrue(appears("小星星"));
        assertTrue(Host.texts().contains("ID: 10001"));
        Host.tap("产权收益");
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityCapitalList, 5000));
        assertTrue(appears("小美演唱会产权"));
        Host.top().finish();
        Host.settle(100);
        Host.tap("贡献榜");
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityRankDetail, 5000));
        // The contribution-board entry must open ActivityRankDetail with RankType 1.
        assertTrue(Host.top().getIntent().getIntExtra("RankType", 0) == 1);
        Host.top().finish();
        Host.settle(100);
        Host.tap("申请主播");
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityApplyAuthorHint, 5000));
    }

    @Test
    public void anchorSeesPublishedCapitalAndNoApplyEntry() {
        // With identity 99 the apply entry is hidden and the published list shows only this
        // anchor's capital.
        openTab2As("10101", 99);
        assertTrue(appears("主播小美"));
        assertFalse(Host.texts().contains("申请主播"));
        Host.tap("我发布的产权");
        assertTrue(appears("小美演唱会产权"));
        assertTrue(Host.texts().contains("筹款中"));
        assertFalse(Host.texts().contains("阿杰新专辑产权"));
    }

    @Test
    public void logoutForgetsUserAndOpensLogin() {
        openTab2As("10001", 0);
        Host.tap("退出登录");
        // Logout must leave ActivityLogin as the only activity on the stack and clear both the
        // user and the login params.
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityLogin && Host.stack.size() == 1, 5000));
        assertNull(UserManager.getInstance().getUserInfo());
        assertNull(UserManager.getInstance().getLoginParams());
    }

    @Test
    public void anIdentityTheServerGaveIsKeptSoTheLiveButtonStartsLive() {
        // The server record is given identity 99 under Store's class lock, while the local user
        // keeps identity 0.
        synchronized (Store.class) {
            Store.user("10001").addProperty("identity", 99);
        }
        openTab2As("10001", 0);
        assertTrue(Host.waitFor(() -> shows("小星星") && !Host.texts().contains("申请主播"), 5000));
        ((TabHost) Host.top().findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(4).performClick();
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityStartLive, 5000));
    }
}
