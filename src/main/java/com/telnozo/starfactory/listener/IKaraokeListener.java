/*
 * Callback interface that reports a plain click and a long click on one KaraokeModel entry.
 */
package com.telnozo.starfactory.listener;

import com.telnozo.starfactory.v1.activity.room.model.KaraokeModel;

public interface IKaraokeListener {
    void karaokeItemClick(KaraokeModel.Entry item);

    void longClick(KaraokeModel.Entry entry);
}
