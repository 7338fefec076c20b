package com.telnozo.starfactory.user.model;

public class ApplyAuthorModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
}
