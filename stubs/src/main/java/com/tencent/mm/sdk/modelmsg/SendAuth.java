package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's SendAuth (no WeChat app or server is reached by these stand-ins):
 * a sign-in request and its reply.
 */
public final class SendAuth {

    private SendAuth() {
    }

    /** Sign-in request: the scope asked for and a caller-chosen state. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** Sign-in reply: the auth code the WeChat app gave (null when it gave none). */
    public static class Resp extends BaseResp {
        public String code;
    }
}
