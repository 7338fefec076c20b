/*
 * Minimal response shape with an integer code and a message string.
 */
package com.telnozo.starfactory.user.model;

public class BaseResultEntry {
	public int code;
	public String message;
}
