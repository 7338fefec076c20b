package com.telnozo.starfactory.show.model;

public class GiftModel {

	public static class Data {
	}
}
