/*
 * Profit list response; each entry holds name, profit amount, rate, a count and creation time.
 */
package com.telnozo.starfactory.user.model;

import java.util.List;

public class ArtcapitalProfitModel {
	public List<Entry> list;

	public static class Entry {
		public String ac_name;
		public String acp_profit_money;
		public String acp_profit_rate;
		public int act_num;
		public long createdat;// 秒
	}
}
