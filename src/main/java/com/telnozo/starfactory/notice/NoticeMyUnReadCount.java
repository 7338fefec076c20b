/*
 * Unread notice reply; NoticeEngine uses count only when code is 200.
 */
package com.telnozo.starfactory.notice;

public class NoticeMyUnReadCount {
	public int code;
	public int count;
}
