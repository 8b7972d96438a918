package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's SsoHandler. No Weibo server is reached: sign-in starts the Weibo
 * app (package {@link #WEIBO_PACKAGE}) by an explicit-package intent for a result with
 * {@link #REQUEST_CODE_SSO_AUTH}; {@link #authorizeCallBack} reads that result (its extras are the
 * bundle given to onComplete, see Oauth2AccessToken's keys).
 */
public class SsoHandler {
    /** Package of the Weibo app. */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** Request code of the sign-in activity. */
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    /** Action of the sign-in intent. */
    public static final String ACTION_SSO_AUTH = "com.sina.weibo.sdk.action.SSO_AUTH";
    public static final String EXTRA_APP_KEY = "appKey";
    public static final String EXTRA_REDIRECT_URI = "redirectUri";
    public static final String EXTRA_SCOPE = "scope";
    /** Package of the app asking to sign in. */
    public static final String EXTRA_CALLER_PACKAGE = "packagename";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /** Starts the Weibo app's sign-in for a result; onWeiboException when the app is missing. */
    public void authorizeClientSso(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(ACTION_SSO_AUTH);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra(EXTRA_APP_KEY, authInfo.getAppKey());
        intent.putExtra(EXTRA_REDIRECT_URI, authInfo.getRedirectUrl());
        intent.putExtra(EXTRA_SCOPE, authInfo.getScope());
        intent.putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName());
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            listener.onWeiboException(new WeiboException("Weibo app is not installed"));
        }
    }

    /**
     * Turns the sign-in result into onComplete (RESULT_OK, with the result's extras, empty when
     * there are none) or onCancel (any other result code). Other request codes, or a call before
     * authorizeClientSso, are ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data == null ? null : data.getExtras();
            listener.onComplete(extras == null ? new Bundle() : extras);
        } else {
            listener.onCancel();
        }
    }
}
