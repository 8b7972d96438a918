/*
 * Checks MainActivity as the app starts it: startup objects, page loading with the bridge, removal
 * of the launch layer, the no-network dialog, the back key, link routing, opened notifications,
 * file picker results and page alerts. It also covers the BaseActivity helpers and two utility
 * classes. Tests drive the WebView's clients directly through its shadow, then read results from
 * the last loaded URL, the started intents and the latest dialog. JsMethodActivity's static flags
 * are reset before each test because they outlive any one activity.
 */
package com.pelravex.wn_platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelravex.wn_platform.ActivityManager;
import com.pelravex.wn_platform.BaseActivity;
import com.pelravex.wn_platform.JsInteration;
import com.pelravex.wn_platform.JsMethodActivity;
import com.pelravex.wn_platform.MyApplication;
import com.pelravex.wn_platform.util.TimeUtil;
import com.pelravex.wn_platform.util.VersionUtil;
import com.pelravex.ydt_platform.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts the launcher screen and lets its first delayed step load the page. */
	static MainActivity start() {
		// The 100 ms idle runs the first delayed step, which loads the page.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		return main;
	}

	static String lastUrl(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Before
	public void reset() {
		// Both flags are static, so without this one test's page-loaded or in-front state would
		// carry into the next.
		JsMethodActivity.loadPageFinish = false;
		JsMethodActivity.isForeground = false;
	}

	@Test
	public void startLoadsThePageWithTheBridgeAndDropsTheLaunchLayer() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(MyApplication.wxapi);
		assertNotNull(MyApplication.mTencent);
		assertTrue(ImageLoader.getInstance().isInited());
		// The launch layer covers the page until some time after the page finishes loading.
		assertEquals(View.VISIBLE, main.rLayout.getVisibility());
		idle(100);
		WebView webView = main.myWebview;
		assertEquals("file:///android_asset/index.html", lastUrl(webView));
		assertTrue(shadowOf(webView).getJavascriptInterface("pelravex_app") instanceof JsInteration);
		assertSame(webView, ((MyApplication) main.getApplication()).getMyWebview());

		// Reporting the page as finished makes the app load a javascript URL calling onStart();
		// the layer is gone 3000 ms later.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/index.html");
		assertTrue(lastUrl(webView).contains("onStart()"));
		idle(3000);
		assertEquals(View.GONE, main.rLayout.getVisibility());
	}

	@Test
	public void noNetworkOffersSettingsOrQuit() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the launch shows a dialog instead of loading any page.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(3500);
		assertNull(lastUrl(main.myWebview));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getText(R.string.msg_no_open_network), shadowOf(dialog).getTitle());

		// The positive button opens wireless settings; the negative one finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backGoesBackInThePageThenAsksToExit() {
		MainActivity main = start();
		// The first back release asks the page to go back and shows no dialog; the second one
		// shows the exit question.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:$.pelravexGoBack();", lastUrl(main.myWebview));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认退出", shadowOf(dialog).getMessage());
		// Declining closes the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void linksOutsideTheAppOpenInTheBrowser() {
		MainActivity main = start();
		WebView w = main.myWebview;
		WebViewClient client = shadowOf(w).getWebViewClient();
		// A link outside the app is handled by returning true and starting a browser view, and the
		// WebView keeps its URL. An asset URL returns false and loads in place.
		assertTrue(client.shouldOverrideUrlLoading(w, "https://example.org/news"));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/news", browser.getDataString());
		assertEquals("file:///android_asset/index.html", lastUrl(w));

		assertFalse(client.shouldOverrideUrlLoading(w, "file:///android_asset/index.html#list"));
		assertEquals("file:///android_asset/index.html#list", lastUrl(w));
	}

	@Test
	public void openedNotificationRunsItsPageMethod() throws Exception {
		// A notification-opened broadcast whose extra is JSON with MethodName; the method becomes
		// javascript:showNews(7);.
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
				.putExtra("cn.jpush.android.EXTRA", "{\"MethodName\":\"showNews(7)\"}");
		// in front: the method runs at once
		MainActivity main = start();
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		idle(10);
		assertEquals("javascript:showNews(7);", lastUrl(main.myWebview));
		// the same broadcast from another app, which lacks the app's permission, runs nothing
		PackageInfo other = new PackageInfo();
		other.packageName = "org.example.other";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		// Sent from another package's context, which does not hold the app's permission, so the
		// receiver never gets it.
		RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendBroadcast(
				new Intent(MainActivity.ACTION_NOTIFICATION_OPENED)
						.putExtra(MainActivity.KEY_MESSAGE, "{\"MethodName\":\"showNews(8)\"}"));
		idle(10);
		assertEquals("javascript:showNews(7);", lastUrl(main.myWebview));

		// not in front: the app opens and runs it once the page has loaded
		JsMethodActivity.isForeground = false;
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		idle(10);
		// Out of the front, the broadcast starts MainActivity rather than calling the page.
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// Cleared so the new activity waits for its own onPageFinished before running the method.
		JsMethodActivity.loadPageFinish = false;
		MainActivity opened2 = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle(100);
		WebView webView = opened2.myWebview;
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/index.html");
		// The method is loaded after work off the main thread, so this polls up to 100 times with
		// 50 ms sleeps. This URL has no trailing semicolon.
		for (int i = 0; i < 100 && !"javascript:showNews(7)".equals(lastUrl(webView)); i++) {
			Thread.sleep(50);
			idle(10);
		}
		assertEquals("javascript:showNews(7)", lastUrl(webView));

		// extras that are not the page method's JSON are dropped
		main.pfUserInfo.saveStrPreference("JS", "");
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("message", "not json")).setup();
		assertEquals("", main.pfUserInfo.getStrPreference("JS", ""));
	}

	/** The device's media provider, which turns the camera's file into a content uri for target SDK < 30. */
	public static class MediaProvider extends android.content.ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
	}

	@Test
	public void fileInputGetsThePickedPhotoOrNothing() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainActivity main = start();
		WebChromeClient chrome = shadowOf(main.myWebview).getWebChromeClient();
		// Starts as Uri.EMPTY so that a null set by a cancelled pick can be told apart.
		AtomicReference<Uri> picked = new AtomicReference<>(Uri.EMPTY);
		ValueCallback<Uri> callback = picked::set;

		chrome.openFileChooser(callback, "image/*", "");
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = Uri.parse("content://media/external/images/1");
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, picked.get());

		// a photo taken with the camera comes back as the file the camera was given
		chrome.openFileChooser(callback, "image/*", "");
		chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		// RESULT_OK with no data means the camera was used, so the callback gets the file that was
		// handed to the camera, under pelravex/12316 and named with a number.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(picked.get().getPath().matches(".*/pelravex/12316/\\d+\\.jpg"));

		chrome.openFileChooser(callback, "image/*", "");
		chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		// A cancelled pick passes null to the callback.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertNull(picked.get());
	}

	@Test
	public void pageAlertIsANativeDialogConfirmedByOk() {
		MainActivity main = start();
		AtomicBoolean confirmed = new AtomicBoolean();
		// The receiver records whether the alert was confirmed.
		JsResult result = new JsResult(r -> confirmed.set(r.getResult()));
		// Returning true means the app shows its own dialog in place of the WebView's; the
		// positive button confirms the result.
		assertTrue(shadowOf(main.myWebview).getWebChromeClient()
				.onJsAlert(main.myWebview, "file:///android_asset/index.html", "已保存", result));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已保存", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(confirmed.get());
	}

	@Test
	public void baseScreenHelpers() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The activity registers itself with ActivityManager on creation and is removed again on
		// destroy.
		assertTrue(ActivityManager.getInstance().getActivityList().contains(main));

		BaseActivity.startActivity(main, PlayActivity.class, false);
		assertEquals(PlayActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		BaseActivity.startActivityForResult(main, CaptureActivity.class, false);
		// startActivityForResult uses request code 100.
		assertEquals(100, shadowOf(main).getNextStartedActivityForResult().requestCode);

		// Calling with false and then true leaves exactly one dialog shown.
		main.showDialog(false);
		main.showDialog(true);
		assertTrue(main.progressDialog.isShowing());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		main.dimissDialog();
		assertFalse(main.progressDialog.isShowing());

		Fragment fragment = new Fragment();
		// Fragment transactions commit later, so each step runs executePendingTransactions before
		// its state is checked.
		main.addhideFragment(R.id.idForStatusBar, fragment, false, "f");
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(fragment.isAdded());
		assertTrue(fragment.isHidden());
		main.showFragment(fragment);
		main.getSupportFragmentManager().executePendingTransactions();
		assertFalse(fragment.isHidden());
		main.hideFragment(fragment);
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(fragment.isHidden());

		controller.pause().stop().destroy();
		assertFalse(ActivityManager.getInstance().getActivityList().contains(main));
	}

	@Test
	public void appInfoAndTimeFormats() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Name, version name and version code come from the test build's package info.
		assertEquals("WnPlatform", VersionUtil.getAppName(app));
		assertEquals("1.0", VersionUtil.getVersionName(app));
		assertEquals(1, VersionUtil.getVersionCode(app));

		assertTrue(TimeUtil.getSystemCurrentTime("yyyy-MM-dd HH:mm:ss").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// A round trip through a leap-day timestamp must give back the same text.
		long t = TimeUtil.timeTransformation("2024-02-29 23:59:58", "yyyy-MM-dd HH:mm:ss");
		assertEquals("2024-02-29 23:59:58", TimeUtil.timeTransformation(t));
		// Month index 1 for that leap year gives 29, so months count from 0. time0 pads single
		// digits to two characters.
		assertEquals(29, TimeUtil.getMonthMaxDay(2024, 1));
		assertEquals("07", TimeUtil.time0(7));
	}
}
