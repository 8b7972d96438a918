/*
 * Common base for the app's screens. On creation it removes the title bar, registers the activity
 * with the ActivityManager singleton and opens the "UserInfo" preference store; on destruction it
 * closes the progress dialog and unregisters. It also offers helpers to start other activities, to
 * show one reusable progress dialog, and to add, show or hide fragments, each through its own
 * committed transaction.
 */
package com.pelravex.wn_platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.pelravex.wn_platform.util.MyDialog;
import com.pelravex.wn_platform.util.PreferenceUtil;

public class BaseActivity extends FragmentActivity {

	public final static int V = 0;
	public final static int I = 4;
	public final static int G = 8;

	public String tag;
	public FragmentManager fragmentManager;
	public Dialog progressDialog;
	public PreferenceUtil pfUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content view is set, so subclasses should call super.onCreate
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with removeActivity in onDestroy, so the registry holds only activities that have
		// not been destroyed.
		ActivityManager.getInstance().addActivity(this);
		getPfUserInfo();
	}

	/**
	 * Lazily creates the wrapper once per activity instance; because onCreate calls this, the
	 * field is non-null from then on.
	 */
	public PreferenceUtil getPfUserInfo() {
		if (pfUserInfo == null) {
			pfUserInfo = new PreferenceUtil("UserInfo", this);
		}
		return pfUserInfo;
	}

	public static void startActivity(Activity activity, Class<?> cls,
			boolean isFinish) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		// Finishing after the launch takes the caller off the back stack, so Back does not return
		// to it.
		if (isFinish) {
			activity.finish();
		}
	}

	public static void startActivityForResult(Activity activity,
			Class<?> cls, boolean isFinish) {
		Intent intent = new Intent(activity, cls);
		// The request code is always 100, so onActivityResult cannot tell apart activities started
		// through this helper by their code.
		activity.startActivityForResult(intent, 100);
		if (isFinish) {
			activity.finish();
		}
	}

	/**
	 * The dialog is built on first use and reused; the cancelable flag is updated on every call,
	 * even when the dialog is already showing.
	 */
	public void showDialog(boolean isCancle) {
		if (progressDialog == null)
			progressDialog = MyDialog.createDialog(this);
		progressDialog.setCancelable(isCancle);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dimissDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void addhideFragment(int replaceViewId, Fragment replaceFragment,
			boolean addToBackStack, String tag) {
		// Each fragment helper reassigns this field and begins a new transaction.
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// 添加Fragment后立即隐藏，之后可通过showFragment显示
		fragmentTransaction.add(replaceViewId, replaceFragment, tag);
		fragmentTransaction.hide(replaceFragment);

		if (addToBackStack) {
			// The entry has no name, so popping it undoes both the add and the hide.
			fragmentTransaction.addToBackStack(null);
		}
		// commit throws IllegalStateException if called after the activity has saved its state.
		fragmentTransaction.commit();
	}

	public void showFragment(Fragment fragment) {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
	}

	public void hideFragment(Fragment fragment) {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.hide(fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Empty hook that subclasses override to refresh their views.
	 */
	public void updateDisplay() {
	};

	@Override
	protected void onDestroy() {
		// Closing the dialog before super.onDestroy ensures it does not outlive the activity's
		// window.
		dimissDialog();
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}
}
