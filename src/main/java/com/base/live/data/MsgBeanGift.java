/*
 * Gift message on top of the SendObj header: gift identity, name, image and value, plus count
 * (default 1), speed and limit for the default-type combo animation.
 */
package com.base.live.data;

import java.io.Serializable;

public class MsgBeanGift extends SendObj implements Serializable{
	private static final long serialVersionUID = -6358428353217552730L;
	public int giftId;
	public String giftName;
	public String giftImage;
	public int giftValue;
	/**个数，动画个数*/
	public int count = 1;// defualt类型动画时，连续送礼的个数
	public int animType;
	public int speed;// defualt类型动画时，连续送礼的速度
	public int limit;// defualt类型动画时，连续送礼的速度的限制
}
