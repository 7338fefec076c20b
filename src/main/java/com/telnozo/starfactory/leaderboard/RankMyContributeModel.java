/*
 * Holds a code and, in data, the caller's own ranking and money text.
 */
package com.telnozo.starfactory.leaderboard;

public class RankMyContributeModel {
	public int code;
	public Result data;

	public static class Result {
		public int rd_ranking;
		public String rd_money;
	}
}
