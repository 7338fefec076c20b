/*
 * Paged user-search reply: result wraps one page of Entry items plus total page and item counts,
 * and each Entry summarises a user's profile, live state and follow relation.
 */
package com.base.live.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

import java.util.ArrayList;
import java.util.List;

public class SearchUserModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;

	public Result result;

	public class Result {
		public List<Entry> list = new ArrayList<Entry>();
		public int pageCount;  						// 总页数
		public int totalCount; 						// 总条数
	}

	/**
	 * Entry is declared on SearchUserModel rather than inside Result, although Result's list is
	 * what holds it.
	 */
	public class Entry {
		public String nickname; 					// 用户名称
		public long id; 							// 用户编号
		public String photo; 						// 用户 直播头像
		public int isAnchor; 						// 是否有直播(0没直播 1有直播)
		public int online; 							// 当前是否直播 0 1
		public String sign; 						// 用户签名
		public long fansCount; 						// 粉丝数量
		public long focusCount; 					// 关注数量
		public int relation; 						// 关注关系 0 1
	}
}
