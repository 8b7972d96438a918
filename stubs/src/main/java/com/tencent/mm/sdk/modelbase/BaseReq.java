package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq (no WeChat app or server is reached by these stand-ins):
 * the common part of a request handed to the WeChat app.
 */
public abstract class BaseReq {
    /** Caller-chosen id of this request. */
    public String transaction;
}
