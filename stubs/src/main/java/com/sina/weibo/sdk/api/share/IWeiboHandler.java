package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's IWeiboHandler (no Weibo app or server is reached by these
 * stand-ins).
 */
public interface IWeiboHandler {

    /** Receives the Weibo app's reply to a share. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
