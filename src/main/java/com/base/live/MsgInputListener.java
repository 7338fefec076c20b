/*
 * Callback the user card uses to put a reply to a nickname into the input box.
 */
package com.base.live;

/**
 * 用户卡片的“回复”：把@昵称放进直播间的输入框
 */
public interface MsgInputListener {
    void reply(String nickname);
}
