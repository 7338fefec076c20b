/*
 * JSON-shaped holder for a list of entries, each with id, name, price, two count strings, a status
 * code and a url.
 */
package com.telnozo.starfactory.chip.model;

import java.util.List;

public class CapitalEntry {
	public List<Entry> list;

	public static class Entry {
		public String ac_id;
		public String ac_name;
		public String ac_price;
		public String ac_num;
		public String ac_has_num;
		public int ac_status;// 0预热 1募集中 2已结束
		public String url;
	}
}
