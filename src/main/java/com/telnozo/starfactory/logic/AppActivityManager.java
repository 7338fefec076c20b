/*
 * Process-wide singleton list of activities, filled and emptied by ActivityBase lifecycle calls.
 * Every method is synchronized on the single instance.
 */
package com.telnozo.starfactory.logic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的Activity
 */
public class AppActivityManager {

    private static AppActivityManager instance = new AppActivityManager();
    private final List<Activity> activityList = new ArrayList<Activity>();

    private AppActivityManager() {
    }

    public static AppActivityManager getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        activityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public synchronized void popAllActivity() {
        // Loops over a copy and posts finish to each activity's UI thread, so this can run from
        // any thread; the list is cleared at once, and the later removeActivity calls from
        // onDestroy then find nothing to remove.
        for (final Activity activity : new ArrayList<Activity>(activityList)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
        activityList.clear();
    }
}
