/*
 * Static live-module settings: the upload protocol name, a zero anchor-close delay, the live-room
 * host taken from Urls.getWGHost, and a fixed user.
 */
package com.base.live.data;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.user.model.UserInfo;

public class Parameter {
    public static final String LIVE_UPLOAD_PROTOCOL = "rtmp";

    public static final int ANCHOR_CLOSE_DELAY = 0;

    public static String getLiveRoomServerWidthPort1() {
    	return Urls.getWGHost();
    }

    /**
     * Builds a new UserInfo on every call with a fixed id and nickname, so callers can change it
     * freely.
     */
    public static UserInfo getUserInfo() {
        UserInfo bean = new UserInfo();
        bean.id = "1453786116";
        bean.nickname = "demo_user";
        return bean;
    }
}
