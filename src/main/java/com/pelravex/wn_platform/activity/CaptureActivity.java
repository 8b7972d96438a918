package com.pelravex.wn_platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelravex.ydt_platform.R;

/**
 * QR scan screen. Shows the camera preview (old android.hardware.Camera API) on preview_view and
 * decodes every NV21 preview frame with zxing until a QR code reads; then returns RESULT_OK with
 * the text under the extra "result". The cancel button and back return RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String RESULT = "result";

	private Camera mCamera;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private final QRCodeReader mReader = new QRCodeReader();
	/**
	 * Set once a result or cancel is chosen. After that, openCamera does nothing and frames are no
	 * longer decoded.
	 */
	private boolean mDone;
	/** The preview surface while it exists, so onResume can reopen the camera on it. */
	private SurfaceHolder mHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
		previewView.getHolder().addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mHolder is set only after surfaceCreated, so on first launch the camera opens there.
		// This branch reopens it after onPause released it while the surface survived.
		if (mHolder != null) {
			openCamera(mHolder);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		openCamera(holder);
	}

	private void openCamera(SurfaceHolder holder) {
		// Both surfaceCreated and onResume may call this, so an open camera is not opened twice.
		// Nothing reopens after finishing.
		if (mCamera != null || mDone) {
			return;
		}
		try {
			mCamera = Camera.open();
			// Read once; onPreviewFrame assumes every frame has this size.
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			// No usable camera: nothing to scan with.
			cancel();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		releaseCamera();
	}

	/** Decodes one preview frame (NV21 of the preview size, luminance plane first). */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Drops frames that arrive after a result or cancel.
		if (mDone || data == null) {
			return;
		}
		// The crop is the whole frame, and false means no horizontal flip. Only the first
		// width*height bytes are read, the Y plane: 640x480 reads 307200 of a 460800-byte NV21
		// frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewWidth, mPreviewHeight,
				0, 0, mPreviewWidth, mPreviewHeight, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result;
		try {
			result = mReader.decode(bitmap);
		} catch (NotFoundException | ChecksumException | FormatException e) {
			// No code in this frame: keep scanning.
			return;
		} finally {
			// Clears the reader between frames whether decoding succeeded or threw.
			mReader.reset();
		}
		// Set before release and finish so no later frame can produce a second result.
		mDone = true;
		releaseCamera();
		setResult(RESULT_OK, new Intent().putExtra(RESULT, result.getText()));
		finish();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is freed whenever the screen leaves the foreground; onResume reopens it if
		// the surface still exists.
		releaseCamera();
	}

	private void cancel() {
		mDone = true;
		releaseCamera();
		setResult(RESULT_CANCELED);
		finish();
	}

	/** Stops the preview and frees the camera; safe to call more than once. */
	private void releaseCamera() {
		if (mCamera == null) {
			return;
		}
		// The field is cleared first, so any call during release sees no camera.
		Camera camera = mCamera;
		mCamera = null;
		// The callback is removed before stopping so no frame is delivered to a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
	}
}
