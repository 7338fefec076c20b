/*
 * Callbacks that the login presenter drives: showProgress before a request, then hideProgress
 * followed by checkLoginResult when the model answers, or checkLoginParamsError for rejected
 * input.
 */
package com.telnozo.starfactory.v1.interfaceview.login;

import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.v1.model.login.ILoginModelImpl;

/**
 *  负责登录 P-V接口
 * notes:登录视图层
 */

public interface ILoginView {
    void checkLoginResult(UserModel load);
    void checkLoginParamsError(ILoginModelImpl.ValidErrorType validErrorType);
    void showProgress();
    void hideProgress();
}
