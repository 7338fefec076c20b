/*
 * Landscape user card: passing portrait false makes the parent slide it in from the right, half
 * the screen wide and full height.
 */
package com.base.live.horizontal;

import android.app.Activity;
import android.view.View;

import com.base.live.MsgInputListener;
import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.listener.UserCtrlFromPrivaterLetter;

/**
 * 横屏的用户卡片：从右边弹出，占半屏
 */
public class UserCtrl extends com.base.live.vertical.UserCtrl {

    public UserCtrl(Activity activity, View showParent, RoomMsgHandler msgHandler, MsgInputListener msgInputListener,
                    boolean isAnchor, UserCtrlFromPrivaterLetter privaterLetter) {
        super(activity, showParent, msgHandler, msgInputListener, isAnchor, privaterLetter, false);
    }
}
