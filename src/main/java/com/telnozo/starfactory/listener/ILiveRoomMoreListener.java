package com.telnozo.starfactory.listener;

/**
 * 直播间更多操作回调
 *
 */
public interface ILiveRoomMoreListener {

    /**
     * 点击更多按钮
     *
     * @param index 按钮编号
     */
    void onMoreClick(int index);
}
