/*
 * Blocking HTTP helpers for the leaderboard data. They wait for the response, so callers such as
 * LoadMyContributeTask run them on a background thread. getAllRank reads the response body itself
 * and parses it with jsonToRankModels. The other methods build a URL from Urls.HOST or
 * Urls.HOST_BCS plus query parameters and pass it to HttpHelperUtil.doGet with the model class to
 * map into.
 */
package com.telnozo.starfactory.leaderboard;

import android.util.Log;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelper;
import com.telnozo.starfactory.http.HttpHelperUtil;
import com.telnozo.starfactory.user.logic.UserManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRank {

	public static List<RankModel> getAllRank() {
		HttpHelper helper = new HttpHelper();

		try {
			String reqUri = Urls.HOST + "get-rank";

			// Each exit path disconnects: after a 200 read, after a non-200 status, and in the
			// catch, which also returns null.
			helper.connect();

			HttpResponse response = helper.doGet(reqUri);
			int staticode = response.getStatusLine().getStatusCode();

			Log.d("GetRank", "get() url = " + reqUri);
			Log.d("GetRank", "get() StatusCode = " + staticode);

			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data;
				// Lines are joined without separators, which JSON parsing does not need.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.d("GetRank", "get() jsonResult = " + jsonResult);
				helper.disconnect();
				return jsonToRankModels(jsonResult);
			}
			helper.disconnect();
		} catch (Exception e) {
			helper.disconnect();
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects an object holding a "list" array; missing fields fall back to 0 or "" through optInt
	 * and optString. Bad JSON is caught and returns what was parsed so far, e.g. an empty list
	 * when "list" is absent.
	 */
	public static List<RankModel> jsonToRankModels(String json) {
		List<RankModel> models = new ArrayList<RankModel>();
		try {
			models.clear();
			JSONArray ar = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < ar.length(); i++) {
				RankModel model = new RankModel();
				JSONObject object = ar.getJSONObject(i);
				model.type = object.optInt("type");
				model.name = object.optString("name");
				model.id = object.optInt("id");
				model.count = object.optInt("count");
				models.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return models;
	}

	/**
	 * 贡献榜
	 * 
	 * @param limit
	 *            显示条数
	 * @param type
	 *            榜单类型，为空时不传
	 */
	public static List<RankContributeModel.RankContributeBean> getRankContribute(String limit,
			String type) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(Urls.HOST + "get-reguser-coin-buyrank?limit=" + limit);
		// An empty type adds no parameter: limit "50" and type "" give HOST +
		// "get-reguser-coin-buyrank?limit=50"; a null type is not equal to "" and appends
		// "&type=null".
		if (!"".equals(type)) {
			sBuffer.append("&type=" + type);
		}
		RankContributeModel rankContributeModel = (RankContributeModel) HttpHelperUtil
				.doGet(sBuffer.toString(), RankContributeModel.class);
		// A null model from doGet becomes a null list for the caller.
		return rankContributeModel != null ? rankContributeModel.list : null;
	}

	/**
	 * 获取排行榜
	 */
	public static RankListModel getRankAll() {
		String url = Urls.HOST + "get-top";
		return (RankListModel) HttpHelperUtil.doGet(url,
				RankListModel.class);
	}

	// 获取直播间在线排行
	public static RankLiveModel getLiveList(int rowcount, int pageindex) {

		// anchorid is the logged-in user's id; when logged out the anchorid parameter is left off
		// entirely.
		String anchorid = "";
		if (UserManager.getInstance().getUserInfo() != null) {
			anchorid = UserManager.getInstance().getUserInfo().id;
		}
		String reqUri = Urls.HOST_BCS + "bcs/room/online/top/list" + "?pageindex=" + pageindex + "&pagesize="+rowcount +
				("".equals(anchorid)?"":"&anchorid="+anchorid);

		return (RankLiveModel) HttpHelperUtil.doGet(reqUri,
				RankLiveModel.class);
	}

	// 获取粉丝排行
	public static RankLiveModel getHeatList(int rowcount, int pageindex) {

		String anchorid = "";
		if (UserManager.getInstance().getUserInfo() != null) {
			anchorid = UserManager.getInstance().getUserInfo().id;
		}
		// Same paging and anchorid rules as getLiveList, only the fans endpoint differs.
		String reqUri = Urls.HOST_BCS + "bcs/anchor/fans/top/list" + "?pageindex=" + pageindex + "&pagesize="+rowcount +
				("".equals(anchorid)?"":"&anchorid="+anchorid);

		return (RankLiveModel) HttpHelperUtil.doGet(reqUri,
				RankLiveModel.class);
	}
	
	/**
	 * 热门主播列表
	 */
	public static RankLiveModel getAnchorPopularList(int rowcount, int pageindex){
		// Unlike the two methods above, this request never sends an anchorid.
		String reqUri = Urls.HOST_BCS + "bcs/anchor/popular/list" + "?pageindex=" + pageindex + "&pagesize="+ rowcount ;

		return (RankLiveModel) HttpHelperUtil.doGet(reqUri, RankLiveModel.class);
	}

	/**
	 * 获取我的贡献
	 */
	public static RankMyContributeModel getMyContribute(String uid) {
		// uid is appended to the query as is, without URL encoding.
		String url = Urls.HOST + "get-my-top?uid=" + uid;
		return (RankMyContributeModel) HttpHelperUtil
				.doGet(url, RankMyContributeModel.class);
	}

}
