/*
 * PopupWindow whose content is inflated from a layout, with size and animation fixed at
 * construction. show places it on showParent's window at the stored gravity with no offset.
 */
package com.base.player.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 播放界面上的弹出层：内容来自布局，在showParent上按gravity弹出
 */
public class PlayerCtrlPopWnd extends PopupWindow {

    private View mVShowParent;
    private int mGravity;

    public PlayerCtrlPopWnd(View showParent, int layoutResId, int animStyle, int gravity, int width, int height) {
        super(LayoutInflater.from(showParent.getContext()).inflate(layoutResId, null), width, height);
        mVShowParent = showParent;
        mGravity = gravity;
        setAnimationStyle(animStyle);
    }

    public void show() {
        showAtLocation(mVShowParent, mGravity, 0, 0);
    }
}
