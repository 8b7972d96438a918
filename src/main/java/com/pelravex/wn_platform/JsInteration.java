/*
 * Bridges page JavaScript calls to native actions in the hosting JsMethodActivity. Each
 * @JavascriptInterface method parses its JSON argument with Gson on the calling thread, then posts
 * a Runnable to a main-looper handler, so UI work, activity launches and calls into the activity
 * run on the main thread. The tag flag chooses between acting on the current VideoPlayActivity and
 * launching a new one. The same handler accepts RUN_JS messages that inject JavaScript back into
 * the WebView, and getLocation returns its value directly from stored preferences.
 */
package com.pelravex.wn_platform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.pelravex.wn_platform.activity.CaptureActivity;
import com.pelravex.wn_platform.activity.PlayActivity;
import com.pelravex.wn_platform.activity.VideoPlayActivity;
import com.pelravex.wn_platform.model.HelpTipModel;
import com.pelravex.wn_platform.model.LoginModel;
import com.pelravex.wn_platform.model.PlayModel;
import com.pelravex.wn_platform.model.ScanCallback;
import com.pelravex.wn_platform.model.ShareModel;
import com.pelravex.wn_platform.model.VideoModel;
import com.pelravex.wn_platform.util.OtherShareUtil;
import com.pelravex.wn_platform.util.PreferenceUtil;

/**
 * 页面通过 pelravex_app 调用的方法。页面的调用在后台线程到达，界面上的事交给主线程的 handler。
 * tag 为 true 表示在 VideoPlayActivity 中，false 表示在 MainActivity 中。
 */
public class JsInteration {

    /** 在页面中执行 data 里 "method" 的 JS */
    public static final int RUN_JS = 10;

    /**
     * The hosting activity, which is cast to VideoPlayActivity whenever tag is true, so a
     * VideoPlayActivity must be passed in that case.
     */
    private final JsMethodActivity activity;
    private final WebView webView;
    private final boolean tag;
    private final MyApplication myApp;
    private final Gson gson = new Gson();

    /**
     * Bound to the main looper, so posted runnables and RUN_JS messages run on the UI thread,
     * where WebView and activity calls happen; other message codes are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RUN_JS) {
                // Example: a message whose bundle holds "method" = "cb('x')" loads
                // "javascript:cb('x')", which runs that code in the current page.
                webView.loadUrl("javascript:" + msg.getData().getString("method"));
            }
        }
    };

    public JsInteration(JsMethodActivity activity, WebView webView, boolean tag, MyApplication myApp) {
        this.activity = activity;
        this.webView = webView;
        this.tag = tag;
        this.myApp = myApp;
    }

    /**
     * Exposes the handler so other code can send RUN_JS messages to this WebView.
     */
    public Handler getHandler() {
        return handler;
    }

    /** 第三方登录：type 1 微博，2 QQ，3 微信 */
    @JavascriptInterface
    public void login(String json) {
        // Parsing happens before posting, so a malformed JSON string makes Gson throw on the
        // calling thread and nothing is posted.
        final LoginModel model = gson.fromJson(json, LoginModel.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // initLoginData runs before the provider-specific call on every login request.
                activity.initLoginData();
                // Any other type value falls to default and does nothing beyond the initLoginData
                // call above.
                switch (model.data.type) {
                    case 1:
                        activity.signAuthorize(model);
                        break;
                    case 2:
                        activity.qqLogin(model);
                        break;
                    case 3:
                        activity.wxLogin(model);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    public void share(String json) {
        final ShareModel model = gson.fromJson(json, ShareModel.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.initPopView(model);
            }
        });
    }

    @JavascriptInterface
    public void shareSms(final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The content string is passed unchanged to OtherShareUtil.sendMessage with the
                // activity as context.
                OtherShareUtil.sendMessage(activity, content);
            }
        });
    }

    @JavascriptInterface
    public void helpTip(String json) {
        final HelpTipModel model = gson.fromJson(json, HelpTipModel.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.helpTipDialog(model);
            }
        });
    }

    /** 扫描二维码，结果在 onActivityResult 中回调页面 */
    @JavascriptInterface
    public void scanQRCode(String json) {
        final ScanCallback model = gson.fromJson(json, ScanCallback.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback is stored on the activity before CaptureActivity starts, so the
                // result handling can find the page function to call with the scanned text; a
                // second request before the first returns replaces it.
                activity.mScanCallback = model;
                BaseActivity.startActivityForResult(activity, CaptureActivity.class, false);
            }
        });
    }

    @JavascriptInterface
    public void downLoad(final String url, final String fileName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.startDownLoad(url, fileName);
            }
        });
    }

    @JavascriptInterface
    public void changeStatusBarBg(final String bgColor, final String tvColor) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.changeStatusBarBg(bgColor, tvColor);
            }
        });
    }

    /** 在视频界面中切换视频，否则打开视频界面 */
    @JavascriptInterface
    public void playVideo(String json) {
        final PlayModel model = gson.fromJson(json, PlayModel.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With tag true this bridge belongs to a VideoPlayActivity, so the new video plays
                // in place; otherwise a new video screen is opened.
                if (tag) {
                    ((VideoPlayActivity) activity).startPlay(model);
                } else {
                    VideoPlayActivity.startActivity(activity, model);
                }
            }
        });
    }

    @JavascriptInterface
    public void playCamera(String json) {
        final PlayModel model = gson.fromJson(json, PlayModel.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The second argument tells PlayActivity which kind of screen launched it:
                // VideoPlay when tag is true, Main otherwise.
                PlayActivity.startActivity(activity, model, tag ? PlayActivity.VideoPlay : PlayActivity.Main);
            }
        });
    }

    @JavascriptInterface
    public void finishVideoPlay(String json) {
        final VideoModel model = gson.fromJson(json, VideoModel.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Outside the video screen (tag false) the request is parsed but ignored.
                if (tag) {
                    ((VideoPlayActivity) activity).finishVideoPlay(model);
                }
            }
        });
    }

    /** LocationUtil 存下的最后一次位置，没有时为空字符串 */
    @JavascriptInterface
    public String getLocation() {
        // Reads the keys that LocationUtil.saveLocation writes into the "UserInfo" preferences.
        PreferenceUtil pf = new PreferenceUtil("UserInfo", myApp);
        String latitude = pf.getStrPreference("latitude", "");
        String longitude = pf.getStrPreference("longitude", "");
        // Only latitude is checked; LocationUtil writes both keys together on each save.
        if (latitude.equals("")) {
            return "";
        }
        // The stored strings are inserted unquoted, as JSON numbers; for example latitude "31.2"
        // and longitude "121.5" yield {"latitude":31.2,"longitude":121.5}.
        return "{\"latitude\":" + latitude + ",\"longitude\":" + longitude + "}";
    }
}
