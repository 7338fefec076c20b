/*
 * Response type exposing just the inherited retcode and retmsg fields.
 */
package com.telnozo.starfactory.user.model;

public class FieldControlledEntry extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
}
