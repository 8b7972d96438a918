package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QQ SDK's ThreadManager (no QQ app or server is reached by these stand-ins):
 * gives a Handler on the main looper.
 */
public final class ThreadManager {
    private ThreadManager() {
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
