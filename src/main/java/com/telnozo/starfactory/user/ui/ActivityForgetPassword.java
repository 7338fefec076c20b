/*
 * Resets a password through the shared phone-and-code form: sendCode requests an SMS code, submit
 * sends phone, new password and code, and onDone simply closes the screen.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

/**
 * 忘记密码
 */
public class ActivityForgetPassword extends ActivityPhoneCode {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.string.ui_forget_password, R.string.confirm);
    }

    @Override
    protected void sendCode(String phone) {
        UserUtilVolley.getSMSVerify("2", phone, mContext, result(R.string.ui_code_sent, false));
    }

    @Override
    protected void submit(String phone, String code, String password) {
        // The argument order here is phone, password, code, unlike submit's phone, code, password.
        UserUtilVolley.forgetPwd(phone, password, code, mContext, result(R.string.ui_forget_ok, true));
    }

    @Override
    protected void onDone() {
        finish();
    }
}
