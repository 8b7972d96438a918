/*
 * Hosts the app's WebView screen and routes push-notification payloads into it. onCreate inflates
 * the layout and publishes the WebView to MyApplication. When offline it calls setNetWork.
 * Otherwise it schedules two runnables: one at 10 ms starts location, loads the bundled index.html
 * and registers the notification receiver, and one at 3 s hides the launch layer. Notification
 * messages arrive either as the launching intent's extra on resume, where the method name is
 * stored under the "JS" preference, or by broadcast, where it runs at once in the WebView. The
 * back key calls the page's JS go-back, and a second press within a second opens the close dialog.
 */
package com.pelravex.wn_platform.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelravex.wn_platform.JsMethodActivity;
import com.pelravex.wn_platform.model.PushMessageModel;
import com.pelravex.wn_platform.util.LocationUtil;
import com.pelravex.wn_platform.util.NetworkUtil;
import com.pelravex.ydt_platform.Manifest;
import com.pelravex.ydt_platform.R;

@SuppressLint("InlinedApi")
public class MainActivity extends JsMethodActivity {

	/*-------------------------------------------------UI-------------------------------------------*/

	private long currentTime = 0l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		parentView = getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(parentView);

		initView();
		myApp.setMyWebview(myWebview);
		// On the offline path neither runnable is posted, so the receiver is never registered and
		// mMessageReceiver stays null.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			setNetWork();
		} else {

			Handler initHandler = new Handler();
			// The runnable is posted to the main thread's queue, so it runs only after onCreate
			// returns.
			initHandler.postDelayed(new InitDataHandler(), 10);
			Handler handler = new Handler();
			// hide the launch layer after a delay
			handler.postDelayed(new HideLaunchHandler(), 3000);
		}
	}

	private void initView() {
		idForStatusBar = (RelativeLayout) findViewById(R.id.idForStatusBar);
		rLayout = (RelativeLayout) findViewById(R.id.rLayout);
		myWebview = (WebView) findViewById(R.id.mywebview);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		// The same launching intent is read on every resume, so a message extra is stored again
		// each time the screen comes back.
		String str = getIntent().getStringExtra("message");
		notifictionOpened(str, false);
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		loadPageFinish = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The shared WebView is cleared only if it is still this activity's, so a reference set by
		// a newer instance survives.
		if (myApp.getMyWebview() == myWebview) {
			myApp.setMyWebview(null);
		}
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		super.onDestroy();
	}

	class InitDataHandler implements Runnable {
		@Override
		public void run() {
			LocationUtil.getLocatInit(MainActivity.this).doLocation();
			initViewAction("file:///android_asset/index.html", false);
			registerMessageReceiver();
		}
	}

	class HideLaunchHandler implements Runnable {
		@Override
		public void run() {
			rLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only back-key UP is handled here, and it returns false without reaching super. Back DOWN
		// and every other event go to super. For presses at 0 ms, 600 ms and 1500 ms: the first
		// runs JS go-back and sets currentTime to 0. The second is within 1000 ms, so it opens the
		// dialog. The third runs JS go-back again, because currentTime is updated only on that
		// branch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {

			// a second back press within one second asks to close the app
			if ((System.currentTimeMillis() - currentTime) > 1000) {
				myWebview.loadUrl("javascript:$.pelravexGoBack();");
				currentTime = System.currentTimeMillis();
			} else {
				openCloseDialog();
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/*-------------------------------------------J-push---------------------------------------------------*/

	private MessageReceiver mMessageReceiver;
	// for receive customer msg from jpush server
	public static final String KEY_MESSAGE = "message";

	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	public static final String ACTION_NOTIFICATION_OPENED = "com.example.jpushdemo.ACTION_NOTIFICATION_OPENED";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts from senders holding the JPUSH_MESSAGE permission are delivered to this
		// receiver.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(ACTION_NOTIFICATION_OPENED);
		registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Log.i("", "------\u70b9\u51fb\u901a\u77e5\u680f\u6d88\u606f\u4f20\u9012\u5230MAinActivity");
				String str = intent.getStringExtra(KEY_MESSAGE);

				notifictionOpened(str, true);
			}
		}
	}

	/**
	 * Runs the JS method from a notification right away when launched,
	 * otherwise stores it for later.
	 */
	private void notifictionOpened(String str, boolean launnch) {

		try {
			Log.i("", "--------------message = " + str);
			// A null or empty message is ignored, and malformed JSON throws JsonSyntaxException,
			// which is swallowed.
			if (str != null && !str.equals("")) {
				PushMessageModel pushMessage = new Gson().fromJson(str, PushMessageModel.class);
				// A broadcast clears the stored "JS" value and runs MethodName immediately. For
				// example, "foo()" becomes "javascript:foo();". A resume instead saves MethodName
				// for later.
				if (launnch) {
					pfUserInfo.saveStrPreference("JS", "");
					myWebview.loadUrl("javascript:" + pushMessage.MethodName + ";");
				} else {
					pfUserInfo.saveStrPreference("JS", pushMessage.MethodName);
				}
			}
		} catch (JsonSyntaxException e) {
		}

	}

	

}
