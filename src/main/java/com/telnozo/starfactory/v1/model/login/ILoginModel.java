/*
 * Login operations that the presenter calls: phone login, three third-party logins that each take
 * the platform's user-info map, and a validator that returns null when the number and password are
 * acceptable. Results arrive through the listener.
 */
package com.telnozo.starfactory.v1.model.login;

import com.telnozo.starfactory.logic.login.ILoginRspListener;

import java.util.Map;

public interface ILoginModel {
    void loginNomal(String phoneNum, String pswStr,ILoginRspListener onLoginResposListener);

    void loginFromWeibo(Map<String, String> data,ILoginRspListener onLoginResposListener);

    void loginFromQQ(Map<String, String> data,ILoginRspListener onLoginResposListener);

    void loginFromWeixin(Map<String, String> data,ILoginRspListener onLoginResposListener);

    ILoginModelImpl.ValidErrorType validateLoginParams(String phoneNum, String pswStr);
}
