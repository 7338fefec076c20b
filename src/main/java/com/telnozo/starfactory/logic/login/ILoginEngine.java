package com.telnozo.starfactory.logic.login;

import android.content.Context;

/**
 * 远程登录接口.
 */
public interface ILoginEngine {

    public static final String TYPE_QQ = "4";  //qq

    public static final String TYPE_WEIXIN = "5";  //微信

    public static final String TYPE_SINA = "6";  //新浪微博

    public static final String TYPE_PHONE = "2";  //手机号

    /**
     * 通过手机号发送登录请求.
     * @param userName  用户登录名
     * @param pwd       登录密码
     * @param loginType 登录方式
     */
    public void sendLoginRequestByTelephone(final String userName, final String pwd,
                                            final String loginType, ILoginRspListener loginRspListener);

    /**
     * 通过第三方平台发送登录请求.
     * @param openId    第三方平台用户id
     * @param sex       用户性别
     * @param head      用户头像地址
     * @param nickName  用户昵称
     * @param loginType 登录方式
     * @param loginRspListener  请求返回监听
     */
    public void sendLoginRequestByThird(final String openId, final String sex,
                                        final String head, final String nickName,
                                        final String loginType, ILoginRspListener loginRspListener);

    /**
     * 退出登录
     * @param context 上下文信息
     */
    public void logout(Context context);
}
