/*
 * Personal center screen that shows a login entry when no user is stored, otherwise the user's
 * avatar, nickname and id. Each onResume draws the cached user at once, then asks the server for
 * fresh data and redraws with the reply. The refreshed identity is written back into the stored
 * user. Clicks open the rank, capital or profit list and the apply page, or post a logout event.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.action.EventAction;
import com.telnozo.starfactory.base.FragmentBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.logic.JumpMethod;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserModel;
import com.telnozo.starfactory.utils.Options;

import de.greenrobot.event.EventBus;

/**
 * 个人中心
 */
public class FragmentUserInfo extends FragmentBase implements View.OnClickListener {

    private View tv_user_login, ll_user_info, tv_user_apply;
    private ImageView iv_user_photo;
    private TextView tv_user_nickname, tv_user_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_user_info, container, false);
        tv_user_login = v.findViewById(R.id.tv_user_login);
        ll_user_info = v.findViewById(R.id.ll_user_info);
        tv_user_apply = v.findViewById(R.id.tv_user_apply);
        iv_user_photo = (ImageView) v.findViewById(R.id.iv_user_photo);
        tv_user_nickname = (TextView) v.findViewById(R.id.tv_user_nickname);
        tv_user_id = (TextView) v.findViewById(R.id.tv_user_id);
        // All six entries share this fragment as listener and are told apart by view id in
        // onClick.
        int[] ids = {R.id.tv_user_login, R.id.tv_user_rank, R.id.tv_user_capital, R.id.tv_user_profit,
                R.id.tv_user_apply, R.id.tv_user_logout};
        for (int id : ids) {
            v.findViewById(id).setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kept as final so the reply can later check that the same user object is still the stored
        // one.
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        showUser(userInfo);
        if (userInfo != null) {
            UserUtilVolley.loadUserInfo(userInfo.id, mContext, new VolleyRequest.IVolleyResListener<UserModel>() {
                @Override
                public void onSuccess(UserModel result) {
                    if (result.retcode == 0 && result.result != null) {
                        // 保存最新的身份（审核通过即为主播），开播按钮读取它
                        if (UserManager.getInstance().getUserInfo() == userInfo) {
                            userInfo.identity = result.result.identity;
                            UserManager.getInstance().updateUserInfo(userInfo);
                        }
                        // Redraws from the server copy rather than the stored one, so nickname and
                        // photo can change on screen even though only identity is saved.
                        showUser(result.result);
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * A null user shows only the login entry; a real user hides it and fills the info block.
     */
    private void showUser(UserInfo userInfo) {
        tv_user_login.setVisibility(userInfo == null ? View.VISIBLE : View.GONE);
        ll_user_info.setVisibility(userInfo == null ? View.GONE : View.VISIBLE);
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.photo, iv_user_photo, Options.getChartHeaderOptions());
            tv_user_nickname.setText(userInfo.nickname);
            tv_user_id.setText("ID: " + userInfo.id);
            // The apply entry shows for identity below 99 and hides from 99 up, e.g. 98 shows it
            // and 99 hides it.
            tv_user_apply.setVisibility(userInfo.identity < 99 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_login:
                UserManager.getInstance().validUserInfo(mContext);
                break;
            case R.id.tv_user_rank:
                JumpMethod.jumpToRank(mContext, getString(R.string.st_hmm_text4181), 1);
                break;
            case R.id.tv_user_capital:
            // Capital and profit open the same list screen, told apart by the "type" extra: 0 for
            // capital, 1 for profit.
            case R.id.tv_user_profit:
                Intent intent = new Intent(mContext, ActivityCapitalList.class);
                intent.putExtra("type", v.getId() == R.id.tv_user_capital ? 0 : 1);
                startActivity(intent);
                break;
            case R.id.tv_user_apply:
                JumpMethod.jumpToActivityApplyAuthorHint(mContext);
                break;
            case R.id.tv_user_logout:
                // Only posts the event; whatever subscribes to it performs the logout.
                EventBus.getDefault().post(new EventAction(null, "e_message_user_logout"));
                break;
        }
    }
}
