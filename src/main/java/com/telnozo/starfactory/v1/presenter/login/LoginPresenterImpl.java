/*
 * Mediates between a login screen and the login model. Each entry point checks its input, shows
 * progress, and starts the model request with an anonymous listener. When the answer arrives, the
 * listener hides progress and then hands the user result to the view. The constructor creates the
 * model itself, so the only input a caller supplies is the view. An accepted request produces one
 * showProgress, and later one hideProgress provided the model calls the listener.
 */
package com.telnozo.starfactory.v1.presenter.login;

import com.telnozo.starfactory.logic.login.ILoginRspListener;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.v1.interfaceview.login.ILoginView;
import com.telnozo.starfactory.v1.model.login.ILoginModel;
import com.telnozo.starfactory.v1.model.login.ILoginModelImpl;

import java.util.Map;

public class LoginPresenterImpl {
    ILoginView loginView;
    ILoginModel loginModel;

    public LoginPresenterImpl(ILoginView loginView) {
        this.loginView = loginView;
        loginModel = new ILoginModelImpl();
    }

    /**
     * Invalid input goes to checkLoginParamsError and no progress is shown, so nothing needs
     * hiding. Only accepted input triggers showProgress and the request.
     */
    public void loginNomal(String phoneNum, String pswStr) {
        ILoginModelImpl.ValidErrorType validErrorType = loginModel.validateLoginParams(phoneNum, pswStr);
        if(validErrorType != null) {
            loginView.checkLoginParamsError(validErrorType);
        }else{
            loginView.showProgress();
            loginModel.loginNomal(phoneNum, pswStr, new ILoginRspListener() {
                @Override
                public void onLoginResult(UserModel userInfo) {
                    // The indicator is hidden first, so it is already gone when checkLoginResult
                    // runs; every channel below keeps the same order.
                    loginView.hideProgress();
                    loginView.checkLoginResult(userInfo);
                }
            });
        }
    }

    public void loginFromWeibo(Map<String, String> data) {
        // Null third-party data is reported as a null result without contacting the model. The QQ
        // and Weixin methods below do the same; Weixin also with an empty map, which its model
        // would drop without an answer.
        if(data==null){
            loginView.checkLoginResult(null);
        }else{
            loginView.showProgress();
            loginModel.loginFromWeibo(data, new ILoginRspListener() {
                @Override
                public void onLoginResult(UserModel userInfo) {
                    loginView.hideProgress();
                    loginView.checkLoginResult(userInfo);
                }
            });
        }
    }

    public void loginFromQQ(Map<String, String> data) {
        if(data==null){
            loginView.checkLoginResult(null);
        }else{
            loginView.showProgress();
            loginModel.loginFromQQ(data, new ILoginRspListener() {
                @Override
                public void onLoginResult(UserModel userInfo) {
                    loginView.hideProgress();
                    loginView.checkLoginResult(userInfo);
                }
            });
        }
    }

    public void loginFromWeixin(Map<String, String> data) {
        if(data==null || data.isEmpty()){
            loginView.checkLoginResult(null);
        }else{
            loginView.showProgress();
            loginModel.loginFromWeixin(data, new ILoginRspListener() {
                @Override
                public void onLoginResult(UserModel userInfo) {
                    loginView.hideProgress();
                    loginView.checkLoginResult(userInfo);
                }
            });
        }
    }
}
