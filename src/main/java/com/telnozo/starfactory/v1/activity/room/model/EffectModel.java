/*
 * Serializable holder pairing an IPlaySongListener song scene with an effect name. The constructor
 * sets both, and mPostion stays 0 until a caller assigns it.
 */
package com.telnozo.starfactory.v1.activity.room.model;

import com.telnozo.starfactory.v1.callback.IPlaySongListener;

import java.io.Serializable;

public class EffectModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public EffectModel(IPlaySongListener.SongScenes songScenes,String effectName)
	{
		mSongScenes=songScenes;
		mEffectName=effectName;
	}
	public IPlaySongListener.SongScenes mSongScenes;
	public String mEffectName;
	public int mPostion;//记录位置
}
