/*
 * Sends one JSON POST per instance on a new thread and reports back on the UI thread. The
 * constructor starts the work at once: post serializes the model with Gson, writes it to
 * serviceUrl + method, requires a 2xx status, and reads the body as UTF-8 text. Any exception
 * becomes a failure message instead. The activity must implement TaskInterface, because endTask
 * receives the method name and the result or message.
 */
package com.pelravex.wn_platform.http.thread;

import android.app.Activity;

import com.google.gson.Gson;
import com.pelravex.wn_platform.config.ConfigService;
import com.pelravex.wn_platform.impl.TaskInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a model as JSON to ConfigService.serviceUrl + method on its own thread, then hands the
 * reply text (or a failure message) to the activity's TaskInterface.endTask on the main thread.
 */
public class UploadImage {

	public UploadImage(final Activity activity, final String method, final Object model) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					result = post(ConfigService.serviceUrl + method, new Gson().toJson(model));
				} catch (Exception e) {
					// Errors become a prefixed message instead of propagating, so endTask receives
					// success and failure alike as plain strings; a null exception message falls
					// back to toString.
					result = "上传失败：" + (e.getMessage() != null ? e.getMessage() : e.toString());
				}
				// Copied to a final local so the inner Runnable can capture it.
				final String r = result;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((TaskInterface) activity).endTask(method, r);
					}
				});
			}
		}).start();
	}

	private static String post(String address, String json) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Example: a 404 throws "HTTP 404", which the constructor turns into a failure
			// message.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				return new String(buf.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			// Runs after the streams close, whether the request succeeded or threw.
			conn.disconnect();
		}
	}
}
