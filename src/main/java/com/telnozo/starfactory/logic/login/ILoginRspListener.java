/*
 * Callback that gets the UserModel produced by a login attempt.
 */
package com.telnozo.starfactory.logic.login;

import com.telnozo.starfactory.user.model.UserModel;

/**
 * 登录结果回调
 */
public interface ILoginRspListener {
    void onLoginResult(UserModel userInfo);
}
