package net.dortatra.sz.swlive;

import android.util.Log;

public class Core {
    private static final String TAG = "SWCore";

    private static boolean isInit = false;

    public static void init() {
        Log.i(TAG, "init " + isInit);
        if (isInit) {
            return;
        }
        // The flag is set before the library loads, so any later call returns early while loading
        // runs or after it succeeded. A failed load, a missing library included, clears it again.
        isInit = true;

        try {
            Log.i(TAG, "init start");

            System.loadLibrary("swlive");

            nativeInit();

            Log.i(TAG, "init end");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            isInit = false;
        }
    }

    public static void exit() {
        Log.i(TAG, "exit " + isInit);
        if (!isInit) {
            return;
        }
        Log.i(TAG, "exit start");
        // The flag is cleared before nativeExit, so a second exit call skips the native teardown.
        isInit = false;

        nativeExit();

        Log.i(TAG, "exit end");
    }

    private static native int nativeInit();
    private static native void nativeExit();
}
