/*
 * Asynchronous versions of the leaderboard and anchor requests: each method builds its URL and
 * hands it to VolleyRequest.newGetRequest with a context, a listener and the model class, then
 * returns at once. Results reach the listener's onSuccess or onError. getLiveList picks one of
 * three list endpoints by a numeric type.
 */
package com.telnozo.starfactory.leaderboard;

import android.content.Context;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.user.logic.UserManager;

public class GetRankVolley {

	/**
	 * 获取排行榜
	 */
	public static void getRankAll(Context mContext, VolleyRequest.IVolleyResListener<RankListModel> volleyResListener) {
		String reqUri = Urls.HOST + "get-top";
		VolleyRequest.newGetRequest(mContext, reqUri,
				volleyResListener, null, RankListModel.class);
	}

	/**
	 * 贡献榜
	 * 
	 * @param limit
	 *            显示条数
	 * @param type
	 *            榜单类型，为空时不传
	 */
	public static void getRankContribute(String limit, String type, Context mContext,
			VolleyRequest.IVolleyResListener<RankContributeModel> volleyResListener) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(Urls.HOST + "get-reguser-coin-buyrank?limit=" + limit);
		// An empty type adds no type parameter, matching the GetRank version of this request.
		if (!"".equals(type)) {
			sBuffer.append("&type=" + type);
		}
		VolleyRequest.newGetRequest(mContext, sBuffer.toString(), volleyResListener, null,
				RankContributeModel.class);
	}
	

	/**
	 * 获取我的贡献
	 */
	public static void getMyContribute(String uid, Context mContext,
			VolleyRequest.IVolleyResListener<RankMyContributeModel> volleyResListener) {
		String url = Urls.HOST + "get-my-top?uid=" + uid;
		VolleyRequest.newGetRequest(mContext, url, volleyResListener, null,
				RankMyContributeModel.class);
	}

	/**
	 * 主播详情
	 */
	public static void getAnchorDetail(String id, Context mContext,
			VolleyRequest.IVolleyResListener<ShowDetailModelBCS> volleyResListener) {
		// The id is placed in the query unencoded; the response is mapped to ShowDetailModelBCS.
		String reqUri = Urls.HOST_BCS + "bcs/anchor/detail?id=" + id;

		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null,
				ShowDetailModelBCS.class);
	}
	
	/**
	 * 
	 * @param type		3：当前贡献榜  2: 粉丝贡献榜   4:受欢迎
	 */
	public static void getLiveList(int type, int rowcount, int pageindex, Context mContext, VolleyRequest.IVolleyResListener<RankLiveModel> volleyResListener) {

		// Sends the logged-in user's id as anchorid; when logged out that parameter is omitted
		// from whichever URL is built.
		String anchorid = "";
		if (UserManager.getInstance().getUserInfo() != null) {
			anchorid = UserManager.getInstance().getUserInfo().id;
		}
		// A type other than 3, 2 or 4 leaves reqUri empty, and that empty URL is still passed to
		// newGetRequest.
		String reqUri = "";
		
		if(type == 3){
			// 获取[当前贡献榜]
			reqUri = Urls.HOST_BCS
					+ "bcs/room/online/top/list" + "?pageindex="
					+ pageindex + "&pagesize=" + rowcount
					+ ("".equals(anchorid) ? "" : "&anchorid=" + anchorid);
		}
		else if(type == 2){
			// 获取[粉丝贡献榜]
			reqUri = Urls.HOST_BCS
					+ "bcs/anchor/fans/top/list" + "?pageindex="
					+ pageindex + "&pagesize=" + rowcount
					+ ("".equals(anchorid)?"":"&anchorid="+anchorid);
		}
		else if(type == 4){
			// 获取[受欢迎贡献榜]
			reqUri = Urls.HOST_BCS
					+ "bcs/anchor/popular/list" + "?pageindex="
					+ pageindex + "&pagesize=" + rowcount
					+ ("".equals(anchorid)?"":"&anchorid="+anchorid);
		}
		
		// Every branch shares RankLiveModel as the response type, so all three lists parse the
		// same way.
		VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, RankLiveModel.class);
	}
}
