/*
 * Mute notice for one user in one room: the muted user and room ids, a millisecond timestamp and
 * the mute length in seconds.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanShutUp implements Serializable {
    private static final long serialVersionUID = 5696877627945408937L;
    
	public long userId;                // 禁言用户id
	public long roomId;                 // 房间id
	public long utcMs;
	public int durationSecond;          // 禁言时长
	
}
