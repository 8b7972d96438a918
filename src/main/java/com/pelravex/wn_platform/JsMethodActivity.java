/*
 * Hosts the app's WebView pages and does native work for them: QQ, WeChat and Weibo login and
 * sharing, image picking and camera capture for file inputs, QR-scan results, confirm dialogs,
 * status-bar colouring and file downloads. A JsInteration object is exposed to pages as
 * pelravex_app, and results go back by loading javascript: URLs that call the page's
 * callbackMethodName, with callbackData passed through $.pelravexReplace when it is present. All
 * three login flows end in loginSuccess, which serializes an OtherLoginModel into weiboLoginJson
 * and posts LOGIN_JS_EXECUTE to handler, so the page callback runs on the handler's thread.
 * onActivityResult is the shared return point for the QQ SDK, the Weibo SSO handler, the file
 * chooser and the scanner, so each flow depends on fields set before its activity was started.
 * myWebview, parentView and idForStatusBar are not assigned here and must be set before
 * initViewAction, initPopView or changeStatusBarBg.
 */
package com.pelravex.wn_platform;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pelravex.wn_platform.model.HelpTipModel;
import com.pelravex.wn_platform.model.LoginModel;
import com.pelravex.wn_platform.model.OtherLoginModel;
import com.pelravex.wn_platform.model.ScanCallback;
import com.pelravex.wn_platform.model.ShareModel;
import com.pelravex.wn_platform.util.AccessTokenKeeper;
import com.pelravex.wn_platform.util.FileUtil;
import com.pelravex.wn_platform.util.GaussianDialog;
import com.pelravex.wn_platform.util.GetOpenFileIntent;
import com.pelravex.wn_platform.util.JsonUtils;
import com.pelravex.wn_platform.util.OtherShareUtil;
import com.pelravex.wn_platform.util.PreferenceUtil;
import com.pelravex.wn_platform.util.ShowUtil;
import com.pelravex.ydt_platform.R;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博登录，微信登录，QQ登录
 * Js调微博方法
 */
public class JsMethodActivity extends BaseHeadActivity implements IWeiboHandler.Response {
    /**
     * Handler message code posted by loginSuccess; handler answers it by calling the page's login
     * callback with weiboLoginJson.
     */
    public static final int LOGIN_JS_EXECUTE = 109;
    /**
     * Request code for the QR-scan activity; onActivityResult reads the scanned text from its
     * "result" extra and hands it to the page callback named in mScanCallback.
     */
    public static final int SCANQRCODE_RESULTCODE = 100;
    /**
     * Result listener for QQ friend shares, fed by Tencent.onActivityResultData when
     * onActivityResult sees REQUEST_QQ_SHARE; cancel shows nothing, errors show the SDK error
     * code.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ShowUtil.showCenterToast(JsMethodActivity.this, "分享成功", Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError e) {
            ShowUtil.showCenterToast(JsMethodActivity.this, "分享失败" + e.errorCode, Toast.LENGTH_LONG);
        }
    };
    /**
     * Same behaviour as qqShareListener, but fed only for REQUEST_QZONE_SHARE results.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ShowUtil.showCenterToast(JsMethodActivity.this, "分享成功", Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError e) {
            ShowUtil.showCenterToast(JsMethodActivity.this, "分享失败" + e.errorCode, Toast.LENGTH_LONG);
        }
    };
    /** SSO 授权认证实例 */
    private SsoHandler mSsoHandler;
    /** 微博授权认证信息 */
    private AuthInfo mAuthInfo;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;
    /**微博分享的*/
    public static IWeiboShareAPI mWeiboShareAPI;
    /**
     * Holds the JSON built by loginSuccess for every provider, not only Weibo; the
     * LOGIN_JS_EXECUTE branch of handler passes it to the page as a quoted JS string.
     */
    String weiboLoginJson;
    /**
     * The page request that started the current login; its data.type goes into the result and its
     * callbackMethodName and callbackData choose the page function. Every login result path
     * dereferences it, so it must be set before the provider answers.
     */
    LoginModel mLoginModel;
    /**
     * QQ access token stored by loginListener and later sent to the page as the user id in
     * loginSuccess.
     */
    private String accessToken;
    private Tencent mTencent;
    private UserInfo userInfo;
    private IUiListener loginListener ;
    private IUiListener userInfoListener ;
    /**
     * These flags are static, so they are shared by every instance of this activity and outlive
     * any one of them.
     */
    public static boolean isForeground=false;//判断 app是否在前台
    public static boolean pelravexGoBack = false;
    /**
     * Set on the first finished page load, so the page's onStart hook runs once per process rather
     * than once per page or per activity.
     */
    public static boolean loadPageFinish = false;
    /**
     * While true, onActivityResult forwards every result to the QQ login listener; qqLogin sets it
     * and initLoginData clears it.
     */
    public static boolean qqLoginIsOpen = false;

