/*
 * Payload for room broadcasts such as kick-out, user join and user leave, holding sender,
 * receiver, room and timestamp; sessionId starts at -1.
 */
package com.base.live.data;

import java.io.Serializable;

public class GeneralBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int sessionId = -1;
    public long utcMs;
    public long receiverId;
    public long userId;
    public String nickname;
    public String head;
    public long roomId;// 直播间ID
}
