package com.sina.weibo.sdk.constant;

/**
 * Stand-in for the Weibo SDK's WBConstants (no Weibo app or server is reached by these
 * stand-ins).
 */
public final class WBConstants {

    private WBConstants() {
    }

    /** errCode values of a share reply (BaseResponse.errCode). */
    public static final class ErrorCode {
        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;

        private ErrorCode() {
        }
    }
}
