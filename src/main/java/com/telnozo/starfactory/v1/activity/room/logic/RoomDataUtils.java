/*
 * Static helpers that build URLs or form parameters for anchor room endpoints and pass them to
 * VolleyRequest, together with the model class that the reply is parsed into and the caller's
 * listener.
 */
package com.telnozo.starfactory.v1.activity.room.logic;

import android.content.Context;

import com.telnozo.starfactory.application.AppApplication;
import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.show.model.ShowDetailModelBCS;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.v1.bean.VisitorModel;

import java.util.HashMap;

public class RoomDataUtils {
    //bcs/anchor/detail
    public static void getRoomDetail(String id, VolleyRequest.IVolleyResListener volleyResListener){
        // The id is appended to the query as given, and the request uses the application context
        // rather than one from the caller.
        String reqUrl = Urls.HOST_BCS + "bcs/anchor/detail?id="+id;
        VolleyRequest.newGetRequest(AppApplication.getInstance(),reqUrl,volleyResListener,null,ShowDetailModelBCS.class);

    }
    //bcs/anchor/audience/list
    public static void getRoomVisitorList(String id,int pageindex,int pagesize,VolleyRequest.IVolleyResListener volleyResListener){
        // Page index and page size go into the query unchanged, next to the anchor id.
        String reqUrl = Urls.HOST_BCS + "bcs/anchor/audience/list?anchorId="+id+"&pageindex="+pageindex+"&pagesize="+pagesize;
        VolleyRequest.newGetRequest(AppApplication.getInstance(),reqUrl,volleyResListener,null,VisitorModel.class);
    }

    public static void isTalk(long anchoerid, int trueorfalse, Context mContext, VolleyRequest.IVolleyResListener<BaseResultSZ> volleyResListener) {

        // Sent as a POST with form parameters; the int flag is passed as its decimal string under
        // notalk, e.g. 1 becomes "1".
        String url = Urls.HOST_BCS + "bcs/anchor/room/istalk";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("anchorid",String.valueOf(anchoerid));
        params.put("notalk",String.valueOf(trueorfalse));

        VolleyRequest.newPostRequest(mContext, url, volleyResListener, params, BaseResultSZ.class);
    }
}
