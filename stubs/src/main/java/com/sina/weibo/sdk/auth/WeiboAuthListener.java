package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's WeiboAuthListener (no Weibo app or server is reached by these
 * stand-ins): receives the outcome of a Weibo sign-in.
 */
public interface WeiboAuthListener {
    /** values: the extras of the Weibo app's result (see Oauth2AccessToken's keys). */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
