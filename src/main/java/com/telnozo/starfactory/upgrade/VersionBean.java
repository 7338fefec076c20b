/*
 * Version-check response: status code plus latest version details and download URL.
 */
package com.telnozo.starfactory.upgrade;

public class VersionBean {
	public int code;
	public Bean data;

	public static class Bean {
		public String verson;
		public int force;// 1强制更新
		public String description;
		public String downloadUrl;
	}
}
