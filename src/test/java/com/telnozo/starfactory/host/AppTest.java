package com.telnozo.starfactory.host;

import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserRequestModel;

import standin.Store;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the stand-in server runs for the whole run, and each test starts from
 * its data, with no activity and nobody logged in, and ends with its activities closed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        Host.startServer();
    }

    /** Each test starts as a fresh install: nobody logged in (the app keeps its user in memory too). */
    @Before
    public void resetHost() {
        Host.reset();
        UserManager.getInstance().deleteUserInfo();
        UserManager.getInstance().updateLoginParams(null);
    }

    /** The screen shows these texts, each as one view's text. */
    public static boolean shows(String... texts) {
        return Host.texts().containsAll(Arrays.asList(texts));
    }

    /** Some view's text on the screen holds this text. */
    public static boolean screenHas(String text) {
        return Host.screenText().contains(text);
    }

    /** The user's coins in the server's store. */
    public static long balance(String userId) {
        return Store.n(Store.user(userId), "balance");
    }

    /** The screen shows this text within 8 s (it waits for a network answer). */
    public static boolean appears(String text) {
        return Host.waitFor(() -> shows(text), 8000);
    }

    /** Stores the server's user as a finished phone login does. */
    public static void login(String id) {
        UserInfo user = new UserInfo();
        user.id = id;
        user.nickname = Store.s(Store.user(id), "nickname");
        UserManager.getInstance().updateUserInfo(user);
        UserRequestModel params = new UserRequestModel();
        params.loginType = "2";
        params.id = Store.s(Store.user(id), "phone");
        params.password = "123456";
        UserManager.getInstance().updateLoginParams(params);
    }

    private final List<RoomClient> clients = new ArrayList<>();

    /** A second client of the room server, logged in with this phone and entered into room 10101. */
    protected RoomClient client(String phone) throws Exception {
        RoomClient c = new RoomClient(phone);
        clients.add(c);
        assertTrue(Host.waitFor(() -> c.last("login") != null, 5000));
        c.send("{\"cmd\":\"enter\",\"roomId\":10101}");
        assertTrue(Host.waitFor(() -> c.last("enter") != null, 5000));
        return c;
    }

    /** Closes what the test left open, so no activity or room client of it still hears the app's events. */
    @After
    public void closeActivities() throws Exception {
        Host.finishAll();
        for (RoomClient c : clients) c.close();
    }
}
