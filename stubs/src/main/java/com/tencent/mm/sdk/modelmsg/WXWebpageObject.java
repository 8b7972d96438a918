package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's WXWebpageObject (no WeChat app or server is reached by these
 * stand-ins): a web page link to share.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
