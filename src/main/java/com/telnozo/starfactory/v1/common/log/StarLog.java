/*
 * Thin wrapper over android.util.Log that writes only while StarRT.DEBUG is true. The tag-less
 * overloads use the simple class name as their tag. Every overload funnels into log, which maps
 * the LE level to Log.i, Log.d or Log.e.
 */
package com.telnozo.starfactory.v1.common.log;

import android.util.Log;

import com.telnozo.starfactory.v1.config.StarRT;

public class StarLog {
    /**
     * Resolves to "StarLog", the tag used by the one-argument overloads.
     */
    public final static String TAG = StarLog.class.getSimpleName();

    public enum LE {
        d, e, i
    }

    public static void i(String tag, String message) {
        if (StarRT.DEBUG) {
            log(LE.i, tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (StarRT.DEBUG) {
            log(LE.d, tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (StarRT.DEBUG) {
            log(LE.e, tag, message);
        }
    }

    public static void i(String message) {
        if (StarRT.DEBUG)
            log(LE.i, TAG, message);
    }

    public static void d(String message) {
        if (StarRT.DEBUG)
            log(LE.d, TAG, message);
    }

    public static void e(String message) {
        if (StarRT.DEBUG)
            log(LE.e, TAG, message);
    }

    /**
     * Checks DEBUG again, so calling log directly is also silenced in non-debug builds.
     */
    public static void log(LE logType, String TAG, String message) {
        if (StarRT.DEBUG) {
            switch (logType) {
                case i:
                    Log.i(TAG, message);
                    break;
                case d:
                    Log.d(TAG, message);
                    break;
                case e:
                    Log.e(TAG, message);
                    break;
                default:
                    Log.i(TAG, message);
                    break;
            }
        }
    }

}
