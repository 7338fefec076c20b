/*
 * Builds search request URLs by appending a URL-encoded keyword to Urls.HOST or Urls.HOST_BCS.
 * getSearchEntry performs its GET on the calling thread and returns a parsed SearchResultEntry or
 * null, while the other three methods hand the URL and a target class to
 * VolleyRequest.newGetRequest and deliver the result to the given listener.
 */
package com.telnozo.starfactory.search;

import android.content.Context;
import android.util.Log;

import com.telnozo.starfactory.chip.model.CapitalEntry;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelper;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.model.ShowModelBCS;
import com.telnozo.starfactory.utils.AppUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;

/**
 * 搜索相关
 * 
 */
public class SearchUtils {

	private static final String TAG = null;


	/**
	 * Blocks until the whole response is read. Returns null on any status other than 200 and on
	 * any exception, including a null keywords; the helper is disconnected on each of these paths.
	 */
	public static SearchResultEntry getSearchEntry(String keywords) {

		HttpHelper helper = new HttpHelper();
		try {
			// The one-argument URLEncoder.encode uses the platform default charset.
			String reqUri = Urls.HOST + "get-search-keyword" + "?keyword="
					+ URLEncoder.encode(keywords);

			helper.connect();
			HttpResponse response = helper.doGet(reqUri);

			Log.d(TAG, "get() url = " + reqUri);
			Log.d(TAG,
					"get() StatusCode = "
							+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data;
				// Lines are joined without separators, which JSON parsing tolerates.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();
				String jsonResult = sbResult.toString();

				Log.d(TAG, "get() jsonResult = " + jsonResult);
				helper.disconnect();

				return AppUtil.parse(jsonResult,
						SearchResultEntry.class);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();

			e.printStackTrace();
		}

		return null;
	}

	public static void getSearchResultList(String keywords, Context mContext,
			VolleyRequest.IVolleyResListener<CapitalEntry> volleyResListener) {
		// Asynchronous; the response is parsed as CapitalEntry and passed to volleyResListener. A
		// null keywords throws here instead of reaching the listener.
		String reqUri = Urls.HOST + "get-artcapital" + "?name="
				+ URLEncoder.encode(keywords);

		VolleyRequest.newGetRequest(mContext, reqUri,
				volleyResListener,null,CapitalEntry.class);
	}

	/**
	 * 获取直播间搜索列表
	 * @param keywords
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void getSearchAnchorRoom(String keywords, Context mContext,
			VolleyRequest.IVolleyResListener<ShowModelBCS> volleyResListener) {

		String reqUri = Urls.HOST_BCS + "bcs/anchor/room/search" + "?keys="
				+ URLEncoder.encode(keywords);
		VolleyRequest.newGetRequest(mContext, reqUri,
				volleyResListener,null,ShowModelBCS.class);
	}
	/**
	 * 获取用户搜索列表
	 * @param keywords
	 * @param mContext
	 * @param volleyResListener
	 */
	public static void getSearchUserRoom(String keywords, Context mContext,
			VolleyRequest.IVolleyResListener<SearchUserModel> volleyResListener) {

		// Same endpoint and query as getSearchAnchorRoom; only the class the response is parsed
		// into differs.
		String reqUri = Urls.HOST_BCS + "bcs/anchor/room/search" + "?keys="
				+ URLEncoder.encode(keywords);
		VolleyRequest.newGetRequest(mContext, reqUri,
				volleyResListener,null,SearchUserModel.class);
	}
	
}
