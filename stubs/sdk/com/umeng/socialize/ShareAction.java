/* Stand-in for the Umeng share SDK's ShareAction: hands the text and link to the chosen platform's app (an outside app here) and reports the share done. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text = "";
    private String url = "";
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        String app = platform.name().startsWith("WEIXIN") ? "com.tencent.mm" : platform == SHARE_MEDIA.SINA ? "com.sina.weibo" : "com.tencent.mobileqq";
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(app).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text + " " + url).putExtra("platform", platform.name()));
        // Reports success at once, unlike the Umeng SDK, which reports the outcome after the
        // platform app returns.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
