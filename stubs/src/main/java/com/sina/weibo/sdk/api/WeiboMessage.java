package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's WeiboMessage (no Weibo app or server is reached by these
 * stand-ins): a single-object message.
 */
public class WeiboMessage {
    public WebpageObject mediaObject;
}
