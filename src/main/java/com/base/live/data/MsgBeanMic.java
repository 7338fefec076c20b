/*
 * Co-hosting message between an invitor and an invitee, with both ids and nicknames, a stream url,
 * an image, a timestamp and an orientation flag that defaults to portrait. MsgCallback passes it
 * to the invite, accept, refuse, fail and change callbacks.
 */
package com.base.live.data;

import java.io.Serializable;

/** 主播连麦 */
public class MsgBeanMic implements Serializable {
    private static final long serialVersionUID = 5684887089909337862L;
    
    public long timestamp = 0;
    public boolean portrait = true;
    public String url;
    public long invitorId;// 邀请者id
    public long beinvitorId;// 被邀请者id
    public String invitorNickname;// 邀请者昵称
    public String beinvitorNickname;// 被邀请者昵称
    public String image;
}
