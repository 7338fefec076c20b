/*
 * Trading hall response: code and message, plus nested sale-record and item types.
 */
package com.telnozo.starfactory.user.model;

public class TradingHallModel {
	public String code;
	public String message;

	public static class TradingHall {
		public String createdAt;
		public String cse_coin;
		public String cse_dayunitprice;
		public String cse_num;
		public String cse_uid;
		/**
		 * Starts as an empty Sale rather than null, so its fields can be read directly.
		 */
		public Sale sale = new Sale();
	}

	public static class Sale {
		public String cl_aid;
		public String cl_id;
		public String cl_name;
	}
}
