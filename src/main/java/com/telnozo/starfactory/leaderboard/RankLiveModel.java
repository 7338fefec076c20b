/*
 * Live ranking response: BaseResultSZ fields plus result.list, whose entries extend
 * ShowModelBCS.Model.Entry with a long count that each row shows.
 */
package com.telnozo.starfactory.leaderboard;

import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.user.model.BaseResultSZ;

import java.util.List;

public class RankLiveModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;

	public Result result;

	public static class Result {
		public List<Entry> list;
	}

	public static class Entry extends ShowModelBCS.Model.Entry {
		private static final long serialVersionUID = 1L;

		public long count;
	}
}
