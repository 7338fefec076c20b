/*
 * Runs a one-off blocking GET with a fresh HttpHelper and parses a status-200 body, read as UTF-8,
 * into clazz; any other status or any exception gives null, and the helper is disconnected in
 * every case.
 */
package com.telnozo.starfactory.http;

import com.telnozo.starfactory.utils.AppUtil;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpHelperUtil {

	/**
	 * 阻塞GET并按clazz解析JSON，失败返回null
	 */
	public static Object doGet(String url, Class<?> clazz) {
		HttpHelper helper = new HttpHelper();
		try {
			helper.connect();
			HttpResponse response = helper.doGet(url);
			if (response.getStatusLine().getStatusCode() == 200) {
				return AppUtil.parse(EntityUtils.toString(response.getEntity(), "UTF-8"), clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			helper.disconnect();
		}
		return null;
	}
}
