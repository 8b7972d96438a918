/*
 * Sets up process-wide services when the app starts and holds objects that screens share. onCreate
 * registers the WeChat API, creates the QQ Tencent handle, configures the image loader's defaults,
 * and starts JPush in debug mode. It keeps a static reference to itself, so getInstance returns
 * null until onCreate has run. Activities use the getters and setters to publish and read the
 * current JsMethodActivity, a WeChat-share flag and the active WebView.
 */
package com.pelravex.wn_platform;

import android.app.Application;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelravex.ydt_platform.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class MyApplication extends Application {
	public static IWXAPI wxapi;
	public JsMethodActivity mJsMethodActivity;
	public boolean isWxShare = false;
	public static Tencent mTencent;
	private static MyApplication instance;
	public WebView myWebview;

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is stored before any SDK setup, so getInstance already works while the
		// later init calls run.
		instance = this;
		initWXapi();
		initQQapi();
		initImageLoad();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * WeChat API entry point.
	 * 
	 * @return the registered WeChat API
	 */
	public IWXAPI getIWXAPI() {
		return wxapi;
	}

	public Tencent getTencent() {
		return mTencent;
	}

	/**
	 * Registers the app with WeChat.
	 */
	private void initWXapi() {
		// Any exception is printed and swallowed, so a failed creation can leave wxapi null and
		// getIWXAPI would then return null.
		try {
			wxapi = WXAPIFactory.createWXAPI(this,
					"YOUR_WECHAT_APP_ID");
			wxapi.registerApp("YOUR_WECHAT_APP_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the QQ API instance.
	 */
	private void initQQapi() {
		try {
			// The null check keeps the static Tencent handle from being replaced if onCreate runs
			// again in the same process.
			if (mTencent == null) {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Initializes the image loader.
	 */
	private void initImageLoad() {
		// An empty URI and a failed load both display iv_load_fail.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.iv_load_fail)
				.showImageOnFail(R.drawable.iv_load_fail)
				.build();
		// The disc cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes and at 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				defaultOptions).discCacheSize(100 * 1024 * 1024)
				.discCacheFileCount(100).build();
		ImageLoader.getInstance().init(config);
	}

	public JsMethodActivity getmJsMethodActivity() {
		return mJsMethodActivity;
	}

	public void setmJsMethodActivity(JsMethodActivity mJsMethodActivity) {
		this.mJsMethodActivity = mJsMethodActivity;
	}

	public boolean isWxShare() {
		return isWxShare;
	}

	public void setWxShare(boolean isWxShare) {
		this.isWxShare = isWxShare;
	}

	public WebView getMyWebview() {
		return myWebview;
	}

	public void setMyWebview(WebView myWebview) {
		this.myWebview = myWebview;
	}

	
}
