package com.telnozo.starfactory.user.model;

/**
 * Adds no fields to BaseResultSZ, so only retcode and retmsg are parsed.
 */
public class FansModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
}
