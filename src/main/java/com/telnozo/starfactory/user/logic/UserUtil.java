/*
 * Blocking helpers for the OAuth login flow: first exchange an authorization code for an access
 * token and openid, then fetch the user's profile with that pair.
 */
package com.telnozo.starfactory.user.logic;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelperUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信授权登录（同步请求，需在子线程调用）
 */
public class UserUtil {

    public static String[] loadWeixinAccessToken(String code) {
        Map<?, ?> map = (Map<?, ?>) HttpHelperUtil.doGet(Urls.HOST + "sns/oauth2/access_token?grant_type=authorization_code&code="
                + URLEncoder.encode(code), HashMap.class);
        // Returns null when the request fails or either access_token or openid is missing;
        // otherwise element 0 is the token and element 1 the openid.
        if (map == null || map.get("access_token") == null || map.get("openid") == null) {
            return null;
        }
        return new String[]{map.get("access_token").toString(), map.get("openid").toString()};
    }

    public static Map<String, String> loadWeixinUserInfo(String accessToken, String openid) {
        Map<?, ?> map = (Map<?, ?>) HttpHelperUtil.doGet(Urls.HOST + "sns/userinfo?access_token=" + URLEncoder.encode(accessToken)
                + "&openid=" + URLEncoder.encode(openid), HashMap.class);
        if (map == null || map.get("openid") == null) {
            return null;
        }
        Map<String, String> data = new HashMap<String, String>();
        for (String key : new String[]{"openid", "sex", "headimgurl", "nickname"}) {
            Object value = map.get(key);
            // 性别为数字，gson解析为Double
            data.put(key, value instanceof Double ? String.valueOf(((Double) value).intValue()) : String.valueOf(value));
        }
        return data;
    }
}
