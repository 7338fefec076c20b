/*
 * Handles two main-page events: an intent asking to open a live room, and the back key. The back
 * key needs two presses within two seconds to close all activities and exit.
 */
package com.telnozo.starfactory.v1.presenter.main;

import android.content.Intent;

import com.base.live.data.RoomBean;
import com.telnozo.starfactory.logic.AppActivityManager;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.v1.interfaceview.main.IMainPageView;

import net.dortatra.sz.swlive.Core;

public class MainPagePresenter {
    public static final String TAG= MainPagePresenter.class.getSimpleName();
    private IMainPageView mainPageView;
    private long mExitUtcMs = 0;

    public MainPagePresenter(IMainPageView mainPageView) {
        this.mainPageView = mainPageView;
    }

    public void onResume() {

    }
    public void onDestroy() {

    }

    /**打开直播间页*/
    public void onNewIntent(Intent intent){
        // Only extraType 0 is handled. A missing extra (read as -1) or any other value does
        // nothing.
        int type = intent.getIntExtra("extraType", -1);
        switch (type) {
            case 0: {
                RoomBean roomBean = (RoomBean) intent.getSerializableExtra("roombean");
                JumpMethod.jumpToUserLiveDetail(mainPageView.getContext(),roomBean);
            }
            break;
        }
    }

    /**
     * 退出应用
     * @return 是否退出
     */
    public boolean onBackPressed(){
        // Example: a first press at 10000 ms sees 10000 - 0 > 2000, so it shows the toast and
        // records 10000. A press at 11500 (gap 1500) exits, while one at 12500 (gap 2500) only
        // restarts the window.
        if (System.currentTimeMillis() - mExitUtcMs > 2000) {
            mExitUtcMs = System.currentTimeMillis();
            mainPageView.showExitToast();
            return false;
        } else {
            AppActivityManager.getInstance().popAllActivity();
            Core.exit();
            return true;
        }
    }
}
