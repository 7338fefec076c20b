/*
 * A BaseResultSZ subtype with no extra fields beyond retcode and retmsg.
 */
package com.telnozo.starfactory.user.model;

public class InvitModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
}
