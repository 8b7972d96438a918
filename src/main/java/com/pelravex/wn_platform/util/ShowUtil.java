/*
 * Toast and dialog helpers. The toast method is static, while createDlg is reached through the
 * lazily created shared instance from getShowInit.
 */
package com.pelravex.wn_platform.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

/**
 * 提示与对话框
 */
public class ShowUtil {

	private static ShowUtil showInit;

	public static synchronized ShowUtil getShowInit() {
		if (showInit == null) {
			showInit = new ShowUtil();
		}
		return showInit;
	}

	/**
	 * 屏幕中间显示的 Toast
	 */
	public static void showCenterToast(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 按样式和布局创建对话框，位置由 gravity 决定；返回时尚未显示。
	 */
	public Dialog createDlg(int style, int layoutId, boolean cancelable, int gravity, Context context) {
		// The window gravity places the dialog, for example Gravity.BOTTOM puts it at the bottom
		// edge.
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(layoutId);
		// When cancelable is false, neither back nor an outside tap dismisses the dialog.
		dialog.setCancelable(cancelable);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(gravity);
		}
		return dialog;
	}
}
