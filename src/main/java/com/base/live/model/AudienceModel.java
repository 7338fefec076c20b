/*
 * Holds one audience member's live-room profile as a single Entry in result, next to whatever
 * BaseResultSZ contributes.
 */
package com.base.live.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

public class AudienceModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
	public Entry result;
	
	/**
	 * Entry is a non-static inner class, so each instance belongs to an enclosing AudienceModel.
	 */
	public class Entry {
		public long id;						//编号
		public String photo;				//直播间照片url
		public long playCount;				//观看人数
		public long goodCount;				//点赞次数
		public String addr;					//地区
		public String nickname;				//名称
		public int isMyFocus;				//是否关注(0没关注 1已关注)
		public String sign;					//用户签名
		public int fansCount;				//粉丝数
		public int admin;
	}
}
