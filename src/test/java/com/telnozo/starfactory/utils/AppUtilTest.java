/*
 * Checks AppUtil.isNewer, which compares versions number by number: 1.0.10 beats 1.0.9 and 1.1
 * beats 1.0.5, while an equal version, 1.0 against 1.0.0, and null are not newer.
 */
package com.telnozo.starfactory.utils;

import com.telnozo.starfactory.host.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppUtilTest extends AppTest {

    @Test
    public void isNewerComparesEachNumber() {
        assertTrue(AppUtil.isNewer("1.0.1", "1.0.0"));
        assertTrue(AppUtil.isNewer("1.0.10", "1.0.9"));
        assertTrue(AppUtil.isNewer("1.1", "1.0.5"));
        assertFalse(AppUtil.isNewer("1.0.0", "1.0.0"));
        assertFalse(AppUtil.isNewer("1.0", "1.0.0"));
        assertFalse(AppUtil.isNewer("0.9.9", "1.0.0"));
        assertFalse(AppUtil.isNewer(null, "1.0.0"));
    }
}
