package com.telnozo.starfactory.host;

import com.telnozo.starfactory.user.logic.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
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
    }

    /** Closes what the test left open, so no activity of it still hears the app's events. */
    @After
    public void closeActivities() {
        Host.finishAll();
    }
}
