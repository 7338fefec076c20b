/*
 * Notice list response: a code plus entries with id, title, content, creation time and read
 * status.
 */
package com.telnozo.starfactory.notice;

import java.util.List;

public class NoticeModel {
	public int code;
	public List<Entry> list;

	public static class Entry {
		public String mr_id;
		public String title;
		public String content;
		public long createdat;// 秒
		public int status;// 0未读 1已读
	}
}
