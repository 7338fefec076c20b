/*
 * User profile response: BaseResultSZ status fields plus a UserInfo result.
 */
package com.telnozo.starfactory.user.model;

public class UserModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
	public UserInfo result;
}
