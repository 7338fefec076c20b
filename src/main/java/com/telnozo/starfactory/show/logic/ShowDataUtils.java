/*
 * Fetches one investment detail with a blocking GET that puts uid and acId in the query string and
 * parses the reply into InvestModel.
 */
package com.telnozo.starfactory.show.logic;

import com.telnozo.starfactory.constants.Urls;
import com.telnozo.starfactory.http.HttpHelperUtil;
import com.telnozo.starfactory.show.model.InvestModel;

/**
 * 同步请求（在后台线程调用）
 */
public class ShowDataUtils {

    public static InvestModel getInvestDetail(String uid, String acId) {
        return (InvestModel) HttpHelperUtil.doGet(Urls.HOST + "get-artcapital-app?uid=" + uid + "&ac_id=" + acId, InvestModel.class);
    }
}
