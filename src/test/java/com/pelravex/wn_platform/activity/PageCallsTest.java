package com.pelravex.wn_platform.activity;

import static com.pelravex.wn_platform.activity.MainScreenTest.lastUrl;
import static com.pelravex.wn_platform.activity.MainScreenTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelravex.wn_platform.JsInteration;
import com.pelravex.wn_platform.JsMethodActivity;
import com.pelravex.wn_platform.util.FileUtil;
import com.pelravex.ydt_platform.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The page's own small calls through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private static JsInteration bridge(MainActivity main) {
		return (JsInteration) shadowOf(main.myWebview).getJavascriptInterface("pelravex_app");
	}

	@Before
	public void reset() {
		JsMethodActivity.loadPageFinish = false;
	}

	@Test
	public void helpTipCallsThePageBackWithTheAnswer() {
		MainActivity main = start();
		bridge(main).helpTip("{\"data\":{\"mssage\":\"继续吗？\",\"callbackMethodName\":\"onTip\",\"callbackData\":\"t1\"}}");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("继续吗？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("javascript:onTip(true, $.pelravexReplace('t1','all',false))", lastUrl(main.myWebview));

		bridge(main).helpTip("{\"data\":{\"mssage\":\"m\",\"callbackMethodName\":\"onTip\"}}");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("javascript:onTip(false)", lastUrl(main.myWebview));
	}

	/** An NV21 frame of the preview size whose luminance holds the code for text, or nothing. */
	private static byte[] frame(int w, int h, String text) throws Exception {
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					if (code.get(x, y)) frame[y * w + x] = 0;
		}
		return frame;
	}

	@Test
	public void scannedTextReachesThePageCallback() throws Exception {
		MainActivity main = start();
		bridge(main).scanQRCode("{\"data\":{\"callbackMethodName\":\"onScan\",\"callbackData\":\"s1\"}}");
		idle();
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, null));
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, "item:42"));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("javascript:onScan(\"item:42\", $.pelravexReplace('s1','all',false))",
				lastUrl(main.myWebview));
		bridge(main).scanQRCode("{\"data\":{\"callbackMethodName\":\"onScan\"}}");
		idle();
		scan = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("javascript:onScan(\"item:42\");", lastUrl(main.myWebview));

		CaptureActivity cancelled = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		cancelled.findViewById(R.id.btn_cancel_scan).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void downloadSavesUnderItsFolderAndOpensOrToldWhere() throws Exception {
		byte[] body = "downloaded text".getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			MainActivity main = start();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
			for (String f : new String[] {"note.txt", "note(1).txt", "notes.v2.txt", "notes.v2(1).txt", "README"})
				new File(FileUtil.folder_file, f).delete();
			// several dots keep the last as the extension; a name without a dot is kept whole
			String[] names = {"notes.v2.txt", "notes.v2.txt", "README", "note.txt", "note.txt", "data.xyz"};
			for (int n = 0; n < names.length; n++) {
				bridge(main).downLoad(url, names[n]);
				for (int i = 0; i < 200 && (ShadowDialog.getShownDialogs().size() <= n
						|| ShadowDialog.getLatestDialog().isShowing()); i++) {
					Thread.sleep(20);
					idle();
				}
				// the progress dialog, dismissed when done
				TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tv_Dialog_info);
				assertEquals("100%", progress.getText().toString());
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
			assertTrue(Arrays.equals(body, Files.readAllBytes(new File(FileUtil.folder_file, "note.txt").toPath())));
			assertTrue(Arrays.equals(body, Files.readAllBytes(new File(FileUtil.folder_file, "note(1).txt").toPath())));
			assertTrue(new File(FileUtil.folder_file, "notes.v2(1).txt").exists());
			assertTrue(new File(FileUtil.folder_file, "README").exists());
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("text/plain", view.getType());
			// the most recent first: the second download, renamed
			assertTrue(view.getData().getPath().endsWith("/WnPlatform/file/note(1).txt"));
			view = shadowOf(main).getNextStartedActivity();
			assertTrue(view.getData().getPath().endsWith("/WnPlatform/file/note.txt"));
			assertTrue(ShadowToast.getTextOfLatestToast().endsWith("WnPlatform—>file—>data.xyz"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void statusBarTakesThePageColour() {
		MainActivity main = start();
		bridge(main).changeStatusBarBg("10,20,30", "255,255,255");
		idle();
		assertEquals(android.graphics.Color.rgb(10, 20, 30),
				((ColorDrawable) main.idForStatusBar.getBackground()).getColor());
		assertEquals(View.GONE, main.rLayout.getVisibility());
	}

	@Test
	public void lastFixIsGivenToThePage() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5);
		fix.setLongitude(114.25);
		shadowOf(lm).simulateLocation(fix);
		MainActivity main = start();
		assertEquals("{\"latitude\":30.5,\"longitude\":114.25}", bridge(main).getLocation());
	}
}

