package com.telnozo.starfactory.show.model;

import java.util.List;

/**
 * Pairs one live entry or a list of replay entries with the type flag saying which applies.
 */
public class AttentionShowModel {
	public int type;// 1直播 2回放 -1无数据
	public ShowModelBCS.Model.Entry liveEntry;
	public List<ShowModelBCS.Model.Entry> recordList;
}
