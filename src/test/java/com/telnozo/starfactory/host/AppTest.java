package com.telnozo.starfactory.host;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the stand-in server runs for the whole run, and each test starts from
 * its data and with no activity and ends with its activities closed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        Host.startServer();
    }

    @Before
    public void resetHost() {
        Host.reset();
    }

    /** Closes what the test left open, so no activity of it still hears the app's events. */
    @After
    public void closeActivities() {
        Host.finishAll();
    }
}
