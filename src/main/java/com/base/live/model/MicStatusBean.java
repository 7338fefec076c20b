/*
 * Carries a room's mic state: push server address and port, playback URL and a status code.
 */
package com.base.live.model;

import com.telnozo.starfactory.user.model.BaseResultSZ;

public class MicStatusBean extends BaseResultSZ {
	private static final long serialVersionUID = 1L;
	public Entry result;
	
	public class Entry {
		public String cdsIp;		//推送地址
		public int cdsPort;			//推送端口
		public String url;			//观众端播放地址，也是录像地址
		public int status;			//0关闭麦 1打开麦 2小窗口
	}
}
