/*
 * Base activity that adds itself to the process-wide AppActivityManager list in onCreate and
 * removes itself in onDestroy, so popAllActivity can reach every screen still open; subclasses
 * must keep calling super in both.
 */
package com.telnozo.starfactory.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telnozo.starfactory.logic.AppActivityManager;

public class ActivityBase extends FragmentActivity {

    /**
     * The activity is its own Context, so this is usable from construction on.
     */
    protected Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityManager.getInstance().removeActivity(this);
    }

    protected void enterActivityWithoutFinish(Intent intent) {
        startActivity(intent);
    }
}
