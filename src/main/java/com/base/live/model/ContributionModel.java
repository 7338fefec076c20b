/*
 * Keeps its own code and message fields instead of extending BaseResultSZ; list starts empty
 * rather than null.
 */
package com.base.live.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContributionModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code;
	public String message;
	public List<Entry> list = new ArrayList<Entry>();
	
	public class Entry {
		public long id;						//对方用户编号
		public String nickname;				//对方用户名称
		public int contribution;			//当前用户对该房间内该对方用户贡献值
		public int relation;				//关系 0没关系 1关注
	}
}
