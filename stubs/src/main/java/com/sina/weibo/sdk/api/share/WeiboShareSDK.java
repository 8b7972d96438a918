package com.sina.weibo.sdk.api.share;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's WeiboShareSDK (no Weibo app or server is reached by these
 * stand-ins): creates the share API stand-in.
 */
public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareApiImpl(context, appKey);
    }
}
