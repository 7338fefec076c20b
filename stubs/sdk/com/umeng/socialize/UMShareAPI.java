/* Stand-in for the Umeng share SDK's UMShareAPI: QQ/Sina sign-in answered by the stand-in server's oauth/ paths (the account signed in on this device), on the main thread. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelperUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();
    private final Map<SHARE_MEDIA, String> tokens = new HashMap<SHARE_MEDIA, String>();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        ask("oauth/authorize?platform=", platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        ask("oauth/userinfo?access_token=" + tokens.get(platform) + "&platform=", platform, 2, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** GETs path + platform; its "data" object goes to onComplete, anything else to onError. */
    private void ask(final String path, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        new Thread() {
            @Override
            public void run() {
                final Map<String, String> data = fetch(path + platform.name().toLowerCase());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null) {
                            listener.onError(platform, action, new Exception("oauth failed"));
                        } else {
                            if (action == 0) {
                                tokens.put(platform, data.get("access_token"));
                            }
                            listener.onComplete(platform, action, data);
                        }
                    }
                });
            }
        }.start();
    }

    /** The string values of the answer's "data" object, or null. Shared with the WeChat stand-in. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> fetch(String path) {
        Map<String, Object> answer = (Map<String, Object>) HttpHelperUtil.doGet(Urls.HOST + path, HashMap.class);
        return answer == null ? null : (Map<String, String>) answer.get("data");
    }
}
