/*
 * Lets the WeChat SDK dispatch the incoming intent, which calls onResp. onResp broadcasts
 * "user_receive_weixin_code" with type "login", a success flag and the auth code, then closes the
 * activity.
 */
package com.telnozo.factory.shanxi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权回调：把授权结果广播给登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("user_receive_weixin_code");
        intent.putExtra("type", "login");
        intent.putExtra("success", resp.errCode == BaseResp.ErrCode.ERR_OK);
        // Every response is read as an authorization response to get its code.
        intent.putExtra("code", ((SendAuth.Resp) resp).code);
        sendBroadcast(intent);
        finish();
    }
}
