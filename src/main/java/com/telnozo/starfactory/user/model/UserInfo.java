/*
 * Profile of a user, including login token and follow counts; Serializable so it can be put in a
 * Bundle or Intent.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String nickname;
	public String phone;
	public int sex;
	public String photo;
	public String token;
	public int identity;// 99及以上为主播
	public String sign;
	public int fansCount;
	public int focusCount;
}
