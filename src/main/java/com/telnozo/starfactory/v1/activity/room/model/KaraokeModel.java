/*
 * Result model extending BaseResultSZ that carries a Result holding a list of song Entry records.
 * Gson annotations map the s_-prefixed keys onto readable field names.
 */
package com.telnozo.starfactory.v1.activity.room.model;

import com.google.gson.annotations.SerializedName;
import com.telnozo.starfactory.user.model.BaseResultSZ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KaraokeModel extends BaseResultSZ implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static class Entry implements Serializable
	{
		@SerializedName("s_id")
		public String id;
		@SerializedName("s_name")
		public String songName;
		@SerializedName("s_singer")
		public String singerName;
		@SerializedName("s_duration")
		public String songTime;
		@SerializedName("s_size")
		public long songSize;
		public String rate;
		public String s_lyrices_type;
		public String localSongUri;
		public String locallyricsUri;
		public int status;
		public long hasDownloadSize;
		public int progress;
	}
	
	public class Result implements Serializable
	{
		/**
		 * Starts as an empty list, so a Result built by its constructor never holds a null list.
		 */
		public List<Entry> list=new ArrayList<Entry>();
	}
	
	public Result result;
}
