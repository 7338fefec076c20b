/*
 * Drives sharing of a title and link: the constructor builds a SharePopWindow that reports back
 * here, show() opens it at the bottom of the activity window, and a platform pick dismisses it and
 * starts a ShareAction whose result callback toasts success.
 */
package com.telnozo.starfactory.umeng;

import android.app.Activity;
import android.view.Gravity;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.utils.T;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：SharePopWindow选平台，交给友盟分享
 */
public class ShareLogic implements SharePopWindow.OnShareClickListener, UMShareListener {

    private Activity mContext;
    private String title;
    private String url;
    private SharePopWindow sharePopWindow;

    public interface OnShareCancelListener {
        void shareCance();
    }

    public ShareLogic(Activity activity, String title, String url) {
        mContext = activity;
        this.title = title;
        this.url = url;
        sharePopWindow = new SharePopWindow(activity, this);
    }

    public void show() {
        sharePopWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onShareClick(SHARE_MEDIA shareMedia) {
        sharePopWindow.dismiss();
        // Shares title as the text and url as the target link, registering this object as the
        // callback so onResult runs on completion.
        new ShareAction(mContext).setPlatform(shareMedia).withText(title).withTargetUrl(url).setCallback(this).share();
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        T.showShort(mContext, mContext.getString(R.string.share_success));
    }
}
