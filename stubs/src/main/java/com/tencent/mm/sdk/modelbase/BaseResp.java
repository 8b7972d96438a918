package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp (no WeChat app or server is reached by these stand-ins):
 * the reply the WeChat app sends back, built by IWXAPI.handleIntent from the reply intent.
 */
public class BaseResp {
    /** One of {@link ErrCode}. */
    public int errCode;

    /** Error codes a reply can carry. */
    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_SENT_FAILED = -3;
        public static final int ERR_AUTH_DENIED = -4;

        private ErrCode() {
        }
    }
}
