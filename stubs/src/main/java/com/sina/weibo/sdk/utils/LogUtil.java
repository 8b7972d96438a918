package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the Weibo SDK's LogUtil (no Weibo app or server is reached by these stand-ins):
 * writes to android.util.Log.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
