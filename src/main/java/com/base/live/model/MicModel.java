/*
 * Lists users on the mic, each with id, nickname and photo; result starts as an empty list.
 */
package com.base.live.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

import java.util.ArrayList;
import java.util.List;

public class MicModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
	public List<Entry> result = new ArrayList<Entry>();
	
	public class Entry {
		public long id;
		public String nickname;
		public String photo;
	}
}
