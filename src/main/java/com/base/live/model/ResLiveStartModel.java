/*
 * Reply to starting a live broadcast, with the push URL, server id, address, port and a timestamp.
 */
package com.base.live.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

public class ResLiveStartModel extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
	public Entry result;
	
	public class Entry {
		public long timestamp;
		public String pushUrl;			//推流直播Url
		public String cdsId;			//编号
		public String cdsIP;			//CDS推流服务器ip
		public int cdsPort;				//CDS推流服务器端口
	}
}
