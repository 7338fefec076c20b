package com.telnozo.starfactory.leaderboard;

import com.telnozo.starfactory.user.model.BaseResultSZ;

import java.util.List;

public class RankLiveModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;

	public Result result;

	public static class Result {
		public List<Entry> list;
	}

	public static class Entry {
		public long id;
		public String nickname;
		public String photo;
		public long count;
	}
}
