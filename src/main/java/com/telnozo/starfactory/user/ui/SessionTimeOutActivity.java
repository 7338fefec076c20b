/*
 * Screen shown when the login has expired; its one button asks the login logic engine obtained
 * from Jarvis to log out, with this activity as context. No other state is kept, so that call is
 * the whole action of the screen.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.view.View;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.logic.Jarvis;

/**
 * 登录过期：重新登录
 */
public class SessionTimeOutActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_session_timeout);
        findViewById(R.id.bt_relogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jarvis.getInstance().createLoginLogicEngine().logout(mContext);
            }
        });
    }
}
