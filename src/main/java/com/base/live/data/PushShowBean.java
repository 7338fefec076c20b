/*
 * Display state for a pushed banner or gift notice: sender, text pieces (prefix, msg, unit),
 * counts, icon, show and full-screen flags, and gift id, name, animation type, limit and speed for
 * combo display. Strings start empty and the numeric fields at zero.
 */
package com.base.live.data;

import java.io.Serializable;

public class PushShowBean extends SendObj implements Serializable{
	private static final long serialVersionUID = -3754435742895858696L;
	public int type;
	public int userId = 0;
	public String userName = "";
	public String msg = "";
	public String head = "";
	public String prefix = "";
	public String unit = "";
	public int count = 0;
	public String icon = "";
	public boolean isShow = false;
	public boolean isShowFullScreen = false;
	public boolean isAddition;// 加法
	public long dissmissTimes;
	public int currentNumber;
	public int lastDissmissNumber;
	public int p_totalCount;// 礼物个数显示
	/**礼物ID*/
	public int giftId;
	/** 礼物名称 */
	public String giftName;
	public int animType;
	public int limit;
	/**连送耗费多少次表示显示*/
	public int speed;
}
