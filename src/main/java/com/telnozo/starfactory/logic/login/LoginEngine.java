/*
 * Implements the login interface by running blocking logins on background threads and reporting
 * the outcome to a listener on the UI thread. Both send methods pass their arguments as a String
 * varargs array to an AsyncTask. Its doInBackground first stores them through
 * UserManager.updateLoginParams and then calls RoomMsgHandler.login. logout clears that stored
 * state and returns to the login screen.
 */
package com.telnozo.starfactory.logic.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.base.live.data.RoomMsgHandler;
import com.telnozo.starfactory.logic.AppActivityManager;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.user.model.UserRequestModel;
import com.telnozo.starfactory.v1.activity.login.ActivityLogin;

import java.util.concurrent.Executors;

public class LoginEngine implements ILoginEngine {
	
    @Override
    public void sendLoginRequestByTelephone(final String userName, final String pwd,
                                            final String loginType, ILoginRspListener loginRspListener) {

        // Each call creates a new cached thread pool, so concurrent logins do not wait in
        // AsyncTask's default serial queue. The loginType argument is not passed on: the task
        // receives TYPE_PHONE as its third value, in the order name, password, type that LoginTask
        // reads.
        new LoginTask(loginRspListener)
        {}.executeOnExecutor(Executors.newCachedThreadPool(),   //开启线程池，并发处理
                userName, pwd, TYPE_PHONE);
    }

    @Override
    public void sendLoginRequestByThird(final String openId, final String sex,
                                        final String head, final String nickName,
                                        final String loginType, ILoginRspListener loginRspListener) {


        // Unlike the phone task, the type comes first here: type, openId, sex, head, nickName,
        // matching the indexes read in LoginFromQQWeixinTask.
        new LoginFromQQWeixinTask(loginRspListener)
        {}.executeOnExecutor(Executors.newCachedThreadPool(),//开启线程池，并发处理
                            loginType, openId, sex, head, nickName);
    }

    @Override
    public void logout(Context context) {
        // Clears the stored user and login params, closes the tracked activities, then opens the
        // login screen from the caller's context, which must still be able to start activities.
        UserManager.getInstance().deleteUserInfo();
        UserManager.getInstance().updateLoginParams(null);
        AppActivityManager.getInstance().popAllActivity();
        Intent intent = new Intent(context, ActivityLogin.class);
        context.startActivity(intent);
    }



    /**
     * 使用手机号登录.
     */
    private class LoginTask extends AsyncTask<String, Void, UserModel> {
        private ILoginRspListener loginRspListener;
        public LoginTask(ILoginRspListener loginRspListener){
            this.loginRspListener = loginRspListener;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final UserModel userInfo) {
            super.onPostExecute(userInfo);
            if (loginRspListener != null) {
                // The login result is passed on unchanged; without a listener it is dropped.
                loginRspListener.onLoginResult(userInfo);
            }
        }

        @Override
        protected UserModel doInBackground(String... params) {
            UserRequestModel loginParams = new UserRequestModel();
            loginParams.loginType = params[2];
            loginParams.id = params[0];
            loginParams.password = params[1];
            // The params are saved before the network login, so they stay stored even if the login
            // fails.
            UserManager.getInstance().updateLoginParams(loginParams);
            UserModel userInfo = RoomMsgHandler.getInstance().login(params[2], params[0], params[1]);
            return userInfo;
        }
    }

    /**
     * 使用第三方账号登录
     */
    private class LoginFromQQWeixinTask extends AsyncTask<String, Void, UserModel> {

        private ILoginRspListener loginRspListener;
        public LoginFromQQWeixinTask(ILoginRspListener loginRspListener){
            this.loginRspListener = loginRspListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final UserModel userInfo) {
            super.onPostExecute(userInfo);
            if (loginRspListener != null) {
                loginRspListener.onLoginResult(userInfo);
            }
        }

        @Override
        protected UserModel doInBackground(String... params) {
            String loginType = params[0];
            String openId =  params[1];
            String sex =  params[2];
            String head =  params[3];
            String nickName =  params[4];

            UserRequestModel loginParams = new UserRequestModel();
            loginParams.loginType = loginType;
            // The third-party openId takes the place of the account id.
            loginParams.id = openId;
            loginParams.sex = sex;
            loginParams.photo = head;
            loginParams.nickname = nickName;
            UserManager.getInstance().updateLoginParams(loginParams);
            UserModel userInfo = RoomMsgHandler.getInstance()
                    .login(loginType, openId, "", sex, head, nickName);
            return userInfo;
        }
    }
}
