/*
 * Response of the anchor-application status query, wrapping a single status code.
 */
package com.telnozo.starfactory.user.model;

public class ApplyAuthorModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
	public Result result;

	public static class Result {
		public int status;// -1未申请 0审核中 1已通过 2未通过
	}
}
