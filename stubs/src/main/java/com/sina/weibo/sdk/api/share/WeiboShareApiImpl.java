/*
 * Counts any installed Weibo app as able to take shares: support and registration checks reduce to
 * the package lookup below, where the Weibo SDK compares the Weibo app's declared API level with a
 * minimum.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;

/**
 * Stand-in implementation of the Weibo SDK's IWeiboShareAPI: no Weibo server is reached; shares go
 * to the Weibo app only by an explicit-package intent, and replies are read from intent extras
 * (names in {@link IWeiboShareAPI}).
 */
class WeiboShareApiImpl implements IWeiboShareAPI {
    private final Context context;
    private final String appKey;

    WeiboShareApiImpl(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public boolean isWeiboAppInstalled() {
        return getWeiboAppSupportAPI() != -1;
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return isWeiboAppInstalled();
    }

    @Override
    public int getWeiboAppSupportAPI() {
        try {
            // Gives the package versionCode, not the API level the Weibo SDK reads from the Weibo
            // app.
            return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @Override
    public boolean registerApp() {
        return isWeiboAppInstalled();
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, 0);
        response.errMsg = intent.getStringExtra(EXTRA_RESP_ERRSTR);
        handler.onResponse(response);
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        if (!isWeiboAppInstalled()) {
            return false;
        }
        WebpageObject page = null;
        if (request instanceof SendMultiMessageToWeiboRequest) {
            SendMultiMessageToWeiboRequest multi = (SendMultiMessageToWeiboRequest) request;
            page = multi.multiMessage == null ? null : multi.multiMessage.mediaObject;
        } else if (request instanceof SendMessageToWeiboRequest) {
            SendMessageToWeiboRequest single = (SendMessageToWeiboRequest) request;
            page = single.message == null ? null : single.message.mediaObject;
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra(EXTRA_APP_KEY, appKey);
        intent.putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName());
        intent.putExtra(EXTRA_TRANSACTION, request.transaction);
        if (page != null) {
            intent.putExtra(EXTRA_IDENTIFY, page.identify);
            intent.putExtra(EXTRA_TITLE, page.title);
            intent.putExtra(EXTRA_DESCRIPTION, page.description);
            intent.putExtra(EXTRA_ACTION_URL, page.actionUrl);
            intent.putExtra(EXTRA_DEFAULT_TEXT, page.defaultText);
            intent.putExtra(EXTRA_THUMB_DATA, page.thumbData);
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
