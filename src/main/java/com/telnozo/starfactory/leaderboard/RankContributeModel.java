/*
 * Holder for a contribution ranking list; each bean has uid, nickname, photo, money text and a
 * myfocus flag.
 */
package com.telnozo.starfactory.leaderboard;

import java.util.List;

public class RankContributeModel {
	public List<RankContributeBean> list;

	public static class RankContributeBean {
		public String rd_uid;
		public String rd_nickname;
		public String rd_photo;
		public String rd_money;
		public int myfocus;// 0未关注
	}
}
