package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's BaseRequest (no Weibo app or server is reached by these
 * stand-ins): common part of a share request.
 */
public abstract class BaseRequest {
    /** Caller-chosen id of this request. */
    public String transaction;
}
