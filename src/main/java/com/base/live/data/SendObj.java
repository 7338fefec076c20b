/*
 * Common header for live-room messages: session, type, timestamp, sender and receiver, nickname
 * and avatar, plus the colour and background resources used to render the message. sessionId
 * starts at -1 and the resources default to the first message style.
 */
package com.base.live.data;

import com.telnozo.factory.shanxi.R;

import java.io.Serializable;

public abstract class SendObj implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public int sessionId = -1;
    public int msgType;
    public long utcMs;
    public long receiverId;
    public long userId;
    public String nickname;
    public String head;// 头像
    public int textcolorResId1 = R.color.msg_text_color_1;// 昵称颜色
    public int textcolorResId2 = R.color.msg_text_color_2;// 信息颜色
    
    public int bgResId = R.drawable.livemsg_bg_1; // 背景图

}
