/*
 * Serializable response shape for getSearchUserRoom: retcode and retmsg, then a result page with
 * counts and a list of user entries holding id, relation, identity, avatar, nickname and follow
 * and fan counts.
 */
package com.telnozo.starfactory.search;

import java.io.Serializable;
import java.util.List;

public class SearchUserModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public int retcode;
	public String retmsg;
	public Model result;

	public class Model implements Serializable {

		private static final long serialVersionUID = 1L;

	 public int pageCount;
	 public int totalCount;
	 public List<Entry> list;

		public class Entry implements Serializable {

			private static final long serialVersionUID = 1L;

			public long id;
			public int relation;
			public int identity;
			public String photo;
			public String nickname;
			public long focusCount;
			public long fansCount;

		}
	}

}
