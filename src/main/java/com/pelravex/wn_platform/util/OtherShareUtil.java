/*
 * Builds share requests for a link described by a ShareModel's data (title, description, url,
 * image URL, name) and sends them to WeChat, QQ, Qzone and Weibo through their SDKs, or hands text
 * to the system messaging app. The WeChat and Tencent entry points come from the MyApplication
 * singleton, so it must have created them before any call here. All methods are static and keep no
 * state of their own. WeChat and QQ requests are sent at once, Qzone requests are posted to the
 * main thread, and the Weibo method only returns a WebpageObject for the caller to send. Share
 * outcomes arrive through the SDKs' own callbacks, such as the IUiListener passed in.
 */
package com.pelravex.wn_platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pelravex.wn_platform.MyApplication;
import com.pelravex.wn_platform.model.ShareModel;
import com.pelravex.ydt_platform.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

/**
 * 其他 分享（微信，qq,微博，短信）
 *
 */
public class OtherShareUtil {

    /**
     * 微信分享
     *
     * @param mContext 主界面
     * @param flag     (0-微信好友，其它为朋友圈)
     * @param model    分享其它相关
     */
    public static void wechatShare(Context mContext, int flag, ShareModel model) {

        // Checking the install first means no request is built when WeChat is absent; the user
        // gets a short toast instead and nothing is sent.
        if (MyApplication.getInstance().getIWXAPI().isWXAppInstalled()) {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = model.data.url;   //链接    分享app 的URL
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = model.data.title;                //app名称
            msg.description = model.data.description;    //app描述
            // The thumbnail is decoded from the app's wb_icon drawable and scaled to a fixed 120
            // by 120 pixels with filtering on, keeping the message thumbnail small.
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wb_icon);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
            //分享图片大小
            msg.setThumbImage(thumbBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, so two requests built
            // in the same millisecond would share one.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Any nonzero flag picks the timeline scene and only 0 sends to a chat session, e.g.
            // flag 1 posts to the timeline.
            req.scene = flag != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // The boolean only reports whether the request was handed to WeChat; it is logged and
            // not acted on, and the real result comes back through WeChat's own callback.
            boolean sendReq = MyApplication.getInstance().getIWXAPI().sendReq(req);
            Log.i("", "------sendReq=" + sendReq);
        } else {
            Toast.makeText(mContext, "您没有安装微信！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends a default text-and-link share to QQ at once on the calling thread; every field is read
     * straight from model.data, so model and its data must be non-null, and the outcome goes to
     * qqShareListener.
     */
    public static void shareQQ(final Activity mActivity, ShareModel model, IUiListener qqShareListener) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, model.data.title);    //分享标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, model.data.description);  //摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, model.data.url);  //跳转网址
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, model.data.imageUrl); //logo网址
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, model.data.proName);    //程序名称
        MyApplication.getInstance().getTencent().shareToQQ(mActivity, params, qqShareListener);
    }

    /**
     * qq空间分享
     */
    public static void shareQZone(final Activity mActivity, ShareModel model, IUiListener qqShareListener) {
        Bundle params = new Bundle();
        // The share type chosen here sets the bundle's type key and, below, decides whether
        // shareToQzone or publishToQzone receives the bundle.
        int shareType = QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT;

        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, shareType);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, model.data.title);//必填
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, model.data.description);//选填
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, model.data.url);//必填
        // Qzone takes image URLs as a list, so the single imageUrl is wrapped in a one-item
        // ArrayList.
        ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(model.data.imageUrl);
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
		if (shareType == QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT) {
            doShareToQzone(mActivity, params, qqShareListener);
        } else {
            doPublishToQzone(mActivity, params, qqShareListener);
        }
    }

    /**
     * Posts the Qzone share to the main-thread handler and returns at once, so the share runs
     * later; the activity, bundle and listener are captured as finals for that deferred run.
     */
    private static void doShareToQzone(final Activity mActivity, final Bundle params, final IUiListener qqShareListener) {
        //QZone分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // The Tencent instance is checked at run time; if it is null the posted task does
                // nothing and the listener is never called.
                if (null != MyApplication.getInstance().getTencent()) {
                    MyApplication.getInstance().getTencent().shareToQzone(mActivity, params, qqShareListener);
                }
            }
        });

    }

    /**
     * Same deferred main-thread pattern as doShareToQzone, but the same kind of bundle goes to
     * publishToQzone.
     */
    private static void doPublishToQzone(final Activity mActivity, final Bundle params, final IUiListener qqShareListener) {
        //QZone分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != MyApplication.getInstance().getTencent()) {
                    MyApplication.getInstance().getTencent().publishToQzone(mActivity, params, qqShareListener);
                }
            }
        });
    }


    //以下为微博分享

    public static WebpageObject getWebpageObj(Activity activity, ShareModel model) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID on each call gives each Weibo media object its own identity.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = model.data.title;
        mediaObject.description = model.data.description;
        // Unlike the WeChat path, the icon bitmap is passed on as decoded, without scaling.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wb_icon);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = model.data.url;
        // defaultText is a fixed app string, not taken from the model.
        mediaObject.defaultText = "农民一点通";
        return mediaObject;
    }

    // 系统分享短信
    public static void sendMessage(Context context, String content) {
        // Opens the messaging app with content prefilled through the sms_body extra and an empty
        // smsto: recipient; startActivity throws ActivityNotFoundException if no app takes the
        // intent.
        Intent smsInt = new Intent();
        smsInt.setAction("android.intent.action.VIEW");
        smsInt.putExtra("sms_body", content);
        smsInt.setType("vnd.android-dir/mms-sms");
        smsInt.setData(Uri.parse("smsto:"));
        context.startActivity(smsInt);
    }
}
