/*
 * Callback interface with three giftChange overloads, told apart by their arguments: one gift, one
 * gift plus an int position, or a map from Integer keys to gifts.
 */
package com.telnozo.starfactory.listener;

import com.telnozo.starfactory.show.model.GiftModel;

import java.util.Map;

public interface OnGiftListener {
    /**
     * 全局礼物改变
     *
     * @param gift
     */
    void giftChange(GiftModel.Data gift);

    /**
     * animation中礼物改变
     * position:动画位置
     *
     * @param gift
     */
    void giftChange(GiftModel.Data gift, int position);

    /**
     * 礼物播放次数
     */
    void giftChange(Map<Integer, GiftModel.Data> showGifList);
}
