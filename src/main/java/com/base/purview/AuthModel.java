/*
 * Builds the Authorization header value as a Bearer token.
 */
package com.base.purview;

import com.telnozo.starfactory.v1.config.PhoneInfoConfig;

/**
 * 请求头Authorization参数
 */
public class AuthModel {

    public static String getAuthParam() {
        return "Bearer " + PhoneInfoConfig.token;
    }
}
