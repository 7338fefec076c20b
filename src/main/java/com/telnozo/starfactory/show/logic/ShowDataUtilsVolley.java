/*
 * Builds GET URLs for the live lists and the gift list from host constants and paging values, then
 * hands them to VolleyRequest. VolleyRequest reports the result through the caller's listener:
 * live lists are parsed into ShowModelBCS, and the gift list comes back unparsed.
 */
package com.telnozo.starfactory.show.logic;

import android.content.Context;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.http.volley.VolleyRequest.IVolleyResListener;
import com.telnozo.starfactory.show.model.ShowModelBCS;

/**
 * 直播列表的请求
 */
public class ShowDataUtilsVolley {

    /**
     * 最新直播列表（直播、回放、预告）
     */
    public static void getShowNestList(int pageIndex, int pageSize, Context mContext, IVolleyResListener<ShowModelBCS> volleyResListener) {
        // Paging values go straight into the query; for example, page 2 of size 20 ends in
        // pageindex=2&pagesize=20.
        String reqUri = Urls.HOST_BCS + "bcs/live/list?pageindex=" + pageIndex + "&pagesize=" + pageSize;
        VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, ShowModelBCS.class);
    }

    /**
     * anchorId is not sent; this delegates to getShowNestList, so callers get the same latest
     * list.
     */
    public static void getShowNestList2(String anchorId, int pageIndex, int pageSize, Context mContext, IVolleyResListener<ShowModelBCS> volleyResListener) {
        getShowNestList(pageIndex, pageSize, mContext, volleyResListener);
    }

    /**
     * 我关注的主播的直播列表
     */
    public static void getShowList(int showPosition, int pageIndex, int pageSize, Context mContext, IVolleyResListener<ShowModelBCS> volleyResListener) {
        // showPosition is sent as the type parameter of the followed-anchors list query.
        String reqUri = Urls.HOST_BCS + "bcs/live/focus/list?type=" + showPosition + "&pageindex=" + pageIndex + "&pagesize=" + pageSize;
        VolleyRequest.newGetRequest(mContext, reqUri, volleyResListener, null, ShowModelBCS.class);
    }

    /**
     * 礼物列表，返回原始数据
     */
    public static void getGoftListBySource(Context mContext, IVolleyResListener volleyResListener) {
        // Uses HOST, whereas the live-list requests use HOST_BCS.
        VolleyRequest.newGetRequestWithSource(mContext, Urls.HOST + "get-gift-list", volleyResListener, null);
    }
}
