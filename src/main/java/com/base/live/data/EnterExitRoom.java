/*
 * Room enter or leave message: adds room and user ids to the SendObj header, with reConnect
 * defaulting to false.
 */
package com.base.live.data;

import java.io.Serializable;

public class EnterExitRoom extends SendObj implements Serializable {
    private static final long serialVersionUID = 5625081804204450637L;
    
    public boolean reConnect = false;
    
    public long roomId;// 直播间ID
    public long userId;// 用户ID
}
