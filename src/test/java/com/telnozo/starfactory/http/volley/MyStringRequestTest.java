/*
 * Checks that MyStringRequest signs its headers as the current user: UID carries the user's id,
 * and Sign must equal what EncryptUtil.getEncryptParam gives for that id, the request's own
 * Timestamp and Random headers and the user's password. The check runs once before any login and
 * again after a phone login.
 */
package com.telnozo.starfactory.http.volley;

import com.android.volley.Request;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.v1.activity.main.ActivityMain;

import net.dortatra.base.EncryptUtil;

import org.junit.Test;

import java.util.Map;

import static com.telnozo.starfactory.v1.activity.login.ActivityLoginTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyStringRequestTest extends AppTest {

    /**
     * The expected Sign is rebuilt from the Timestamp and Random the request itself chose, so no
     * clock or random source has to be fixed. A missing or non-numeric header fails in parseLong
     * or parseInt with an exception, not with an assertion.
     */
    private static void assertSigned(long uid, String password) throws Exception {
        Map<String, String> h = new MyStringRequest(Request.Method.GET, Urls.HOST, null, null, null).getHeaders();
        assertEquals(String.valueOf(uid), h.get("UID"));
        assertEquals(EncryptUtil.getEncryptParam(uid, Long.parseLong(h.get("Timestamp")), Integer.parseInt(h.get("Random")), password),
                h.get("Sign"));
    }

    @Test
    public void requestsAreSignedAsTheLoggedInUser() throws Exception {
        // With nobody logged in, uid 0 and an empty password are expected.
        assertSigned(0, "");

        launchLogin();
        openPhonePanel();
        loginByPhone("13800000001", "123456");
        assertTrue(waitForTop(ActivityMain.class));
        // 10001 is the id expected for this phone account in the test data, and the password typed
        // at login is the one that signs.
        assertSigned(10001, "123456");
    }
}
