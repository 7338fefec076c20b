/*
 * Plain holder with type, name, id and count fields.
 */
package com.telnozo.starfactory.leaderboard;

public class RankModel {
	public int type;
	public String name;
	public int id;
	public int count;
}
