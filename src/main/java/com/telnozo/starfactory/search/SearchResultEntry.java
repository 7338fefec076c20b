/*
 * Serializable response shape for the get-search-keyword request in SearchUtils: a code, a message
 * and a list of entries, each of which can carry nested capital, show and chips records. Most
 * amounts and counts in the nested records are kept as strings.
 */
package com.telnozo.starfactory.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResultEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;

	public String message;

	/**
	 * Starts as an empty list, so a new instance has a non-null list until it is replaced.
	 */
	public List<Entry> list = new ArrayList<Entry>();

	/**
	 * A non-static inner class, so serializing an Entry also serializes its enclosing
	 * SearchResultEntry; the same holds for the three nested records.
	 */
	public class Entry implements Serializable {

		private static final long serialVersionUID = 1L;

		public int id;

		public int type;

		public String name;

		public String img;

		public String url;

		public String status;

		public CapitalEntry capital;
		
		public long createdat;//开始时间
		
		public ShowEntry show;//用户

		public ChipEntry chips;

		public class CapitalEntry implements Serializable {

			private static final long serialVersionUID = 1L;

			public String cl_coin;// 总价;

			public String cl_dayunitprice;// 每天资本
			
			public String cl_unitprice;
		}

		public class ChipEntry implements Serializable {

			private static final long serialVersionUID = 1L;

			public String c_coin;// 送出的金币数

			public String c_has_coin;// 剩余的金币数

			public String c_has_support;// 支持人数
			
			public long begintime;// 开始时间;
			
			public long endtime;// 结束时间;

		}
		
		public class ShowEntry implements Serializable {

			private static final long serialVersionUID = 1L;

			public String nickname;// 昵称

			public String onlive;// 是否直播

			public String onlineusers;// 在线人数
			
			public String uid;// 用户id

		}
	}
}
