/*
 * Room and anchor snapshot: identity and images, play, live and like counters, follow and online
 * state, and the viewer's mute and kick-out timers.
 */
package com.base.live.data;

import java.io.Serializable;

public class RoomBean implements Serializable {
    private static final long serialVersionUID = -3711011918452638181L;

    /**
     * These are the values held by focus, which is tracked separately from the focused boolean.
     */
    public static final int FOCUS_NULL = 0;// 未关注
    public static final int FOCUS_ED = 1;// 已关注
    public static final int FOCUS_ALL = 2;// 互相关注

    public long id;
    public String anchorName;
    public String head;
    public String signature;
    public String roomName;
    public String image;
    public String addr;
    public String url;
    public long playCount;
    public long liveCount;
    public long zanCount;
    public long utc;// 开始时间
    public String acId;
    public boolean isLive = false;
    public boolean focused = false;
    public boolean zaned = false;
    public int admin;

    public int focus;// 关注状态
    public int contribution = 0;// 贡献值
    public boolean online = false;// 是否在线
    public int onlineCount;
    public int sex = 0;// 0: 未知2: 男 1: 女
    public int fansCount;

    public int userShutupDuration; // 禁言时间
    public int userShutupRestTime;// 距离多久后能再发言
    public int userGetOutRestTime;// 距离多久后能再进来
    public long userShutupUtc;//禁言时间
}
