/*
 * Registration screen on top of the phone-code base: it requests a code, submits phone, code and
 * password, and on a successful reply announces success on the EventBus and closes.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.user.logic.UserUtilVolley;

import de.greenrobot.event.EventBus;

/**
 * 注册
 */
public class ActivityRegister extends ActivityPhoneCode {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(R.string.ui_register, R.string.ui_register);
    }

    @Override
    protected void sendCode(String phone) {
        // The literal arguments here and in submit are passed through as given; the code-sent
        // reply passes done as false, so the screen stays open.
        UserUtilVolley.getSMSVerify("1", phone, mContext, result(R.string.ui_code_sent, false));
    }

    @Override
    protected void submit(String phone, String code, String password) {
        UserUtilVolley.userRegister("2", phone, password, "", "", code, "", mContext, result(R.string.ui_register_ok, true));
    }

    @Override
    protected void onDone() {
        EventBus.getDefault().post(new EventAction(null, "e_message_register_success"));
        finish();
    }
}
