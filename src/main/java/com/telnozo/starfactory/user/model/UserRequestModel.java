/*
 * Request payload with login type, id, password and profile fields, all Strings, including sex.
 */
package com.telnozo.starfactory.user.model;

import java.io.Serializable;

public class UserRequestModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String loginType;
	public String id;
	public String password;
	public String sex;
	public String photo;
	public String nickname;
}
