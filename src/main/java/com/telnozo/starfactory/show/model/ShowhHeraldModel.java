/*
 * Live-preview list reply: result.list holds previews, each with an anchor id, image, nickname,
 * title and utc time.
 */
package com.telnozo.starfactory.show.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

import java.io.Serializable;
import java.util.List;

public class ShowhHeraldModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;

	public Result result;

	/**
	 * Result and ShowhHeraldBean are inner rather than static classes, so each instance keeps a
	 * hidden reference to its enclosing ShowhHeraldModel. Java serialization writes that reference
	 * along with the instance.
	 */
	public class Result implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<ShowhHeraldBean> list;
	}

	public class ShowhHeraldBean implements Serializable {
		private static final long serialVersionUID = 1L;
		public long anchorId;
		public String image;
		public String nickname;
		public String title;
		public long utc;
	}
}
