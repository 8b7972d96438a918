/*
 * Drives sign-in and sharing through the page's JavaScript bridge inside Robolectric, and checks
 * both what the app sends to each partner app and what it calls back into the page. Each test
 * builds a MainActivity and installs fake partner packages so package lookups find them. It then
 * calls the bridge and plays the partner's reply as an activity result, as a WeChat entry
 * activity, or as a new intent to the same activity. Callbacks to the page are read from the last
 * URL the WebView loaded. The https proxy system properties point at a local socket for the length
 * of each test, so a test can see a token request and refuse it.
 */
package com.pelravex.wn_platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;

import com.pelravex.wn_platform.activity.MainActivity;
import com.pelravex.ydt_platform.R;
import com.pelravex.ydt_platform.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sign-in (Weibo, QQ, WeChat) and share, from the page's bridge calls to the partners' replies. */
@RunWith(RobolectricTestRunner.class)
public class LoginShareTest {
	/**
	 * Kept alongside the activity so a test can deliver a new intent to the same running instance,
	 * as the Weibo share reply does.
	 */
	private ActivityController<MainActivity> main;
	private MainActivity activity;
	/**
	 * The bridge object registered under "pelravex_app"; tests call its methods as the page's
	 * script would.
	 */
	private JsInteration page;
	// Guard: https requests go to this local proxy port, so none reaches an outside host.
	private ServerSocket proxy;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, with a backlog of 1, bound to the loopback
		// interface only.
		proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		JsMethodActivity.qqLoginIsOpen = false; // static, left set by a QQ sign-in
		main = Robolectric.buildActivity(MainActivity.class).setup();
		activity = main.get();
		// Runs the activity's posted first step, so the WebView has its bridge registered before
		// it is looked up below.
		idle();
		page = (JsInteration) shadowOf(activity.myWebview).getJavascriptInterface("pelravex_app");
	}

	@After
	public void stop() throws Exception {
		try {
			// The proxy is closed first so a request still blocked on it fails and its thread can
			// end. Each join waits at most 10 s, so a request thread does not run on into the next
			// test. A thread qualifies when its class is nested in JsMethodActivity, for example
			// JsMethodActivity$1.
			proxy.close();
			for (Thread t : Thread.getAllStackTraces().keySet()) // the app's request threads
				if (t.getClass().getName().startsWith(JsMethodActivity.class.getName() + "$")) t.join(10000);
		} finally {
			// Done in finally so that even a failing close or join leaves later tests without the
			// proxy settings.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	private static void idle() {
		// Advances the main looper's clock by 100 ms, running every message posted or delayed
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The shadow package manager then reports the package as installed with this versionCode, so
	 * package lookups made while signing in or sharing find it.
	 */
	private void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private String lastUrl() {
		return shadowOf(activity.myWebview).getLastLoadedUrl();
	}

	private IntentForResult login(int type, String callbackData) {
		// For type 3 and "wx" this sends
		// {"data":{"type":3,"callbackMethodName":"cb","callbackData":"wx"}}; callbackData is left
		// out when null. The tests use 1 for Weibo, 2 for QQ and 3 for WeChat.
		page.login("{\"data\":{\"type\":" + type + ",\"callbackMethodName\":\"cb\""
				+ (callbackData == null ? "" : ",\"callbackData\":\"" + callbackData + "\"") + "}}");
		idle();
		// Gives null when the sign-in started its activity without a result, as WeChat's does;
		// that test reads the plain started activity instead.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private void reply(IntentForResult request, int resultCode, Intent data) {
		// Delivers the result to the request's intent the way a partner app finishing would, then
		// lets the posted work run.
		shadowOf(activity).receiveResult(request.intent, resultCode, data);
		idle();
	}

	private static ActivityController<WXEntryActivity> weChatReply(int errCode, String authCode) {
		Intent i = new Intent().putExtra(IWXAPI.EXTRA_ERR_CODE, errCode);
		if (authCode != null) i.putExtra(IWXAPI.EXTRA_AUTH_CODE, authCode);
		// WeChat replies by starting its entry activity with the error code and the optional auth
		// code as extras; the assert checks that the entry activity finishes itself during setup.
		ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, i).setup();
		assertTrue(wx.get().isFinishing());
		return wx;
	}

	/** The user the page's callback got, checking the call's form with or without callbackData. */
	private String calledBack(String callbackData) throws Exception {
		// With callbackData the URL looks like javascript:cb(<literal> ,
		// $.pelravexReplace('wx','all',false)), and without it javascript:cb(<literal>); so head
		// and end are cut off to leave the argument.
		String url = lastUrl(), head = "javascript:cb(";
		String end = callbackData == null ? ");" : " , $.pelravexReplace('" + callbackData + "','all',false))";
		assertTrue(url, url.startsWith(head) && url.endsWith(end));
		// The middle is a JavaScript string literal. Wrapping it in brackets and parsing it as a
		// JSON array decodes its escapes, and getString(0) gives the user's JSON text, which is
		// then parsed as an object.
		JSONObject u = new JSONObject(new JSONArray("[" + url.substring(head.length(), url.length() - end.length()) + "]").getString(0));
		StringBuilder s = new StringBuilder();
		// opt yields null for an absent key, so a partner that gives no sex shows "sex=null", as
		// in the Weibo test.
		for (String k : new String[] {"type", "id", "name", "hdImage", "sex"}) s.append(k).append('=').append(u.opt(k)).append(' ');
		return s.toString().trim();
	}

	private static boolean logged(String msg) {
		// Compares exact message text against every line ShadowLog captured in this test.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (msg.equals(item.msg)) return true;
		return false;
	}

	private static String toastStartingWith(String prefix) throws InterruptedException {
		// Up to 500 rounds, each advancing the looper 100 ms and sleeping 20 ms of real time,
		// because the toast follows a background request. If no toast matches, the latest one is
		// returned so the caller's assert shows what appeared.
		for (int i = 0; i < 500; i++) {
			idle();
			String t = ShadowToast.getTextOfLatestToast();
			if (t != null && t.startsWith(prefix)) return t;
			Thread.sleep(20);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void weChatSignInGivesPageUnionIdPictureAndSex() throws Exception {
		install("com.tencent.mm", 1);
		login(3, "wx");
		// WeChat's request is a plain start, so it is read here rather than from the result
		// request that login returned.
		Intent req = shadowOf(activity).getNextStartedActivity();
		assertEquals(IWXAPI.ACTION_SEND_REQ, req.getAction());
		assertEquals("com.tencent.mm", req.getPackage());
		assertEquals("snsapi_userinfo", req.getStringExtra(IWXAPI.EXTRA_SCOPE));
		assertEquals("pelravex_login_state", req.getStringExtra(IWXAPI.EXTRA_STATE));
		// WeChat's OK reply with the auth code goes on to ask WeChat's server for the token; the local
		// proxy sees that request and refuses it, so nothing leaves this machine
		weChatReply(BaseResp.ErrCode.ERR_OK, "auth-code-1");
		// accept waits at most 10 s for the token request to reach the proxy.
		proxy.setSoTimeout(10000);
		try (Socket asked = proxy.accept()) {
			String line = new BufferedReader(new InputStreamReader(asked.getInputStream())).readLine();
			// The first line is the tunnel request an https client sends through a proxy; the 502
			// answer ends it without any data.
			assertEquals("CONNECT api.weixin.qq.com:443 HTTP/1.1", line);
			asked.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes());
		}
		// the user info as getUID hands it on
		Bundle info = new Bundle();
		info.putString("nickname", "Wei");
		info.putString("unionid", "union-1");
		info.putString("headimgurl", "http://img/w.png");
		info.putInt("sex", 1);
		// Posts the message the way getUID does once it has the user. The integer sex 1 appears in
		// the page callback as "男".
		activity.handler.sendMessage(activity.handler.obtainMessage(JsMethodActivity.RETURN_NICKNAME_UID, info));
		idle();
		assertEquals("type=3 id=union-1 name=Wei hdImage=http://img/w.png sex=男", calledBack("wx"));
	}

	@Test
	public void qqSignInGivesPageTheUser() throws Exception {
		install("com.tencent.mobileqq", 1);
		IntentForResult req = login(2, null);
		assertEquals(Constants.REQUEST_LOGIN, req.requestCode);
		assertEquals(Tencent.ACTION_LOGIN, req.intent.getAction());
		assertEquals("com.tencent.mobileqq", req.intent.getPackage());
		assertEquals("all", req.intent.getStringExtra(Tencent.EXTRA_SCOPE));
		// The response carries openid, access_token and expires_in, as QQ's login reply does.
		reply(req, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE,
				"{\"openid\":\"qq-open\",\"access_token\":\"qq-token\",\"expires_in\":\"7776000\"}"));
		// the user-info step was asked (QQ's server is not here: it answers an error)
		assertNotNull(ReflectionHelpers.getField(activity, "userInfo"));
		assertTrue(logged("-----------onError()-"));
		// Reads the private listener by reflection and hands it a successful answer. The resulting
		// id is the access token, not the openid.
		IUiListener userInfo = ReflectionHelpers.getField(activity, "userInfoListener");
		userInfo.onComplete(new JSONObject("{\"ret\":0,\"nickname\":\"Qing\",\"figureurl_qq_2\":\"http://img/q.png\",\"gender\":\"男\"}"));
		idle();
		assertEquals("type=2 id=qq-token name=Qing hdImage=http://img/q.png sex=男", calledBack(null));
	}

	@Test
	public void weiboSignInGivesPageTheUser() throws Exception {
		install("com.sina.weibo", 1);
		IntentForResult req = login(1, "wb");
		assertEquals(SsoHandler.REQUEST_CODE_SSO_AUTH, req.requestCode);
		assertEquals("com.sina.weibo", req.intent.getPackage());
		assertEquals("YOUR_WEIBO_APP_KEY", req.intent.getStringExtra(SsoHandler.EXTRA_APP_KEY));
		assertTrue(req.intent.getStringExtra(SsoHandler.EXTRA_SCOPE).startsWith("email,"));
		// The extras mirror a Weibo SSO reply: uid, access_token and expires_in.
		reply(req, Activity.RESULT_OK, new Intent().putExtra("uid", "5001")
				.putExtra("access_token", "wb-token").putExtra("expires_in", "3600"));
		// token kept; the user API (Weibo's server is not here) answers an error
		assertTrue(toastStartingWith("Auth exception:").contains("uid 5001"));
		// The token is kept in the "com_weibo_sdk_android" preferences, under the keys uid and
		// access_token.
		SharedPreferences kept = activity.getSharedPreferences("com_weibo_sdk_android", 0);
		assertEquals("5001 wb-token", kept.getString("uid", null) + " " + kept.getString("access_token", null));
		// Feeds the request listener directly: idstr becomes id and avatar_hd becomes hdImage, and
		// the reply has no sex.
		activity.new SinaRequestListener().onComplete("{\"idstr\":\"5001\",\"name\":\"Bo\",\"avatar_hd\":\"http://img/b.png\"}");
		idle();
		assertEquals("type=1 id=5001 name=Bo hdImage=http://img/b.png sex=null", calledBack("wb"));
	}

	@Test
	public void cancelledOrFailedSignInCallsNothingBack() throws Exception {
		install("com.tencent.mm", 1);
		install("com.tencent.mobileqq", 1);
		install("com.sina.weibo", 1);
		// Taken after setup, so an unchanged URL at the end shows that none of the five failed
		// attempts loaded a callback.
		String before = lastUrl();
		login(3, null);
		weChatReply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		reply(login(2, null), Activity.RESULT_CANCELED, null);
		assertTrue(logged("-----------onCancel()-"));
		// RESULT_OK carrying an error code takes QQ's error path, not the success path.
		reply(login(2, null), Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -6));
		assertTrue(logged("-----------onError()-"));
		reply(login(1, null), Activity.RESULT_CANCELED, null);
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
		reply(login(1, null), Activity.RESULT_OK, new Intent()); // no token
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败"));
		idle();
		assertEquals(before, lastUrl());
	}

	private Intent share(int entry) {
		// Calls share with a fixed model, checks that the chooser popup is showing, and clears
		// earlier toasts so any toast now comes from this share. It then clicks the chosen entry,
		// expects the popup to close, and returns the started intent, or null when nothing was
		// started.
		page.share("{\"data\":{\"url\":\"http://x/p\",\"title\":\"T\",\"description\":\"D\",\"imageUrl\":\"http://x/i.png\",\"proName\":\"WN\"}}");
		idle();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ShadowToast.reset();
		assertTrue(popup.getContentView().findViewById(entry).performClick());
		assertTrue(!popup.isShowing());
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void shareSendsTheModelToEachPartnerAndRepliesToast() throws Exception {
		// Before WeChat is installed the share starts nothing and only shows a toast.
		assertNull(share(R.id.rl_wx_share));
		idle();
		assertEquals("您没有安装微信！", ShadowToast.getTextOfLatestToast());
		install("com.tencent.mm", 1);
		install("com.sina.weibo", 10351);
		install("com.tencent.mobileqq", 1);
		// Scene 0 is the WeChat chat entry and scene 1 the rl_pyq_share entry; each request's
		// EXTRA_SCENE must equal the loop index.
		for (int scene = 0; scene < 2; scene++) {
			Intent wx = share(scene == 0 ? R.id.rl_wx_share : R.id.rl_pyq_share);
			assertEquals(IWXAPI.ACTION_SEND_REQ + " com.tencent.mm " + scene + " T D http://x/p",
					wx.getAction() + " " + wx.getPackage() + " " + wx.getIntExtra(IWXAPI.EXTRA_SCENE, -1) + " "
							+ wx.getStringExtra(IWXAPI.EXTRA_TITLE) + " " + wx.getStringExtra(IWXAPI.EXTRA_DESCRIPTION)
							+ " " + wx.getStringExtra(IWXAPI.EXTRA_WEBPAGE_URL));
			assertNotNull(wx.getByteArrayExtra(IWXAPI.EXTRA_THUMB_DATA));
			weChatReply(BaseResp.ErrCode.ERR_OK, null);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		Intent wb = share(R.id.rl_sina_share);
		assertEquals(IWeiboShareAPI.ACTION_SHARE + " com.sina.weibo T D http://x/p",
				wb.getAction() + " " + wb.getPackage() + " " + wb.getStringExtra(IWeiboShareAPI.EXTRA_TITLE) + " "
						+ wb.getStringExtra(IWeiboShareAPI.EXTRA_DESCRIPTION) + " " + wb.getStringExtra(IWeiboShareAPI.EXTRA_ACTION_URL));
		assertNotNull(wb.getByteArrayExtra(IWeiboShareAPI.EXTRA_THUMB_DATA));
		// Weibo's share reply arrives as a new intent to the running activity, with error code 0
		// meaning success.
		main.newIntent(new Intent().putExtra(IWeiboShareAPI.EXTRA_RESP_ERRCODE, 0));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		for (int entry : new int[] {R.id.rl_qq_share, R.id.rl_qzone_share}) {
			Intent qq = share(entry);
			// The same QQ start is also recorded as a result request, which gives the request code
			// for this entry and the target for the reply.
			IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(entry == R.id.rl_qq_share ? Constants.REQUEST_QQ_SHARE : Constants.REQUEST_QZONE_SHARE, req.requestCode);
			assertEquals("com.tencent.mobileqq T D http://x/p", qq.getPackage() + " " + qq.getStringExtra("title") + " "
					+ qq.getStringExtra("summary") + " " + qq.getStringExtra("targetUrl"));
			// The check uses contains on the string form, so it passes whether the extra holds the
			// image URL alone or inside a list.
			assertTrue(String.valueOf(qq.getExtras().get("imageUrl")).contains("http://x/i.png"));
			reply(req, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"ret\":0}"));
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
		// shareSms opens an ACTION_VIEW with the bare smsto: uri and puts the text in sms_body.
		page.shareSms("Hi 你好");
		idle();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " smsto: Hi 你好", sms.getAction() + " " + sms.getData() + " " + sms.getStringExtra("sms_body"));
	}
}
