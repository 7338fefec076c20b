package com.telnozo.starfactory.v1.interfaceview.main;

import android.content.Context;

/**
 *  负责 主页的 M-V接口,
 *  传递消息给 IMainPageView
 */

public interface IMainPageView {
    /** 显示按　Back 退出消息*/
    void showExitToast();
    /**
     * The presenter uses this context to open the live room page.
     */
    Context getContext();
}
