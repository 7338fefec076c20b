/*
 * Paged live-list reply returned by the ShowDataUtilsVolley list requests. result holds a list of
 * entries, and each entry describes one live or replayed room with its anchor, counts and
 * addresses.
 */
package com.telnozo.starfactory.show.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

import java.io.Serializable;
import java.util.List;

public class ShowModelBCS extends BaseResultSZ {
	private static final long serialVersionUID = 1L;

	public Model result;

	/**
	 * The nested classes are Serializable with fixed ids, so the reply and its entries can be
	 * passed through Intent extras or Bundles.
	 */
	public static class Model implements Serializable {
		private static final long serialVersionUID = 1L;

		public List<Entry> list;

		/**
		 * Because the class is static, entries can be created and serialized without an enclosing
		 * ShowModelBCS instance.
		 */
		public static class Entry implements Serializable {
			private static final long serialVersionUID = 1L;

			public String id;
			public long anchorId;
			public String anchorName;
			public String roomName;
			public String title;
			public String image;
			public String photo;
			public String url;
			public String sign;
			public String liveaddr;
			public String acId;
			public int status;// 1直播 0、2回放
			public int onlineCount;
			public long watchCount;
			public long goodCount;
			public long cur_good_count;
			public long playCount;
			public int fansCount;
			public long utc;
			public int focus;
		}
	}
}
