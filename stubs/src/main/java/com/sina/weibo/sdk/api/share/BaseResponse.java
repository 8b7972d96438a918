package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's BaseResponse (no Weibo app or server is reached by these
 * stand-ins): the Weibo app's reply to a share, read by IWeiboShareAPI.handleWeiboResponse.
 */
public class BaseResponse {
    /** One of WBConstants.ErrorCode. */
    public int errCode;
    public String errMsg;
}
