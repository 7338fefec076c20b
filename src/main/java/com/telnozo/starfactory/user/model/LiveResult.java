package com.telnozo.starfactory.user.model;

public class LiveResult extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
}
