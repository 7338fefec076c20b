/*
 * Callback that gets the position of the tapped item in a bottom choice popup.
 */
package com.telnozo.starfactory.listener;

/**
 * 底部选择弹窗的点击回调
 */
public interface IChoosePopClickSectionListener {
    void onClickListener(int position);
}
