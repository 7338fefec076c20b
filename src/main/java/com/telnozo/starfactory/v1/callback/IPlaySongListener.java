/*
 * Callbacks for playing a karaoke entry and adjusting tone, music volume and microphone levels;
 * changeScenes takes one of the SongScenes values, where NO is the first constant.
 */
package com.telnozo.starfactory.v1.callback;

import com.telnozo.starfactory.v1.activity.room.model.KaraokeModel;

public interface IPlaySongListener {
    void playSong(KaraokeModel.Entry entry);
    void changeScenes(SongScenes scene);
    boolean seekTone(int progress);
    void seekMusicVolume(int progress);
    void seekMicrophone(int progress);
    void restoreKaraokeVolume();

    enum SongScenes {
        NO,
        POPULAR,
        DANCE,
        BLUES,
        CLASSICAL,
        JAZZ,
        SLOW,
        ELECTRONIC,
        ROCK,
        COUNTRY
    }
}
