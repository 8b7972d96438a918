package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's UsersAPI. Showing a user needs Weibo's server, which is not
 * reached here, so show always answers onWeiboException.
 */
public class UsersAPI {

    /**
     * All arguments are ignored here; the Weibo SDK sends the access token with its request.
     */
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    /**
     * Answers listener.onWeiboException (Weibo's server is not reachable here), posted to the main
     * looper like a network answer, since callers may call this from a worker thread.
     */
    public void show(final long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(
                        "Weibo's server is not reachable here (users/show for uid " + uid + ")"));
            }
        });
    }
}
