/*
 * Keeps the logged-in user's info as one shared instance, cached in memory and persisted, along
 * with the last login request, as objects in one preferences file. getUserInfo loads the cache
 * lazily from storage. updateUserInfo and deleteUserInfo write through to storage and keep the
 * push alias in step with the user id. The id, phone and validation helpers read through
 * getUserInfo, so they see stored data even before anything has set it in this process.
 */
package com.telnozo.starfactory.user.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.logic.InitParam;
import com.telnozo.starfactory.umeng.UmengMsg;
import com.telnozo.starfactory.user.model.UserInfo;
import com.telnozo.starfactory.user.model.UserRequestModel;
import com.telnozo.starfactory.utils.SharedPreferencesUtils;
import com.telnozo.starfactory.v1.activity.login.ActivityLogin;

/**
 * 用户信息
 */
public class UserManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps this as the only
     * instance.
     */
    private static UserManager instance = new UserManager();
    private UserInfo mUserInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        // While the cache is null, each call reads preferences again, so a logged-out state costs
        // one storage read per call.
        if (mUserInfo == null) {
            SharedPreferencesUtils sps = new SharedPreferencesUtils(AppApplication.appContext, "chuangxinggongchang");
            mUserInfo = sps.getObject("user_info", UserInfo.class);
        }
        return mUserInfo;
    }

    public void updateUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        SharedPreferencesUtils sps = new SharedPreferencesUtils(AppApplication.appContext, "chuangxinggongchang");
        if(sps!=null){
            sps.setObject("user_info", mUserInfo);
        }
        // 绑定推送别名
        if(mUserInfo==null||TextUtils.isEmpty(mUserInfo.id)){
            UmengMsg.removeUmengPushAlias(AppApplication.appContext);
        }else{
            UmengMsg.setUmengPushAlias(AppApplication.appContext,mUserInfo.id);
        }
    }

    public void deleteUserInfo() {
        mUserInfo = null;
        SharedPreferencesUtils sps = new SharedPreferencesUtils(AppApplication.appContext, "chuangxinggongchang");
        sps.deleteObject("user_info");
        UmengMsg.removeUmengPushAlias(AppApplication.appContext);
    }

    /**
     * 验证用户信息，如果为空的话跳转登录页面
     */
    public boolean validUserInfo(Context mContext) {
        boolean validate = true;
        if (getUserInfo() == null) {
            Intent intent = new Intent(mContext, ActivityLogin.class);
            intent.putExtra("isAuth", true);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
            validate = false;
        }
        return validate;
    }

    public void updateLoginParams(UserRequestModel params) {
        SharedPreferencesUtils sps = new SharedPreferencesUtils(AppApplication.appContext, "chuangxinggongchang");
        if(sps!=null){
            sps.setObject("login_request", params);
        }
    }

    /**
     * Read from storage on every call; unlike the user info, it has no in-memory cache.
     */
    public UserRequestModel getLoginParams() {
        SharedPreferencesUtils sps = new SharedPreferencesUtils(AppApplication.appContext, "chuangxinggongchang");
        return sps.getObject("login_request", UserRequestModel.class);
    }

    public long getUserId(){
        if(UserManager.getInstance().getUserInfo() != null){
            try {
                String uid = UserManager.getInstance().getUserInfo().id;
                // An id of "123" yields 123. A non-numeric id such as "abc", or a null id, throws
                // NumberFormatException and yields 0, the same as having no user.
                return Long.parseLong(uid);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     *  获取用户的手机号码
     */
    public String getUserPhone(){
        return UserManager.getInstance().getUserInfo() != null ?
                UserManager.getInstance().getUserInfo().phone : "";
    }

    /**
     * 检测是否绑定手机
     * @return true 绑定过 false:未绑定
     */
    public boolean verifyPhone(){
        String phone = UserManager.getInstance().getUserPhone();
        return ! TextUtils.isEmpty(phone);
    }

    /**
     * 检测是否绑定手机
     * @return false: 未绑定且要求绑定手机, 否则 true
     */
    public boolean verifyPhone2(){
        String phone = UserManager.getInstance().getUserPhone();
        if(! TextUtils.isEmpty(phone)){
            return true;
        }else{
            String boundphone = InitParam.getInstance().loadInitParamsValue("boundphone");
            if(! TextUtils.isEmpty(boundphone) && "1".equals(boundphone)){
                return false;
            }else{
                return true;
            }
        }
    }
}
