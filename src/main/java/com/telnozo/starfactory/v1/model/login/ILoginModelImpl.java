/*
 * Turns login input into requests on the login engine it asks Jarvis.getInstance() for on each
 * call. The caller's listener passes through unchanged, so the engine's answer reaches the
 * presenter directly. Phone login forwards the number and password as given. Each of the three
 * third-party methods picks fields out of its platform's map, maps the gender value onto the codes
 * "1" and "2", and sends them with a channel type constant. The caller must run
 * validateLoginParams before loginNomal, because loginNomal does no checks itself.
 */
package com.telnozo.starfactory.v1.model.login;

import android.util.Log;

import com.telnozo.starfactory.logic.Jarvis;
import com.telnozo.starfactory.logic.login.ILoginEngine;
import com.telnozo.starfactory.logic.login.ILoginRspListener;
import com.telnozo.starfactory.utils.AppUtil;

import java.util.Map;

/**
 * model层 ， 登录Login
 * 登录、验证、
 *
 * 通过 {@link Jarvis} 组装请求并提交请求、监听回调然后回调 {@link ILoginRspListener}
 */

public class ILoginModelImpl implements  ILoginModel {
    private final static String TAG = ILoginModelImpl.class.getSimpleName();

    /**用户名为空， 或 密码为空*/
    public static enum ValidErrorType {
        USERNAME_IS_NILL, PASDWORD_IS_NULL
    }

    @Override
    public void loginNomal(String phoneNum, String pswStr, ILoginRspListener onLoginResposListener) {
        Jarvis.getInstance().createLoginLogicEngine()
                .sendLoginRequestByTelephone(phoneNum, pswStr, ILoginEngine.TYPE_PHONE,
                        onLoginResposListener);
    }

    /**
     * In the Weibo map, uid becomes the open id, and screen_name and profile_image_url become the
     * nickname and avatar. Gender "0" is sent as "2", and any other value, null included, as "1".
     * If data is null, or reading and sending throws, the listener is never called.
     */
    public void loginFromWeibo(Map<String, String> data, ILoginRspListener onLoginResposListener) {
        if (data != null) {
            Log.d("auth callbacl", "getting data");
            try {
                String nickname = data.get("screen_name");
                String profileImageUrl = data.get("profile_image_url");
                String gender = data.get("gender");
                String openid = data.get("uid");

                Jarvis.getInstance().createLoginLogicEngine()
                        .sendLoginRequestByThird(
                                openid
                                , "0".equals(gender) ? "2" : "1"
                                , profileImageUrl
                                , nickname
                                , ILoginEngine.TYPE_SINA
                                , onLoginResposListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The QQ map supplies the id under openid. Only the exact string "男" gives gender "1";
     * anything else, null included, gives "2".
     */
    public void loginFromQQ(Map<String, String> data, ILoginRspListener onLoginResposListener) {
        if (data != null) {
            Log.d("auth callbacl", "getting data");
            try {
                String nickname = data.get("screen_name");
                String profileImageUrl = data.get("profile_image_url");
                String province = data.get("province");
                String city = data.get("city");
                String gender = data.get("gender");
                String openid = data.get("openid");

                Jarvis.getInstance().createLoginLogicEngine()
                        .sendLoginRequestByThird(
                                openid
                                , "男".equals(gender) ? "1" : "2"
                                , profileImageUrl
                                , nickname
                                , ILoginEngine.TYPE_QQ
                                , onLoginResposListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loginFromWeixin(Map<String, String> wxInfo,ILoginRspListener onLoginResposListener) {
        if(wxInfo!=null && wxInfo.size() > 0){
            String openid = wxInfo.get("openid");
            String sex    = wxInfo.get("sex");
            // Any sex value except "1", null included, becomes "2", so the engine only receives
            // one of the two codes from here.
            if(!("1".equals(sex))) sex = "2";
            String headimgurl = wxInfo.get("headimgurl");
            String nickname  = wxInfo.get("nickname");
            // The nickname and avatar URL pass through AppUtil.getDecoderString before sending.
            // This method has no try/catch, unlike the Weibo and QQ ones, so anything thrown here
            // reaches the caller.
            nickname = AppUtil.getDecoderString(nickname);
            headimgurl = AppUtil.getDecoderString(headimgurl);

            Log.d(TAG,"openid:"+openid+headimgurl);

            Jarvis.getInstance().createLoginLogicEngine().
                    sendLoginRequestByThird(openid,sex,headimgurl,nickname,ILoginEngine.TYPE_WEIXIN,onLoginResposListener);
        }
    }

    /**
     * The number is checked before the password, so ("", "") reports USERNAME_IS_NILL. Only the
     * empty string is rejected. "".equalsIgnoreCase(null) is false, so null or blank input passes
     * and the method returns null.
     */
    public ValidErrorType validateLoginParams(String phoneNum, String pswStr) {
        if ("".equalsIgnoreCase(phoneNum)) {
            return ValidErrorType.USERNAME_IS_NILL;
        } else if ("".equalsIgnoreCase(pswStr)) {
            return ValidErrorType.PASDWORD_IS_NULL;
        } else {
            return null;
        }
    }
}
