package com.telnozo.starfactory.show.model;

/**
 * Reply status holder: a numeric code plus a message text.
 */
public class BaseResult {
	public int code;
	public String message;
}
