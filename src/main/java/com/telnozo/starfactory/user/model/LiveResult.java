/*
 * Live-status response; the nested Result is Serializable too, since the serializable outer class
 * holds it as a field.
 */
package com.telnozo.starfactory.user.model;

public class LiveResult extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
	public Result result;

	public static class Result implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		public int status;// 1直播
		public String url;
	}
}
