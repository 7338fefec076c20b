/* Stand-in for the WeChat SDK's response base class. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
