package com.pelravex.wn_platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Video surface that turns gestures into PTZ directions: a fling is reported by its direction
 * (eight sectors of 45 degrees), a tap is reported as a stop.
 */
public class MySurfaceViewSingle extends SurfaceView {

	/** Receives the direction of each fling, and OnFlingStop for a tap. */
	public interface OnFlingListener {
		void OnFlingUp();
		void OnFlingDown();
		void OnFlingLeft();
		void OnFlingRight();
		void OnFlingLeftUp();
		void OnFlingRightUp();
		void OnFlingLeftDown();
		void OnFlingRightDown();
		void OnFlingStop();
	}

	private OnFlingListener mOnFlingListener;
	private final GestureDetector mDetector;

	public MySurfaceViewSingle(Context context) {
		this(context, null);
	}

	public MySurfaceViewSingle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here is required for GestureDetector to report the later tap or
				// fling.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnFlingListener != null) {
					mOnFlingListener.OnFlingStop();
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity gives the direction unless both events exist and the finger moved, in
				// which case displacement is used.
				float dx = velocityX, dy = velocityY;
				if (e1 != null && e2 != null
						&& (e2.getX() != e1.getX() || e2.getY() != e1.getY())) {
					dx = e2.getX() - e1.getX();
					dy = e2.getY() - e1.getY();
				}
				dispatchFling(dx, dy);
				return true;
			}
		});
	}

	public void setOnFlingListener(OnFlingListener listener) {
		mOnFlingListener = listener;
	}

	/** Screen y grows downward, so the angle is measured with -dy (0 = right, 90 = up). */
	private void dispatchFling(float dx, float dy) {
		if (mOnFlingListener == null || (dx == 0 && dy == 0)) {
			return;
		}
		// atan2 gives -180..180 degrees. For example, dx=10, dy=-10 (finger up-right) gives 45.
		double angle = Math.toDegrees(Math.atan2(-dy, dx));
		// Rounds to the nearest 45° step, so each sector spans ±22.5°. The double modulo folds
		// negatives: -90 → -2 → 6 (down), and both 180 and -180 → 4 (left).
		int sector = (((int) Math.round(angle / 45.0)) % 8 + 8) % 8;
		switch (sector) {
		case 0: mOnFlingListener.OnFlingRight(); break;
		case 1: mOnFlingListener.OnFlingRightUp(); break;
		case 2: mOnFlingListener.OnFlingUp(); break;
		case 3: mOnFlingListener.OnFlingLeftUp(); break;
		case 4: mOnFlingListener.OnFlingLeft(); break;
		case 5: mOnFlingListener.OnFlingLeftDown(); break;
		case 6: mOnFlingListener.OnFlingDown(); break;
		default: mOnFlingListener.OnFlingRightDown(); break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDetector.onTouchEvent(event);
		// Always consumes the event so the detector sees the whole gesture.
		return true;
	}
}