    public RelativeLayout idForStatusBar;
    public MyApplication myApp;
    public WebView myWebview;
    public View parentView;
    public RelativeLayout rLayout;

    final int shareType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so initViewAction can hand the application object to JsInteration.
        myApp = (MyApplication)getApplication();
    }

    /**
     * Starts loading url and then configures myWebview, which must already be assigned; tag is
     * passed to JsInteration unchanged.
     */
    public void initViewAction(String url,boolean tag){
        this.myWebview.loadUrl(url);
        this.myWebview.getSettings().setJavaScriptEnabled(true);// 设置是否支持js互相交流
        this.myWebview.getSettings().setDomStorageEnabled(true);// 设置dom缓存
        this.myWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应屏幕排版
        this.myWebview.getSettings().setLoadWithOverviewMode(true);//设置比例能够缩放
        this.myWebview.getSettings().setUseWideViewPort(true);
        this.myWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The chrome client turns page alerts into native dialogs and answers file inputs with the
        // picker or camera chooser.
        this.myWebview.setWebChromeClient(new WebChromeClient() {

            // Returning true tells the WebView the alert is handled here; the dialog cannot be
            // cancelled, so the page stays blocked until "ok" calls result.confirm().
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                AlertDialog.Builder builder =new AlertDialog.Builder(JsMethodActivity.this)
                        .setTitle("title")
                        .setMessage(message)
                        //set OK Button
                        .setPositiveButton("ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false );
                builder.create();
                builder.show();
                return true;
            };

            // These openFileChooser overloads override nothing; older WebView versions call them
            // by name for file inputs. All of them end in the two-argument form, and acceptType
            // and capture are not used.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType ) {
                // Only one chooser may be pending; onActivityResult clears mUploadMessage after
                // answering it, and while it is set later requests are ignored.
                if (mUploadMessage != null) return;
                mUploadMessage = uploadMsg;
                startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
            }

        });
        // The bridge object gets this activity, the WebView and the tag, and is reachable from
        // page scripts as window.pelravex_app.
        JsInteration mJsInteration = new JsInteration(JsMethodActivity.this, myWebview,tag,myApp);
        this.myWebview.addJavascriptInterface(mJsInteration, "pelravex_app");

        this.myWebview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // only the app's own pages open here, with the bridge; other links go to the browser
                if (!url.startsWith("file:///android_asset/")) {
                    // If no installed app can handle the URL, the exception is swallowed and the
                    // click does nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                // Asset pages load in this same WebView, so the pelravex_app bridge stays
                // available to them.
                view.loadUrl(url);
                return false;
            }

            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Because loadPageFinish is static, a later activity instance skips this block
                // even on its own first page.
                if(!loadPageFinish)
                {
                    loadPageFinish = true;
                    // The typeof guard makes this a no-op on pages that define no onStart
                    // function.
                    view.loadUrl("javascript: if ( typeof onStart != 'undefined' && onStart instanceof Function ) {onStart();};");
                }
                // A JS call saved under the "JS" preference is replayed once, after the next page
                // finishes loading.
                final String js = pfUserInfo.getStrPreference("JS", "");
                if(!js.equals("")) {
                    // The preference is cleared before the call is scheduled, so the stored call
                    // runs only once even if another page finishes in the meantime.
                    pfUserInfo.saveStrPreference("JS", "");
                    // The two-second wait runs on a worker thread so the UI thread is not blocked;
                    // the call reaches the page only through the JsInteration handler.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // Message 10 carries the stored text under the key "method"; what runs
                            // it is up to the JsInteration handler.
                            Message msg = mJsInteration.getHandler().obtainMessage(10);
                            msg.getData().putString("method", js);
                            mJsInteration.getHandler().sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }
    //////////////////////////////////////////打开照相////////////////////////////////////
    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the picker and camera chooser. It is unrelated to
     * RETURN_OPENID_ACCESSTOKEN, which has the same value but is a handler message code.
     */
    public final static int FILECHOOSER_RESULTCODE=110;
    /**
     * Where the camera was asked to write its photo; each call to createCameraIntent replaces it,
     * and onActivityResult uses it when the result carries no Uri.
     */
    private Uri mOutPutFileUri;
    /**
     * Builds the chooser shown for file inputs: a gallery picker limited to image MIME types, with
     * the camera offered beside it. It also sets mOutPutFileUri as a side effect.
     */
    private Intent createDefaultOpenableIntent() {
        // 选择图片或拍照的选择器
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        // The camera intent goes in as an initial extra choice, and the picker is set as the main
        // EXTRA_INTENT, so both show in one list titled "选择图片".
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo target is <external storage>/pelravex/12316/<current millis>.jpg; the folder
        // is created on demand, and the timestamp keeps each capture's name distinct.
        File externalDataDir = Environment.getExternalStorageDirectory();
        String pelravexPath = externalDataDir.toString()+"/pelravex/12316";
        File file = new File(pelravexPath);
        if(!file.exists())
        {
            file.mkdirs();
        }
        File cameraDataDir = new File(file, System.currentTimeMillis()+ ".jpg");
        mOutPutFileUri = Uri.fromFile(cameraDataDir);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);//输出路径
        return cameraIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both share checks run before the login check, so a share result is also passed to
        // loginListener while qqLoginIsOpen is true.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data,qZoneShareListener);
        }
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data,qqShareListener);
        }
        // The QQ login result is forwarded only while a QQ login started by qqLogin is in
        // progress.
        if(qqLoginIsOpen)
        {
            Tencent.onActivityResultData(requestCode, resultCode, data,loginListener);

            if (requestCode == com.tencent.connect.common.Constants.REQUEST_API) {
                Tencent.handleResultData(data, loginListener);
            }
        }

        // mSsoHandler exists only after signAuthorize, so Weibo's SSO callback is reached only
        // during a Weibo login.
        if(null != mSsoHandler)
        {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // File chooser and scanner results are handled only on RESULT_OK; other result codes fall
        // to the else branch.
        if (resultCode == RESULT_OK) {
            if (requestCode== FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) return;
                // The gallery returns the picked Uri in data; the camera writes to EXTRA_OUTPUT
                // and usually returns no Uri, so mOutPutFileUri is used instead.
                Uri result = data == null ? null : data.getData();
                //拍照没有返回值，返回空，所以需要我们做判断。
                if(result == null)
                {
                    result = mOutPutFileUri;
                }
                mUploadMessage.onReceiveValue(result);
                // Clearing the callback lets openFileChooser accept the next request.
                mUploadMessage = null;

            }else if(requestCode == SCANQRCODE_RESULTCODE)//二维码扫描
            {
                // The scanned text arrives in the "result" extra and goes through toJsString
                // before it is put into the script.
                String result = data.getStringExtra("result");
                if(mScanCallback != null)
                {
                    if(mScanCallback.data.callbackData != null && !mScanCallback.data.callbackData.equals(""))
                        myWebview.loadUrl("javascript:" + mScanCallback.data.callbackMethodName + "(" +toJsString(result)+", $.pelravexReplace('"+mScanCallback.data.callbackData+"','all',false))");
                    else
                        myWebview.loadUrl("javascript:" + mScanCallback.data.callbackMethodName + "(" +toJsString(result)+");");
                }
            }

        }
        else
        {
            // On cancel, the WebView still gets null, which ends its pending file request; without
            // this the page's input would wait forever and openFileChooser would ignore new
            // requests.
            if (resultCode == RESULT_CANCELED ||data == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
        }
    }
    ScanCallback mScanCallback;

    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * Asks before ending the app; "确认" exits, "取消" just closes the dialog.
     */
    public void openCloseDialog(){
        AlertDialog.Builder builder =new AlertDialog.Builder(
                JsMethodActivity.this)
                //set Title
                .setTitle("退出确认")
                .setMessage("是否确认退出")
                //set OK Button
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // System.exit ends the whole process, not just this activity.
                                System.exit(0);
                            }
                        })
                //set cancel Button
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
        builder.setCancelable(true );
        builder.create();
        builder.show();
    }
    ;

    //////////////////////////////////////////////////////
    public void helpTipDialog(final HelpTipModel model){
        // Shows the page-supplied message with two buttons and reports the choice back: the page
        // callback gets true for "确认" and false for "取消", with callbackData appended when it is
        // non-empty. Dismissing by back or outside touch calls nothing.
        AlertDialog.Builder builder =new AlertDialog.Builder(
                JsMethodActivity.this)
                .setMessage(model.data.mssage)
                .setPositiveButton( "确认",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // callbackData is placed between single quotes in the script as
                                // is, and is not escaped like the scan and login results.
                                if(model.data.callbackData != null && !model.data.callbackData.equals(""))
                                    myWebview.loadUrl("javascript:" + model.data.callbackMethodName + "(true, $.pelravexReplace('"+model.data.callbackData+"','all',false))");
                                else
                                    myWebview.loadUrl("javascript:" + model.data.callbackMethodName + "(true)");
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if(model.data.callbackData != null && !model.data.callbackData.equals(""))
                                    myWebview.loadUrl("javascript:" + model.data.callbackMethodName + "(false, $.pelravexReplace('"+model.data.callbackData+"','all',false))");
                                else
                                    myWebview.loadUrl("javascript:" + model.data.callbackMethodName + "(false)");
                            }
                        });
        builder.setCancelable(true );
        builder.create();
        builder.show();
    }
    ;
    /**
     * Offers to open the wireless settings or to finish this activity; either button closes the
     * dialog.
     */
    public void setNetWork(){
        AlertDialog.Builder builders = new AlertDialog.Builder(this);
        builders.setTitle(getText(R.string.msg_no_open_network));
        builders.setPositiveButton(getText(R.string.btn_set_network),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }

                });

        builders.setNegativeButton(getText(R.string.btn_system_quit),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });
        builders.show();
    }
    /**
     * Shows a share sheet anchored to the bottom of parentView, which must already be attached to
     * a window. Each target button dismisses the sheet first and then starts its own share with
     * the same ShareModel.
     */
    public void initPopView(final ShareModel mShareModel) {
        final PopupWindow mPopupWindow = new PopupWindow(this);
        // 设置view
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows_share, null);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击屏幕其它地方弹出框消失
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        // Touching the sheet's root view, the area around the buttons, closes it without sharing.
        view.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();
            }
        });
        view.findViewById(R.id.rl_wx_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();

                // The application object is told no login activity is waiting, and is flagged that
                // a WeChat share, not a login, is in progress.
                MyApplication.getInstance().setmJsMethodActivity(null);
                MyApplication.getInstance().setWxShare(true);
                OtherShareUtil.wechatShare(JsMethodActivity.this, 0, mShareModel);
            }
        });
        view.findViewById(R.id.rl_pyq_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();

                MyApplication.getInstance().setmJsMethodActivity(null);
                MyApplication.getInstance().setWxShare(true);
                // Same as the button above, with 1 passed to wechatShare instead of 0.
                OtherShareUtil.wechatShare(JsMethodActivity.this, 1, mShareModel);
            }
        });
        view.findViewById(R.id.rl_sina_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();

                MyApplication.getInstance().setmJsMethodActivity(null);
                // The Weibo share answers through onNewIntent and onResponse, not through
                // onActivityResult.
                weiboShare(mShareModel);
            }
        });
        view.findViewById(R.id.rl_qq_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();

                // The QQ and QZone results come back through onActivityResult, which routes them
                // to the listener passed here.
                OtherShareUtil.shareQQ(JsMethodActivity.this, mShareModel,qqShareListener);
            }
        });
        view.findViewById(R.id.rl_qzone_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ll_popup.clearAnimation();

                OtherShareUtil.shareQZone(JsMethodActivity.this, mShareModel,qZoneShareListener);
            }
        });
    }

    /**
     * Resets all login state, so a later login starts fresh: the next qqLogin creates a new
     * Tencent instance, and onActivityResult stops forwarding results to the QQ login listener.
     */
    public void initLoginData(){
        MyApplication.getInstance().setmJsMethodActivity(null);
        MyApplication.getInstance().setWxShare(false);
        weiboLoginJson = "";
        mLoginModel = null;
        mSsoHandler = null;
        mTencent = null;
        qqLoginIsOpen = false;
    }

    /**qq登陆*/
    public void qqLogin(LoginModel model) {
        // The Tencent instance and both listeners are built once per login session. The listeners
        // must exist before login, because login receives loginListener directly.
        mLoginModel = model;
        qqLoginIsOpen = true;
        if(mTencent == null)
        {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", JsMethodActivity.this);
            loginListener();
            userInfoListener();
        }
        // With a valid session the call only logs out and reports nothing to the page; the next
        // call then starts a real login.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.logout(this);
        }
    }

    /**
     * Builds the QQ login listener: on success it stores the token and openid on mTencent and then
     * fetches the user profile through userInfoListener.
     */
    public void loginListener(){
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object value) {
                try {
                    // Any missing key or a non-JSONObject value ends the flow silently, with no
                    // toast and no page callback.
                    JSONObject jo = (JSONObject) value;
                    String expires = jo.getString("expires_in");
                    String openId = jo.getString("openid");
                    accessToken = jo.getString("access_token");
                    mTencent.setOpenId(openId);
                    mTencent.setAccessToken(accessToken, expires);
                } catch (Exception e) {
                    return;
                }

                // The profile request needs the token set just above; without one the user sees
                // "授权失败" and the page gets nothing.
                if (mTencent.getQQToken() == null) {
                    ShowUtil.showCenterToast(JsMethodActivity.this, "授权失败",Toast.LENGTH_LONG);
                } else {
                    userInfo = new UserInfo(JsMethodActivity.this, mTencent.getQQToken());
                    userInfo.getUserInfo(userInfoListener);
                }
            }

            @Override
            public void onCancel() {
                Log.i("", "-----------onCancel()-");
            }

            @Override
            public void onError(UiError arg0) {
                Log.i("", "-----------onError()-");
            }
        };
    }

    /**
     * Builds the profile listener. It either re-authorizes on ret 100030 or passes nickname,
     * figureurl_qq_2 and gender to loginSuccess with the QQ access token as the id.
     */
    public void userInfoListener(){
        userInfoListener = new IUiListener() {

            @Override
            public void onComplete(Object value) {
                try {
                    JSONObject jo = (JSONObject) value;
                    int ret = jo.getInt("ret");
                    // The re-auth listener is empty, so after re-authorization nothing reaches the
                    // page until the page starts another login.
                    if (ret == 100030) {//有权限但是真实服务器段的授权码过期
                        Runnable r = new Runnable() {
                            public void run() {
                                mTencent.reAuth(JsMethodActivity.this, "all", new IUiListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onComplete(Object arg0) {
                                    }

                                    @Override
                                    public void onError(UiError arg0) {
                                    }
                                });
                            }
                        };
                        // reAuth opens UI, so it is posted to the UI thread because this callback
                        // may arrive on another thread.
                        JsMethodActivity.this.runOnUiThread(r);
                    } else {
                        try {
                            String name = jo.getString("nickname");
                            String avatarHd = jo.getString("figureurl_qq_2");
                            String gender = jo.getString("gender");
                            // A missing profile key is only logged here; "登录失败" is shown only when
                            // reading ret itself fails.
                            loginSuccess(mLoginModel.data.type, accessToken, name, avatarHd, gender);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch(Exception e) {
                    ShowUtil.showCenterToast(JsMethodActivity.this, "登录失败",Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onCancel() {
                Log.i("", "-----------onCancel()-");
            }

            @Override
            public void onError(UiError arg0) {
                Log.i("", "-----------onError()-");
            }
        };
    }

    /**
     * ------------------------------------------------------------------------
     */
    /**微信登录*/
    public void wxLogin(LoginModel model)
    {
        // Registers this activity on the application object for the WeChat response, then sends an
        // auth request with the userinfo scope. The authorization code is expected to come back to
        // getResult.
        MyApplication.getInstance().setmJsMethodActivity(this);
        mLoginModel = model;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "pelravex_login_state";
        api.sendReq(req);
    }

    /**
     * ------------------------------------------------------------------------
     */
    //运行在异步线程里
    public void getResult(final String code) {

        // Exchanges the WeChat code for openid and access_token on a worker thread, then posts
        // them to handler as RETURN_OPENID_ACCESSTOKEN, which starts getUID.
        new Thread() {
            @Override
            public void run() {
                String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
                try {
                    JSONObject jsonObject = JsonUtils.initSSLWithHttpClinet(path);
                    // A null response or a missing field ends the flow with only a stack trace,
                    // and the page receives no callback.
                    if (jsonObject != null) {
                        String openid = jsonObject.getString("openid").trim();
                        String access_token = jsonObject.getString("access_token").trim();//access_token
                        Message msg = handler.obtainMessage();
                        msg.what = RETURN_OPENID_ACCESSTOKEN;
                        Bundle bundle = new Bundle();
                        bundle.putString("openid", openid);
                        bundle.putString("access_token", access_token);
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Fetches the WeChat profile on a worker thread and posts it to handler as
     * RETURN_NICKNAME_UID.
     */
    private void getUID(final String openId, final String accessToken) {
        new Thread() {
            @Override
            public void run() {
                String path = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
                try {
                    JSONObject jsonObject = JsonUtils.initSSLWithHttpClinet(path);
                    if (jsonObject != null) {
                        String nickname = jsonObject.getString("nickname");//用户名
                        // nickname and unionid are required, and getString throws if either is
                        // missing. headimgurl and sex use opt, which defaults to an empty string
                        // and 0.
                        String unionid = jsonObject.getString("unionid");//获取unionid
                        Message msg = handler.obtainMessage();
                        msg.what = RETURN_NICKNAME_UID;
                        Bundle bundle = new Bundle();
                        bundle.putString("nickname", nickname);
                        bundle.putString("unionid", unionid);
                        bundle.putString("headimgurl", jsonObject.optString("headimgurl"));
                        bundle.putInt("sex", jsonObject.optInt("sex"));
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Message codes for the two WeChat network steps; they only need to differ from each other and
     * from LOGIN_JS_EXECUTE inside handler.
     */
    public final static int RETURN_OPENID_ACCESSTOKEN = 110;
    public final static int RETURN_NICKNAME_UID = 111;
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * looper. That lets the worker threads and SDK callbacks reach the WebView through it: 110
     * starts getUID, 111 calls loginSuccess, and 109 calls the page.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RETURN_OPENID_ACCESSTOKEN:
                    Bundle bundle1 = (Bundle) msg.obj;
                    String accessToken = bundle1.getString("access_token");
                    String openId = bundle1.getString("openid");
                    // 组合出获取用户详细信息的url
                    getUID(openId, accessToken);
                    break;
                case RETURN_NICKNAME_UID:
                    Bundle bundle2 = (Bundle) msg.obj;
                    String userId = bundle2.getString("unionid");
                    String nickname = bundle2.getString("nickname");
                    // Only 1 maps to 男; any other value, including the default 0 when sex is
                    // missing, maps to 女.
                    String sex = bundle2.getInt("sex") == 1?"男":"女";
                    String avatarHd = bundle2.getString("headimgurl");
                    //微信除了昵称和unionid外，图像和性别也在这里获取了。
                    loginSuccess(mLoginModel.data.type, userId, nickname, avatarHd, sex);
                    break;
                case LOGIN_JS_EXECUTE://登录成功后回调js
                    // When callbackData is non-empty the page function gets a second argument;
                    // otherwise it gets only the login JSON.
                    if(mLoginModel.data.callbackData != null && !mLoginModel.data.callbackData.equals(""))
                        myWebview.loadUrl("javascript:" + mLoginModel.data.callbackMethodName + "("+toJsString(weiboLoginJson)+" , $.pelravexReplace('"+mLoginModel.data.callbackData+"','all',false))");
                    else
                        myWebview.loadUrl("javascript:" + mLoginModel.data.callbackMethodName + "(" +toJsString(weiboLoginJson)+");");
                    break;
                default:
                    break;
            }
        };
    };


    /**-------------------------------------------------------------------------------------*/

    /**微博登录*/
    public void signAuthorize(LoginModel model)
    {
        // Stores the SSO handler in a field so onActivityResult can pass the result to
        // authorizeCallBack, which then triggers AuthListener.
        mLoginModel = model;
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(JsMethodActivity.this, mAuthInfo);
        mSsoHandler.authorizeClientSso(new AuthListener());
    }
    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，保存 access_token、expires_in、uid 等信息。
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            try
            {
                // An invalid token falls to the else branch; parsing or token-storage errors show
                // "授权失败" with the exception message.
                mAccessToken = Oauth2AccessToken.parseAccessToken(values);

                if (mAccessToken.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(JsMethodActivity.this, mAccessToken);

                    //获取微博用户信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // UsersAPI.show is a network call, so it runs on its own thread; its
                            // result arrives in SinaRequestListener.
                            UsersAPI usersAPI=new UsersAPI(JsMethodActivity.this,"YOUR_WEIBO_APP_KEY",mAccessToken);
                            usersAPI.show(Long.valueOf(mAccessToken.getUid()), new SinaRequestListener());
                        }
                    }).start();

                } else {
                    // On failure the SDK's "code" value is shown with the toast; it may be null.
                    String code = values.getString("code");
                    Toast.makeText(JsMethodActivity.this, "授权失败"+code, Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e)
            {
                Toast.makeText(JsMethodActivity.this, "授权失败"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(JsMethodActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    /**
     * Turns the Weibo user JSON into a login result: idstr becomes the id, name and avatar_hd are
     * passed along, and the sex is always null.
     */
    public class SinaRequestListener implements RequestListener
    {
        @Override
        public void onComplete(String response)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(response);
                String uid = jsonObject.getString("idstr");
                String name = jsonObject.getString("name");
                String avatarHd = jsonObject.getString("avatar_hd");
                // A missing key only logs the exception, and the page gets no callback.
                loginSuccess(mLoginModel.data.type, uid, name, avatarHd, null);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(JsMethodActivity.this, "Auth exception:" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared end of all three logins. It may be called off the UI thread, so it stores the JSON in
     * a field and posts LOGIN_JS_EXECUTE for handler to run on the main looper.
     */
    private void loginSuccess(int type, String id, String name, String hdImage, String sex)
    {
        OtherLoginModel model = new OtherLoginModel(type, id,name,hdImage,sex);
        // fastjson serializes the model's fields, so the page sees the provider type plus id,
        // name, image and sex, where sex may be null.
        weiboLoginJson = JSON.toJSONString(model);
        Message message = Message.obtain();
        message.what = LOGIN_JS_EXECUTE;
        handler.sendMessage(message);
    }
    /**--------------------------------分享--------------------------------------------*/
    // 通过WeiboShareSDK.createWeiboAPI获取IWeiboShareAPI，第二个参数为应用的AppKey
    public void weiboShare(ShareModel model)
    {
        // Kept in a static field so onNewIntent can hand Weibo's reply to handleWeiboResponse
        // after the Weibo client returns.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(JsMethodActivity.this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.isWeiboAppInstalled();

        mWeiboShareAPI.getWeiboAppSupportAPI();
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
        // Handles any Weibo reply already in the launching intent before the new request is sent.
        mWeiboShareAPI.handleWeiboResponse(getIntent(), JsMethodActivity.this);

        if (mWeiboShareAPI.isWeiboAppSupportAPI())
        {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            // At or above 10351 the multi-message request is used, otherwise the single-message
            // one; both carry the same webpage object built from the model.
            if (supportApi >= 10351)
            {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.mediaObject = OtherShareUtil.getWebpageObj(JsMethodActivity.this, model);
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The current time in milliseconds serves as the transaction id of the request.
                request.transaction = String.valueOf(System
                        .currentTimeMillis());
                request.multiMessage = weiboMessage;
                mWeiboShareAPI.sendRequest(this,request);
            }
            else
            {
                // 分享网页消息
                WeiboMessage weiboMessage = new WeiboMessage();
                weiboMessage.mediaObject = OtherShareUtil.getWebpageObj(JsMethodActivity.this,model);
                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                request.transaction = String.valueOf(System
                        .currentTimeMillis());
                request.message = weiboMessage;
                mWeiboShareAPI.sendRequest(this,request);
            }

        } else {
            Toast.makeText(this, "当前APK微博SDK版本太低", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        if (mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }

    /**
     * 接收微博客户端返回的分享结果。
     *
     * @param baseResp
     *            微博返回数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            String msg = "";
            // Only success and failure are shown; any other code, such as a cancel, produces no
            // toast.
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    msg = "分享成功";
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    msg = "分享失败：" + "Error Message: " + baseResp.errMsg;
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Both arguments must be "r,g,b" decimal strings. Fewer than three parts or a non-number
     * throws, already in the log line below, before anything on screen changes. For example,
     * bgColor "0,0,0" with tvColor "255,255,255" gives a black bar with light text.
     */
    public void changeStatusBarBg(String bgColor, String tvColor){
        String[] bgRgb = bgColor.split("\\,");
        String[] tvRgb = tvColor.split("\\,");
        Log.i("", "-aa-aaa="+Integer.valueOf(bgRgb[0])+"-g="+Integer.valueOf(bgRgb[1])+"-b="+Integer.valueOf(bgRgb[2]));
        Log.i("", "-aa-bbb="+tvRgb[0]+"-g="+tvRgb[1]+"-b="+tvRgb[2]);
        // The optional rLayout is hidden whenever a colour is applied; idForStatusBar has no null
        // check and must be set.
        if(rLayout != null)
            rLayout.setVisibility(View.GONE);
        idForStatusBar.setBackgroundColor(Color.rgb(Integer.valueOf(bgRgb[0]), Integer.valueOf(bgRgb[1]), Integer.valueOf(bgRgb[2])));
        // Only the text colour's red part decides: "255" asks for light text (dark mode off),
        // anything else for dark text.
        if(tvRgb[0].equals("255"))
            MIUISetStatusBarLightMode(false);
        else
            MIUISetStatusBarLightMode(true);
    }

    /**
     * Sets or clears the dark status-bar text flag by reflection; it returns true only if the
     * class, field and method were all found and the call succeeded.
     */
    public boolean MIUISetStatusBarLightMode(boolean dark) {
        boolean result = false;
        Window win = getWindow();
        Class clazz = win.getClass();
        try {
            int darkModeFlag = 0;
            // Where this class or the setExtraFlags method does not exist, the exception is
            // swallowed below and the method returns false with no change.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                // setExtraFlags takes (value, mask): passing the flag as both sets it, and passing
                // 0 with the flag as mask clears only that bit.
                extraFlagField.invoke(win, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(win, 0, darkModeFlag);//清除黑色字体
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Name of the last requested download as given by the page; openFile shows it when the file
     * cannot be opened.
     */
    String fileName;

    //下载完成后打开文件
    String filePath;
    /**
     * Set by startDownLoad's name search to the first candidate path that does not exist yet.
     */
    File downlodFile=null;//如果判断文件名字一样的话，给各个文件加上后缀
    /**
     * Downloads one URL into dirFilePath while showing a progress dialog. On success it opens the
     * file, and on failure it deletes it.
     */
    class DownloadAysnc extends AsyncTask<String, Integer, Boolean>
    {
        ProgressBar downloadProgressBar;
        TextView downloadProgressTv;
        String dirFilePath;
        Dialog downloadDialog;
        boolean isBreakDownload = false;

        public DownloadAysnc(String dirFilePath){
            super();
            this.dirFilePath = dirFilePath;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            //初始化标题，准备弹出框界面
            downloadDialog = GaussianDialog.showDialog(JsMethodActivity.this, R.layout.dialogstyle_download, R.layout.dialogstyle_onebtn);
            downloadProgressTv = (TextView)downloadDialog.findViewById(R.id.tv_Dialog_info);
            downloadProgressBar = (ProgressBar)downloadDialog.findViewById(R.id.progressbar_Dialog);
            Button cancelBtn = (Button)downloadDialog.findViewById(R.id.btn_btn1dialog_1);
            // The dialog's only button is hidden, so the dialog stays until onPostExecute
            // dismisses it.
            cancelBtn.setVisibility(View.INVISIBLE);

            downloadProgressBar.setMax(100);//动态设置最大值
            downloadProgressTv.setText("");
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            FileOutputStream out = null;
            HttpURLConnection conn = null;
            InputStream in = null;
            boolean isDownLoadSuccess = true;
            try
            {
                String downloadUrl = params[0];
                // The output file is created before the connection opens, so a failed download
                // leaves a file that onPostExecute must delete.
                out = new FileOutputStream(dirFilePath);
                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                byte[] buffer = new byte[1024 * 8];
                int len = 0;
                int curDownloadLeng = 0;

                int fileLength = conn.getContentLength();
                //保存文件大小：文件路径+文件大小
                PreferenceUtil preferenceUtil = new PreferenceUtil("downloadfilelenth", JsMethodActivity.this);
                // The content length is saved per path in the "downloadfilelenth" preferences, so
                // other code can compare a file's size with the expected one.
                preferenceUtil.saveIntPreference(dirFilePath, fileLength);
                in = conn.getInputStream();
                while ((len = in.read(buffer)) != -1)
                {

                    out.write(buffer, 0, len);
                    // Each 8 KB chunk is flushed as soon as it is written, so the file on disk
                    // matches the bytes counted so far.
                    out.flush();

                    //更新进度条
                    curDownloadLeng += len;
                    // Percent is bytes read over content length times 100: after 4096 of 8192
                    // bytes it is (int)(0.5 * 100) = 50.
                    publishProgress((int)(curDownloadLeng/(float)fileLength*100));
                }
                in.close();
            } catch (IOException e)
            {
                isDownLoadSuccess = false;
                e.printStackTrace();
            } finally
            {
                // Closing happens in finally so the stream, connection and file are released on
                // success and on error alike.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (conn != null)
                {
                    conn.disconnect();
                }
                if (out != null)
                {
                    try
                    {
                        // A failed close marks the download as failed, because the last bytes may
                        // not have reached the file.
                        out.close();
                    } catch (IOException e)
                    {
                        isDownLoadSuccess = false;
                        e.printStackTrace();
                    }
                }
            }
            if(isBreakDownload){
                isDownLoadSuccess = false;
            }
            return isDownLoadSuccess;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            //该方法运行在UI线程中-主界面
            downloadProgressBar.setProgress(values[0]);//动态更新进度条
            downloadProgressTv.setText(values[0]+"%");
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            //运行在ui线程中,在doInBackground()执行完毕后执行
            if(!result){
                // Deleting the partial file means a later name check will not count the broken
                // download as an existing file.
                File file=new File(dirFilePath);
                file.delete();//删除文件以免下次再次误判已经下载完成.
            }else{
                LogUtil.i("", "--------提示安装APK");
                ShowUtil.showCenterToast(JsMethodActivity.this, "下载完成", Toast.LENGTH_LONG);
                // openFile reads the activity's filePath field, which startDownLoad set to this
                // download's path.
                openFile();

            }
            downloadDialog.dismiss();
        }
    }

    /**
     * Saves url under FileUtil.folder_file with fileName, picking a name that is not taken. If
     * external storage is not mounted it returns without any message.
     */
    public void startDownLoad(String url, String fileName){

        if(!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
        {
            return;
        }
        //在这里创建一下文件夹，至少图片保存的时候不用再判断了
        FileUtil.isFileExist(FileUtil.folder0, FileUtil.folder1, FileUtil.folder_file);
        // filePath and downlodFile are activity fields, so the name found here is what
        // DownloadAysnc and openFile later use.
        filePath = FileUtil.folder_file+fileName;
        this.fileName = fileName;
        // The name is split at its last dot, so a number can go before the extension: "a.pdf"
        // becomes "a", ".pdf", and a name without a dot keeps an empty extension.
        int dot = fileName.lastIndexOf('.');
        String ss1 = dot < 0 ? fileName : fileName.substring(0, dot);
        String ss2 = dot < 0 ? "" : fileName.substring(dot);
        //判断同名文件是否存在
        for(int i = 1; i < 999; i++)
        {
            downlodFile = new File(filePath);
            if(!downlodFile.exists())
            {
                LogUtil.i("", "----------无同名文件存在，去下载。");
                break;
            }else
            {
                LogUtil.i("", "----------有同名文件存在，文件名后加1区别");
                // Each taken name moves to the next numbered one: if "a.pdf" exists, "a(1).pdf" is
                // tried next, then "a(2).pdf", up to i = 998.
                filePath = FileUtil.folder_file+ss1+"("+i+")"+ss2;
            }
        }
        if(downlodFile != null)
            new DownloadAysnc(downlodFile.getAbsolutePath()).execute(url);


    }
    /**
     * 打开下载好的文件，无法打开时提示文件路径
     */
    public void openFile(){
        // GetOpenFileIntent decides the viewer intent from the path; when it returns null, the
        // user is shown where the file was saved.
        Intent intent = GetOpenFileIntent.getOpenFileIntent(filePath);

        if(intent != null)
        startActivity(intent);
        else
        {
            ShowUtil.showCenterToast(JsMethodActivity.this, "打开文件路径:\n" + FileUtil.folder0 + "—>WnPlatform—>file—>" + fileName, 5);
        }

    }
}
