package com.base.live.data;

import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserModel;

/**
 * 直播间消息与登录 (SKELETON: issue "Login" writes the connection and the login)
 */
public class RoomMsgHandler {

    private static RoomMsgHandler instance = new RoomMsgHandler();

    public static RoomMsgHandler getInstance() {
        return instance;
    }

    public void init() {
    }

    public void destroy() {
    }

    public UserModel login(String loginType, String id, String pwd) {
        return null;
    }

    public UserModel login(String loginType, String openId, String pwd, String sex, String head, String nickName) {
        return null;
    }

    public long getUserIdLogin() {
        return UserManager.getInstance().getUserId();
    }
}
