/*
 * Carries only the inherited retcode and retmsg of a BaseResultSZ response.
 */
package com.telnozo.starfactory.user.model;

public class ModifyPwdModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
}
