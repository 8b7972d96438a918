package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush SDK's JPushInterface: no JPush server is reached; init and setDebugMode
 * only log. The constants name the notification-opened broadcast and its extras key.
 */
public final class JPushInterface {
    /** Action of the broadcast sent when the user opens a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extras key holding the notification's custom JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode(" + debug + "): stand-in, nothing to reach");
    }

    public static void init(Context context) {
        Log.i(TAG, "init: stand-in, no JPush server is reached");
    }
}
