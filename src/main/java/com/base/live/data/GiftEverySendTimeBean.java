/*
 * Pairs a send count with a speed (time-taken) value; both default to zero.
 */
package com.base.live.data;

import java.io.Serializable;

public class GiftEverySendTimeBean implements Serializable{
	private static final long serialVersionUID = -8378415489487443537L;
	/**
	 *次数
	 */
	public int count;
	/**
	 * 速度，耗时；
	 */
	public int speed;
}
