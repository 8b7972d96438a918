/*
 * Exercises the live camera screen and the video page as the page's bridge opens them, checking
 * HCNetSDK calls through lines logged under the "HCNetSDK" tag. Each test builds MainActivity and
 * calls playCamera or playVideo on its bridge with a JSON model from model(). It then builds the
 * next activity from the intent that was captured. Gestures, clicks and key events drive pan
 * commands, snapshots, lock, full screen, camera switching and teardown. waitFor polls for work
 * done on other threads while the main looper keeps running. The snapshot upload test points
 * ConfigService.serviceUrl at a local UploadService and restores it afterwards.
 */
package com.pelravex.wn_platform.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.hikvision.netsdk.HCNetSDK;
import com.pelravex.wn_platform.JsInteration;
import com.pelravex.wn_platform.config.ConfigService;
import com.pelravex.ydt_platform.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.MediaPlayer.PlayM4.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import uploadservice.UploadService;

/** The live camera (PlayActivity) and the video page (VideoPlayActivity), opened by the page. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * A fresh folder for each test, deleted afterwards; it serves as the upload service's store.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	MainActivity main;

	@Before
	public void start() {
		// Resets before every test so login ids start over. The stop-and-replay test relies on
		// this, since its own extra login is expected to take id 0.
		HCNetSDK.getInstance().NET_DVR_Cleanup(); // the camera singleton outlives tests
		// the snapshot folder setting, read once, pointed at this test's storage
		ConfigService.sdPath = Environment.getExternalStorageDirectory().getPath();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the launch step load the page, so the WebView's bridge exists for bridge().
		idle(100);
	}

	@Test
	public void playCameraFromMainPage() throws Exception {
		// Channel 3, no autoPlay and tag 0, with point, camera and user ids present.
		bridge(main.myWebview).playCamera(model("Cam", 3, false, 0, true));
		idle(10);
		Intent i = shadowOf(main).getNextStartedActivity();
		PlayActivity a = Robolectric.buildActivity(PlayActivity.class, i).setup().get();
		// 50 ms of looper time lets the screen log in and start the preview before the handles are
		// read.
		idle(50);
		int login = a.m_iLogID, play = a.m_iPlayID;
		// port is the model's phonePoint, preview on its phoneChannel
		assertTrue(log("login id=" + login + " ip=127.0.0.1 port=8000 user=admin"));
		assertTrue(log("realplay handle=" + play + " login=" + login + " channel=3"));
		View video = a.findViewById(R.id.MySur_Player), left = a.findViewById(R.id.btn_left);
		// An upward fling sends pan command 21 with stop 0 and shows the tv_1 indicator.
		fling(video, 0, -300); // up
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_1).getVisibility());
		// Pressing the left arrow shows tv_3 and starts command 23; releasing it sends the same
		// command with stop 1.
		touch(left, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_3).getVisibility());
		touch(left, MotionEvent.ACTION_UP);
		// left pans left (23) until released, which stops that command
		String p = "PTZ login=" + login + " channel=3 command=";
		// ptz() keeps log order, so this checks the order of the commands as well as their
		// content.
		assertEquals(Arrays.asList(p + "21 stop=0", p + "23 stop=0", p + "23 stop=1"), ptz());

		// snapshot once the stream plays
		waitFor("picture", () -> Player.getInstance().getPictureSize(a.m_iPort, new Player.MPInteger(), new Player.MPInteger()));
		// Snapshots land in this folder. made records whether the test created it, so cleanup
		// removes only what the test added; the set taken before the click lets the new file be
		// found by difference.
		File sd = new File("/mnt/sdcard");
		boolean made = sd.mkdirs();
		Set<String> bmps = bmps(sd);
		try {
			a.findViewById(R.id.btn_take_pic).performClick();
			Set<String> added = bmps(sd);
			added.removeAll(bmps);
			assertEquals(1, added.size());
			byte[] b = Files.readAllBytes(new File(sd, added.iterator().next()).toPath());
			// A BMP file starts with the two bytes "BM".
			assertEquals("BM", new String(b, 0, 2));
			assertEquals("拍照成功", ShadowToast.getTextOfLatestToast());
		} finally {
			// Deletes only files that were not there before the test, even when an assert failed.
			for (String f : bmps(sd)) if (!bmps.contains(f)) new File(sd, f).delete();
			if (made) sd.delete();
		}

		// lock hides the controls; flings then leave the camera still
		a.findViewById(R.id.btn_lock).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.include_video_arrow).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.include_video_op_btn).getVisibility());
		fling(video, 300, 0);
		// Still three commands: the fling after locking sent no pan command.
		assertEquals(3, ptz().size());

		// back (opened from the main page) stops the preview and releases the login
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(log("stoprealplay handle=" + play));
		assertEquals(-1, a.m_iPort);
		// The login id is already released by the back key, so logging it out again returns false.
		assertFalse(HCNetSDK.getInstance().NET_DVR_Logout_V30(login));
		assertTrue(a.isFinishing());
	}

	@Test
	public void playVideoPage() throws Exception {
		bridge(main.myWebview).playVideo(model("Cam A", 3, false, 0, true));
		idle(10);
		Intent i = shadowOf(main).getNextStartedActivity();
		VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, i).setup().get();
		// The video page loads the model's url from the app's assets in its own WebView.
		assertEquals("file:///android_asset/index.html", shadowOf(v.myWebview).getLastLoadedUrl());
		View pause = v.findViewById(R.id.iv_pause);
		TextView title = v.findViewById(R.id.tv_title);
		assertEquals(View.VISIBLE, pause.getVisibility());
		// With autoPlay false the pause icon waits for a tap before logging in and playing.
		pause.performClick();
		waitFor("playing", () -> playing(v));
		assertEquals("Cam A", title.getText().toString());
		int login = v.m_iLogID;
		assertTrue(log("login id=" + login + " ip=127.0.0.1 port=8000 user=admin"));
		assertTrue(log("realplay handle=" + v.m_iPlayID + " login=" + login + " channel=3"));

		// full screen, then back to portrait
		v.findViewById(R.id.btn_full_screen).performClick();
		// Full screen asks for landscape, hides the page and shows the landscape layout; the
		// xiaoping button below reverses all of that.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
		assertEquals(View.GONE, v.myWebview.getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.rLayout_landscape).getVisibility());
		v.findViewById(R.id.xiaoping).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
		assertEquals(View.VISIBLE, v.myWebview.getVisibility());

		// snapshot tagged 分蘖 goes to the upload service; its reply is shown
		File dir = tmp.newFolder();
		// Serves uploads on a free port and stores them in dir. serviceUrl is swapped only for
		// this block and restored in finally.
		HttpServer s = UploadService.start(0, dir);
		String url = ConfigService.serviceUrl;
		ConfigService.serviceUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		try {
			v.findViewById(R.id.btn_takepic).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			idle(10);
			GridView gv = d.findViewById(R.id.gv_tag);
			// Picks the second tag in the grid; the server's reply names it as "分蘖".
			gv.getChildAt(1).findViewById(R.id.rl_item_tag_choice).performClick();
			d.findViewById(R.id.btn_ok).performClick();
			waitFor("upload reply toast", () -> ShadowToast.getTextOfLatestToast() != null);
			String[] files = dir.list();
			assertEquals(1, files.length);
			// The stored name starts with the model's PointID and CameraID.
			assertTrue(files[0].startsWith("P1_C1_"));
			assertTrue(new File(dir, files[0]).length() > 0);
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
					.matches("stored " + files[0] + " \\(\\d+ bytes\\), tag 分蘖"));
		} finally {
			s.stop(0);
			ConfigService.serviceUrl = url;
		}

		// the page inside switches to another camera
		int play = v.m_iPlayID;
		JsInteration page = bridge(v.myWebview);
		// autoPlay is true this time, so the new camera plays without a tap, and the old handle is
		// stopped first.
		page.playVideo(model("Cam B", 5, true, 0, true));
		idle(10);
		waitFor("playing", () -> playing(v));
		assertEquals("Cam B", title.getText().toString());
		assertTrue(log("stoprealplay handle=" + play));
		assertTrue(log("realplay handle=" + v.m_iPlayID + " login=" + v.m_iLogID + " channel=5"));

		// finishing stores the main page's callback
		play = v.m_iPlayID;
		// finishVideoPlay stops the stream and saves the callback as onBack('ok') under "JS" in
		// the UserInfo preferences.
		page.finishVideoPlay("{\"data\":{\"callbackMethodName\":\"onBack\",\"callbackData\":\"ok\"}}");
		idle(10);
		assertEquals("onBack('ok')", v.getSharedPreferences("UserInfo", 0).getString("JS", ""));
		assertTrue(log("stoprealplay handle=" + play));
		assertTrue(v.isFinishing());
	}

	/** The live camera opened from the video page ends its own preview and login on back. */
	@Test
	public void cameraFromVideoPageEndsItsSessionOnBack() {
		// Opens a camera from inside the video page; on back, that camera screen logs out its own
		// login as well as stopping its preview.
		bridge(main.myWebview).playVideo(model("Cam A", 3, false, 0, true));
		idle(10);
		VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		bridge(v.myWebview).playCamera(model("Cam", 5, false, 0, true));
		idle(10);
		PlayActivity a = Robolectric.buildActivity(PlayActivity.class, shadowOf(v).getNextStartedActivity()).setup().get();
		idle(50);
		int login = a.m_iLogID, play = a.m_iPlayID;
		assertTrue(log("realplay handle=" + play + " login=" + login + " channel=5"));
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(log("stoprealplay handle=" + play));
		assertTrue(log("logout id=" + login));
		assertTrue(a.isFinishing());
	}

	/** Stop, then play again on a login id above 0; the arrows pan; the back icon releases all. */
	@Test
	public void videoPagePlaysAgainAfterStopAndBackIconReleases() throws Exception {
		// another session holds login id 0, so this page logs in as 1
		HCNetSDK.getInstance().NET_DVR_Init();
		// This login takes id 0, so the page's own login must get the next free id, 1.
		HCNetSDK.getInstance().NET_DVR_Login_V30("127.0.0.2", 8000, "admin", "pw", null);
		bridge(main.myWebview).playVideo(model("Cam A", 3, false, 0, true));
		idle(10);
		VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		v.findViewById(R.id.iv_pause).performClick();
		waitFor("playing", () -> playing(v));
		assertEquals(1, v.m_iLogID);

		View right = v.findViewById(R.id.btn_right);
		touch(right, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, v.findViewById(R.id.tv_4).getVisibility());
		touch(right, MotionEvent.ACTION_UP);
		// The right arrow is command 24, with stop 1 sent on release.
		String p = "PTZ login=1 channel=3 command=";
		assertEquals(Arrays.asList(p + "24 stop=0", p + "24 stop=1"), ptz());

		// Stop logs out login 1; the pause icon then logs in and plays again.
		v.findViewById(R.id.btn_stop_play).performClick();
		assertTrue(log("logout id=1"));
		v.findViewById(R.id.iv_pause).performClick();
		waitFor("playing again", () -> playing(v));

		int play = v.m_iPlayID;
		v.findViewById(R.id.iv_back).performClick();
		assertTrue(log("stoprealplay handle=" + play));
		// The back icon released the login, so logging out again returns false.
		assertFalse(HCNetSDK.getInstance().NET_DVR_Logout_V30(v.m_iLogID));
		assertTrue(v.isFinishing());
	}

	/** Tags 1-3 choose the controls; a snapshot without point, camera and user only warns. */
	@Test
	public void videoPageTagsAndMissingIds() {
		// One row per tag, giving the visibility of the bottom bar, snapshot button, up arrow and
		// lock, where 0 is VISIBLE, 4 INVISIBLE and 8 GONE. Tag 1 hides the snapshot button, tag 2
		// the up arrow, and tag 3 removes the bottom bar and the lock.
		int[][] expect = { { 0, 4, 0, 0 }, { 0, 0, 4, 0 }, { 8, 0, 0, 8 } };
		int[] ids = { R.id.rLayout_bottom, R.id.btn_takepic, R.id.btn_up, R.id.btn_lock };
		for (int tag = 1; tag <= 3; tag++) {
			// Tag 2 gets a model without point, camera and user ids, so its snapshot only warns
			// and opens no dialog.
			bridge(main.myWebview).playVideo(model("T", 3, false, tag, tag != 2));
			idle(10);
			VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class,
					shadowOf(main).getNextStartedActivity()).setup().get();
			int[] seen = new int[4];
			for (int k = 0; k < 4; k++) seen[k] = v.findViewById(ids[k]).getVisibility();
			assertArrayEquals("tag " + tag, expect[tag - 1], seen);
			if (tag == 2) {
				v.findViewById(R.id.btn_takepic).performClick();
				assertEquals("数据异常，无法上传", ShadowToast.getTextOfLatestToast());
				assertNull(ShadowDialog.getLatestDialog());
			}
		}
	}

	static String model(String title, int channel, boolean autoPlay, int tag, boolean ids) {
		// Builds {"data":{...}}; ids adds PointID P1, CameraID C1 and CreateUser U1, which the
		// upload file name and the missing-id check depend on.
		return "{\"data\":{\"title\":\"" + title + "\",\"url\":\"index.html\",\"strIP\":\"127.0.0.1\","
				+ "\"phonePoint\":8000,\"phoneChannel\":" + channel + ",\"strUser\":\"admin\",\"strPsd\":\"pw\","
				+ "\"autoPlay\":" + autoPlay + ",\"tag\":" + tag + ",\"_n\":\"n\""
				+ (ids ? ",\"PointID\":\"P1\",\"CameraID\":\"C1\",\"CreateUser\":\"U1\"" : "") + "}}";
	}

	static JsInteration bridge(WebView w) {
		return (JsInteration) shadowOf(w).getJavascriptInterface("pelravex_app");
	}

	static boolean playing(VideoPlayActivity v) {
		// Playing means the loading info and the pause icon are both gone and a player port has
		// been assigned, 0 or above.
		return v.findViewById(R.id.lLayout_load_info).getVisibility() == View.GONE
				&& v.findViewById(R.id.iv_pause).getVisibility() == View.GONE && v.m_iPort >= 0;
	}

	static boolean log(String line) {
		return ShadowLog.getLogsForTag("HCNetSDK").stream().anyMatch(l -> l.msg.equals(line));
	}

	static List<String> ptz() {
		return ShadowLog.getLogsForTag("HCNetSDK").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("PTZ")).collect(Collectors.toList());
	}

	static Set<String> bmps(File dir) {
		// list returns null when the folder does not exist, which is treated as an empty set.
		String[] names = dir.list((d, n) -> n.endsWith(".bmp"));
		return new HashSet<>(Arrays.asList(names == null ? new String[0] : names));
	}

	/**
	 * Down at (300,300), a move halfway after 10 ms, then up at the full offset after 20 ms: a
	 * short, fast gesture. For dy -300 it ends at (300,0).
	 */
	static void fling(View v, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// A single event at (5,5), inside the button's bounds.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Bounded wait for the stream and upload threads, running the main looper meanwhile. */
	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms looper time plus 25 ms real sleep, about 10 s in all; the
		// final assert names what never happened.
		for (int n = 0; n < 400 && !done.getAsBoolean(); n++) {
			idle(25);
			Thread.sleep(25);
		}
		assertTrue("timed out waiting for " + what, done.getAsBoolean());
	}
}
