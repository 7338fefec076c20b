/*
 * Defines no fields of its own; only retcode and retmsg exist.
 */
package com.telnozo.starfactory.user.model;

public class UserPresentListEntry extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
}
