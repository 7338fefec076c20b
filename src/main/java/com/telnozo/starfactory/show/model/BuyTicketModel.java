package com.telnozo.starfactory.show.model;

import java.util.List;

/**
 * Purchase-options reply: a header message with name, description and price, plus the option rows
 * that BuyTicketAdapter shows.
 */
public class BuyTicketModel {
	public Message data;
	public List<Bean> list;

	public static class Message {
		public String desc;
		public String name;
		public String price;
	}

	public static class Bean {
		public int count;
		public String price;
	}
}
