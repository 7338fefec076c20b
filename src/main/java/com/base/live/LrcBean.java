/*
 * Holds one lyric sentence with its scroll start and end times, plus further entries in kscs.
 */
package com.base.live;

import java.util.List;

/**
 * 歌词数据
 */
public class LrcBean {

	/** 歌词内容*/
	public String sentence;
	/** 歌词开始滚动的时间*/
	public long startTime;
	/** 歌词滚动结束的时间*/
	public long endTime;
	
	public List<LrcBean> kscs ;
	
}
