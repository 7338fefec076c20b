/*
 * Inherits retcode and retmsg from BaseResultSZ and declares nothing else.
 */
package com.telnozo.starfactory.user.model;

public class FieldControlledSearchEntry extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
}
