package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's WeiboMultiMessage (no Weibo app or server is reached by these
 * stand-ins): the message form for newer Weibo apps; only the media object is used.
 */
public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
