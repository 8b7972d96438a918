package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * Stand-in implementation of the WeChat SDK's IWXAPI: no WeChat server is reached; requests go to
 * the WeChat app only by an explicit-package intent, and replies are read from intent extras (names
 * in {@link IWXAPI}).
 */
class WXApiImpl implements IWXAPI {
    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * Only stores the id and returns true, with no contact with the WeChat app, unlike the WeChat
     * SDK's registerApp, which registers the app with the installed WeChat app.
     */
    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent intent = new Intent(ACTION_SEND_REQ);
        intent.setPackage(WECHAT_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            intent.putExtra(EXTRA_TYPE, TYPE_SEND_AUTH);
            intent.putExtra(EXTRA_SCOPE, auth.scope);
            intent.putExtra(EXTRA_STATE, auth.state);
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            intent.putExtra(EXTRA_TYPE, TYPE_SEND_MESSAGE);
            intent.putExtra(EXTRA_SCENE, send.scene);
            WXMediaMessage msg = send.message;
            if (msg != null) {
                intent.putExtra(EXTRA_TITLE, msg.title);
                intent.putExtra(EXTRA_DESCRIPTION, msg.description);
                intent.putExtra(EXTRA_THUMB_DATA, msg.thumbData);
                if (msg.mediaObject != null) {
                    intent.putExtra(EXTRA_WEBPAGE_URL, msg.mediaObject.webpageUrl);
                }
            }
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        String code = intent.getStringExtra(EXTRA_AUTH_CODE);
        BaseResp resp;
        if (code != null || intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_SEND_AUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = code;
            resp = auth;
        } else {
            resp = new BaseResp();
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        handler.onResp(resp);
        return true;
    }
}
