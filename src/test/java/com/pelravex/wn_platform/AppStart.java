package com.pelravex.wn_platform;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelravex.wn_platform.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (not one of the tests): runs the app as Android would, inside Robolectric,
 * through the launch delays, writes target/start.png of the window and prints the URL loaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs 3.5 s of looper time so the launch delays have run and the page is loaded before
		// the window is drawn; a shorter wait captures the launch layer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		View decor = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so this needs the window laid out by
		// setup().
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// A relative path resolves against the working directory, and target must already exist or
		// the stream cannot open.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Loaded: " + shadowOf(activity.myWebview).getLastLoadedUrl());
		System.out.println("Window: " + png.getAbsolutePath());
	}
}
