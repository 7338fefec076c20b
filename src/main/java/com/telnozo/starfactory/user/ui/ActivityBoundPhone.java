/*
 * Binds a phone number to the logged-in account, reusing ActivityPhoneCode's phone-and-code form
 * with the password field hidden. After a successful bind, onDone saves the number into the cached
 * UserInfo and, when opened from login, continues to the main screen.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.view.View;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserInfo;

/**
 * 绑定手机
 */
public class ActivityBoundPhone extends ActivityPhoneCode {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.string.ui_bound_phone, R.string.ui_bound_phone);
        et_password.setVisibility(View.GONE);
    }

    @Override
    protected void sendCode(String phone) {
        UserUtilVolley.getVerifyCode(UserManager.getInstance().getUserId(), phone, mContext, result(R.string.ui_code_sent, false));
    }

    @Override
    protected void submit(String phone, String code, String password) {
        UserUtilVolley.boundPhone(UserManager.getInstance().getUserInfo().id, phone, code, mContext, result(R.string.ui_bound_ok, true));
    }

    @Override
    protected void onDone() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Takes the number from the input field, so it must still hold the bound number when
        // onDone runs.
        userInfo.phone = et_phone.getText().toString();
        UserManager.getInstance().updateUserInfo(userInfo);
        // fromLogin is false unless the launching Intent sets it.
        if (getIntent().getBooleanExtra("fromLogin", false)) {
            JumpMethod.jumpToMain(this);
        }
        finish();
    }
}
