package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's Tencent entry point. No QQ server is reached: login and shares start
 * the QQ app (package {@link #QQ_PACKAGE}) by an explicit-package intent for a result, and the
 * result intent is read by {@link #onActivityResultData} / {@link #handleResultData} (extra names
 * below). The session (openid, token, expiry) is only kept in memory.
 */
public class Tencent {
    /** Package of the QQ app. */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** Action of the login intent (request code Constants.REQUEST_LOGIN). */
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    /** Action of the share-to-QQ intent (request code Constants.REQUEST_QQ_SHARE). */
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.mobileqq.action.SHARE_TO_QQ";
    /** Action of the share-to-QZone intent (request code Constants.REQUEST_QZONE_SHARE). */
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.mobileqq.action.SHARE_TO_QZONE";
    /** Action of the publish-to-QZone intent (request code Constants.REQUEST_QZONE_SHARE). */
    public static final String ACTION_PUBLISH_TO_QZONE = "com.tencent.mobileqq.action.PUBLISH_TO_QZONE";
    /** Request extra: the app id. */
    public static final String EXTRA_APP_ID = "app_id";
    /** Login request extra: the scope asked for. */
    public static final String EXTRA_SCOPE = "scope";

    /** Result extra, String: the reply's JSON, given to onComplete as a JSONObject. */
    public static final String EXTRA_RESPONSE = "key_response";
    /** Result extra, int: an error code; when present the result goes to onError. */
    public static final String EXTRA_ERROR_CODE = "key_error_code";
    /** Result extra, String: error message for UiError.errorMessage. */
    public static final String EXTRA_ERROR_MSG = "key_error_msg";
    /** Result extra, String: error detail for UiError.errorDetail. */
    public static final String EXTRA_ERROR_DETAIL = "key_error_detail";

    /** UiError.errorCode when the QQ app is not installed or cannot be started. */
    public static final int ERROR_APP_NOT_AVAILABLE = -1;
    /** UiError.errorCode when the reply's JSON cannot be parsed. */
    public static final int ERROR_BAD_RESPONSE = -4;

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresTime;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** A new instance with no session; the context is not kept. */
    public static Tencent createInstance(String appId, Context context) {
        // Each call gives a new instance, so a session set on one is not seen by another; the QQ
        // SDK instead keeps one shared instance per app id.
        return new Tencent(appId);
    }

    /** Starts the QQ app's login for a result (Constants.REQUEST_LOGIN); onError if it is missing. */
    public void login(Activity activity, String scope, IUiListener listener) {
        startLogin(activity, scope, listener);
    }

    /** Same as {@link #login}: starts the QQ app's login again. */
    public void reAuth(Activity activity, String scope, IUiListener listener) {
        startLogin(activity, scope, listener);
    }

    private void startLogin(Activity activity, String scope, IUiListener listener) {
        Intent intent = qqIntent(ACTION_LOGIN);
        intent.putExtra(EXTRA_SCOPE, scope);
        start(activity, intent, Constants.REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = qqIntent(ACTION_SHARE_TO_QQ);
        intent.putExtras(params);
        start(activity, intent, Constants.REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = qqIntent(ACTION_SHARE_TO_QZONE);
        intent.putExtras(params);
        start(activity, intent, Constants.REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = qqIntent(ACTION_PUBLISH_TO_QZONE);
        intent.putExtras(params);
        start(activity, intent, Constants.REQUEST_QZONE_SHARE, listener);
    }

    private Intent qqIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra(EXTRA_APP_ID, appId);
        return intent;
    }

    private static void start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            activity.startActivityForResult(intent, requestCode);
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            listener.onError(new UiError(ERROR_APP_NOT_AVAILABLE, "QQ app is not installed", e.toString()));
        }
    }

    /**
     * Turns the result of a login or share this stand-in started into onError (error code extra),
     * onComplete (RESULT_OK: the response extra's JSON, or an empty JSONObject when there is none)
     * or onCancel (any other result code). Other request codes are ignored (returns false).
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_QQ_SHARE
                && requestCode != Constants.REQUEST_QZONE_SHARE) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR_CODE)) {
            deliverError(data, listener);
        } else if (resultCode == Activity.RESULT_OK) {
            deliverResponse(data == null ? null : data.getStringExtra(EXTRA_RESPONSE), listener);
        } else {
            listener.onCancel();
        }
        return true;
    }

    /**
     * Turns a result intent into onError (error code extra) or onComplete (response extra); an
     * intent carrying neither is left alone (returns false).
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            return false;
        }
        if (data.hasExtra(EXTRA_ERROR_CODE)) {
            deliverError(data, listener);
            return true;
        }
        if (data.hasExtra(EXTRA_RESPONSE)) {
            deliverResponse(data.getStringExtra(EXTRA_RESPONSE), listener);
            return true;
        }
        return false;
    }

    private static void deliverError(Intent data, IUiListener listener) {
        listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, 0),
                data.getStringExtra(EXTRA_ERROR_MSG), data.getStringExtra(EXTRA_ERROR_DETAIL)));
    }

    private static void deliverResponse(String json, IUiListener listener) {
        JSONObject response;
        try {
            response = json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_BAD_RESPONSE, "bad response from QQ app", json));
            return;
        }
        listener.onComplete(response);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now, as a decimal string; an unreadable value makes the token expired. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn.trim());
        } catch (RuntimeException e) {
            seconds = 0;
        }
        this.expiresTime = System.currentTimeMillis() + seconds * 1000L;
    }

    /** True when openid and token are set and the token has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)
                && System.currentTimeMillis() < expiresTime;
    }

    /** The session's token, or null until both openid and access token are set. */
    public QQToken getQQToken() {
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            return null;
        }
        return new QQToken(appId, openId, accessToken);
    }

    /** Forgets the session. */
    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresTime = 0;
    }
}
