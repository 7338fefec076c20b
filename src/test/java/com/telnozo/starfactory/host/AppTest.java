package com.telnozo.starfactory.host;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the stand-in server runs for the whole run, and each test starts from
 * its data and with no activity.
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
}
