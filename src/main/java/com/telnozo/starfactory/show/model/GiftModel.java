/*
 * Parsed gift-list reply: each entry carries an id, a name, an integer price, an image and a type
 * flag.
 */
package com.telnozo.starfactory.show.model;

import java.util.List;

/**
 * 礼物列表（get-gift-list，启动时存入InitParam）
 */
public class GiftModel {
	public List<Data> data;

	public static class Data {
		public int id;
		public String name;
		public int price;
		public String image;
		/** 1满屏礼物 */
		public int type;
	}
}
