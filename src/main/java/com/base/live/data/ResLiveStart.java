/*
 * Parsed reply to a live-start request: copies the status fields from a ResBean and reads the CDS
 * id, host, port, timestamp and push address from its resultObj.
 */
package com.base.live.data;

import android.text.TextUtils;

import com.base.live.net.ResAbstractBean;
import com.base.live.net.ResBean;

import java.io.Serializable;

public class ResLiveStart extends ResAbstractBean implements Serializable {
    private static final long serialVersionUID = -107856181858261445L;

    public String cdsId = "";
    public String cdsIP = "";
    public int cdsPort = 0;
    public long timestamp = 0;
    public String pushUrl = "";

    public ResLiveStart() {
    }

    /**
     * A null bean or resultObj leaves every field at its default of empty string or zero.
     */
    public ResLiveStart(ResBean bean, long liveId) {
        if (bean != null) {
            this.success = bean.success;
            this.statusCode = bean.statusCode;
            this.retCode = bean.retCode;
            this.retMsg = bean.retMsg;

            if (bean.resultObj != null) {
                if (bean.resultObj != null) {
                    cdsId = bean.resultObj.optString("cdsId");
                    cdsPort = bean.resultObj.optInt("cdsPort");
                    cdsIP = bean.resultObj.optString("cdsIP");
                    timestamp = bean.resultObj.optLong("timestamp");
                    pushUrl = bean.resultObj.optString("pushUrl");
                    if (TextUtils.isEmpty(pushUrl) || (!pushUrl.startsWith("rtmp://"))) {
                        pushUrl = "rtmp://" + cdsIP + (cdsPort > 1 ? (":" + cdsPort) : "") + "/" + liveId + "?uid=" + liveId + "&timestamp=" + timestamp;
                    }
                }
            }
        }
    }
}
