/*
 * Profile page for the user whose id arrives in the userId extra. onCreate starts up to three
 * independent requests: profile data, live status and, when someone is logged in, whether they
 * follow this user. roomBean gathers the id, live URL, name and avatar from these responses and is
 * handed over when the live button is tapped; focused mirrors the follow button and decides what a
 * tap does.
 */
package com.telnozo.starfactory.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.live.data.RoomBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest.IVolleyResListener;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.user.model.LiveResult;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.Options;
import com.telnozo.starfactory.utils.TextUtils;

/**
 * 个人主页
 */
public class ActivityPersonalHomepage extends ActivityBase implements View.OnClickListener {

    private String userId;
    /**
     * Filled piece by piece as responses arrive, so its fields depend on which requests have
     * completed before tv_live is tapped.
     */
    private RoomBean roomBean = new RoomBean();
    private boolean focused;
    private ImageView iv_head;
    private TextView tv_nickname, tv_sign, tv_focus_count, tv_fans_count, tv_focus, tv_live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_homepage);
        userId = getIntent().getStringExtra("userId");
        // userId must be a decimal number within long range; otherwise parseLong throws and the
        // screen fails to open.
        roomBean.id = Long.parseLong(userId);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_focus_count = (TextView) findViewById(R.id.tv_focus_count);
        tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);
        tv_focus = (TextView) findViewById(R.id.tv_focus);
        tv_live = (TextView) findViewById(R.id.tv_live);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_focus.setOnClickListener(this);
        tv_live.setOnClickListener(this);
        loadUserInfo();
        UserUtilVolley.isLive(userId, mContext, new IVolleyResListener<LiveResult>() {
            @Override
            public void onSuccess(LiveResult result) {
                // The live button stays hidden unless retcode is 0 and status is 1; only then are
                // the URL and live flag set.
                if (result.retcode == 0 && result.result != null && result.result.status == 1) {
                    roomBean.url = result.result.url;
                    roomBean.isLive = true;
                    tv_live.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
            }
        });
        // Follow state is only checked for a logged-in viewer, and the button is hidden on the
        // viewer's own page.
        if (UserManager.getInstance().getUserInfo() != null) {
            tv_focus.setVisibility(userId.equals(UserManager.getInstance().getUserInfo().id) ? View.GONE : View.VISIBLE);
            UserUtilVolley.checkIsFocus(UserManager.getInstance().getUserInfo().id, userId, mContext, new IVolleyResListener<BaseResultSZ>() {
                @Override
                public void onSuccess(BaseResultSZ result) {
                    // retcode 0 means the viewer already follows this user; any other code shows
                    // the not-followed state.
                    showFocus(result.retcode == 0);
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    private void loadUserInfo() {
        UserUtilVolley.loadUserInfo(userId, mContext, new IVolleyResListener<UserModel>() {
            @Override
            public void onSuccess(UserModel result) {
                // A failed or empty response shows an error toast and leaves the views and
                // roomBean untouched.
                if (result.retcode != 0 || result.result == null) {
                    Toast.makeText(mContext, R.string.st_hmm_text4076, Toast.LENGTH_SHORT).show();
                    return;
                }
                UserInfo userInfo = result.result;
                roomBean.anchorName = userInfo.nickname;
                roomBean.head = userInfo.photo;
                ImageLoader.getInstance().displayImage(userInfo.photo, iv_head, Options.getChartHeaderOptions());
                tv_nickname.setText(userInfo.nickname);
                tv_sign.setText(TextUtils.parseNullName(userInfo.sign));
                tv_focus_count.setText(getString(R.string.st_hmm_text57, TextUtils.getNumberFormat(userInfo.focusCount)));
                tv_fans_count.setText(getString(R.string.st_hmm_text58, TextUtils.getNumberFormat(userInfo.fansCount)));
            }

            @Override
            public void onError() {
                Toast.makeText(mContext, R.string.st_hmm_text4083, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showFocus(boolean focus) {
        // focused is the single record of follow state; onClick reads it to choose the action and
        // the toast.
        focused = focus;
        tv_focus.setSelected(focus);
        tv_focus.setText(focus ? R.string.st_hmm_text4070 : R.string.st_hmm_text4395);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_focus:
                // Passes the current follow state; when the Runnable runs it flips that state,
                // toasts based on the new value and reloads the profile so the fan count updates.
                UserUtilVolley.focus(mContext, focused, userId, new Runnable() {
                    @Override
                    public void run() {
                        showFocus(!focused);
                        // Read after showFocus, so the toast follows the new state:
                        // st_hmm_text4073 right after focused became true.
                        Toast.makeText(mContext, focused ? R.string.st_hmm_text4073 : R.string.st_hmm_text4081, Toast.LENGTH_SHORT).show();
                        loadUserInfo();
                    }
                });
                break;
            case R.id.tv_live:
                // Opens the live room with whatever roomBean holds; the button only becomes
                // visible once the live check reported status 1.
                JumpMethod.jumpToUserLiveDetail(mContext, roomBean);
                break;
        }
    }
}
