package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's IWeiboShareAPI. No Weibo server is reached: shares go to the Weibo
 * app (package {@link #WEIBO_PACKAGE}) only by an explicit-package intent, and its reply is read
 * from intent extras named here.
 */
public interface IWeiboShareAPI {
    /** Package of the Weibo app. */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** Action of the share intent sendRequest starts. */
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final String EXTRA_APP_KEY = "_weibo_app_key";
    /** Package of the app that sent the request. */
    public static final String EXTRA_CALLER_PACKAGE = "_weibo_caller_package";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";
    public static final String EXTRA_IDENTIFY = "_weibo_message_identify";
    public static final String EXTRA_TITLE = "_weibo_message_title";
    public static final String EXTRA_DESCRIPTION = "_weibo_message_description";
    public static final String EXTRA_ACTION_URL = "_weibo_message_action_url";
    public static final String EXTRA_DEFAULT_TEXT = "_weibo_message_default_text";
    /** byte[]: PNG thumbnail. */
    public static final String EXTRA_THUMB_DATA = "_weibo_message_thumb_data";

    /** Reply, int: WBConstants.ErrorCode value. An intent without it is no reply. */
    public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    /** Reply, String: error message. */
    public static final String EXTRA_RESP_ERRSTR = "_weibo_resp_errstr";

    /** Whether the Weibo app's package is installed. */
    boolean isWeiboAppInstalled();

    /** Same as {@link #isWeiboAppInstalled}. */
    boolean isWeiboAppSupportAPI();

    /** versionCode of the installed Weibo app, or -1 when it is not installed. */
    int getWeiboAppSupportAPI();

    /** Whether the app could be registered, i.e. the Weibo app is installed. */
    boolean registerApp();

    /**
     * Turns a reply intent into a BaseResponse passed to handler.onResponse; returns false,
     * calling nothing, for an intent with no reply.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    /** Starts the Weibo app with the message; false when it is not installed or cannot be started. */
    boolean sendRequest(Activity activity, BaseRequest request);
}
