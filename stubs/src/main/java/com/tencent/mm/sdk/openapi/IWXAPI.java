package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI (no WeChat server is reached; requests go to the WeChat
 * app, package {@link #WECHAT_PACKAGE}, only by an intent). The constants name the intent action
 * and extras of a request, and the extras of a reply that {@link #handleIntent} reads.
 */
public interface IWXAPI {
    /** Package of the WeChat app. */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** Action of the intent sendReq starts (explicit package {@link #WECHAT_PACKAGE}). */
    public static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.action.SEND_REQ";
    public static final String EXTRA_APP_ID = "_wxapi_app_id";
    /** Package of the app that sent the request. */
    public static final String EXTRA_CALLER_PACKAGE = "_wxapi_caller_package";
    public static final String EXTRA_TRANSACTION = "_wxapi_transaction";
    /** Int: {@link #TYPE_SEND_AUTH} or {@link #TYPE_SEND_MESSAGE}; on requests and (optionally) replies. */
    public static final String EXTRA_TYPE = "_wxapi_type";
    public static final String EXTRA_SCOPE = "_wxapi_sendauth_scope";
    public static final String EXTRA_STATE = "_wxapi_sendauth_state";
    /** Int: SendMessageToWX.Req scene. */
    public static final String EXTRA_SCENE = "_wxapi_message_scene";
    public static final String EXTRA_TITLE = "_wxapi_message_title";
    public static final String EXTRA_DESCRIPTION = "_wxapi_message_description";
    public static final String EXTRA_WEBPAGE_URL = "_wxapi_message_webpage_url";
    /** byte[]: PNG thumbnail. */
    public static final String EXTRA_THUMB_DATA = "_wxapi_message_thumb_data";

    /** Reply, int: BaseResp.ErrCode value. An intent without it is no reply. */
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    /** Reply, String: the sign-in auth code (makes the reply a SendAuth.Resp). */
    public static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_code";

    public static final int TYPE_SEND_AUTH = 1;
    public static final int TYPE_SEND_MESSAGE = 2;

    /** Records the app id sent with later requests; always true. */
    boolean registerApp(String appId);

    /** Whether the WeChat app's package is installed on the device. */
    boolean isWXAppInstalled();

    /** Hands the request to the WeChat app; false when it is not installed or nothing handles it. */
    boolean sendReq(BaseReq req);

    /**
     * Turns a reply on the intent into a BaseResp (SendAuth.Resp for a sign-in) passed to
     * handler.onResp; returns false, calling nothing, for an intent with no reply.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
