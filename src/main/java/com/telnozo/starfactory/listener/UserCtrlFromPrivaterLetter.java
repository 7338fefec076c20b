/*
 * Single-event callback interface whose one method receives a RoomBean.
 */
package com.telnozo.starfactory.listener;

import com.base.live.data.RoomBean;

public interface UserCtrlFromPrivaterLetter {

    void showPrivateLetter(RoomBean bean);
}
