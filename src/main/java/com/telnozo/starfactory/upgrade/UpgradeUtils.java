/*
 * Fetches version information from the "get-upgrade" endpoint under Urls.HOST in one of two ways.
 * The first is a synchronous HttpHelperUtil.doGet whose result is cast to VersionBean. The second
 * is an asynchronous Volley GET that delivers a VersionBean to the supplied listener.
 */
package com.telnozo.starfactory.upgrade;

import android.content.Context;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelperUtil;
import com.telnozo.starfactory.http.volley.VolleyRequest;

/**
 * 版本更新
 */
public class UpgradeUtils {
	
	/**
	 * 获取版本信息
	 * @return
	 */
	public static VersionBean getVersionBean() {
        String reqUri = Urls.HOST + "get-upgrade";
        return (VersionBean) HttpHelperUtil.doGet(reqUri, VersionBean.class);
	}
	
	/**
	 * 获取版本信息
	 * @param mContext 上下文
	 * @param volleyResListener 监听器
	 */
	public static void getVersionBean(Context mContext, VolleyRequest.IVolleyResListener<VersionBean> volleyResListener) {
		String reqUri = Urls.HOST + "get-upgrade";
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener,
				null, VersionBean.class);
	}
}
