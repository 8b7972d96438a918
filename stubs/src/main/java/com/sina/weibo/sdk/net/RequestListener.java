package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's RequestListener (no Weibo app or server is reached by these
 * stand-ins): receives the answer to a Weibo open-API request.
 */
public interface RequestListener {
    /** response: the server's JSON text. */
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
