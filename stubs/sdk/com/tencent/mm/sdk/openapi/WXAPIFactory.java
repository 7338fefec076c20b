/*
 * Stand-in for the WeChat SDK's factory and for the WeChat app: sendReq signs in as the account the
 * stand-in server holds for this device (oauth/authorize?platform=weixin) and returns the auth code to
 * the app's <package>.wxapi.WXEntryActivity, as the WeChat app does.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                // Always true here, unlike the WeChat SDK, which checks that WeChat is installed.
                return true;
            }

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // The request is never read and any request becomes a sign-in, unlike the WeChat
                // SDK, which hands the given request to the WeChat app.
                new Thread() {
                    @Override
                    public void run() {
                        Map<String, String> data = UMShareAPI.fetch("oauth/authorize?platform=weixin");
                        String pkg = context.getPackageName();
                        final Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                                .putExtra("errCode", data == null ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK)
                                .putExtra("code", data == null ? null : data.get("code"));
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(intent);
                            }
                        });
                    }
                }.start();
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_AUTH_DENIED);
                resp.code = intent.getStringExtra("code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
