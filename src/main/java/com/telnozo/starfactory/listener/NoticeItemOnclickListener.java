/*
 * Callback interface with three events, two kinds of item click and a long click, each carrying
 * the affected MsgBeanChat.
 */
package com.telnozo.starfactory.listener;

import com.base.live.data.MsgBeanChat;

public interface NoticeItemOnclickListener {

    void itemOnclickFromStranger(MsgBeanChat msgBeanChat);

    void itemOnclickFromChart(MsgBeanChat msgBeanChat);

    void longClickItem(MsgBeanChat msgBeanChat);
}
