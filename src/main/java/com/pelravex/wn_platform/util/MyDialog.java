package com.pelravex.wn_platform.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.pelravex.ydt_platform.R;

/**
 * 加载中的进度框（样式 MyDialog）
 */
public class MyDialog {

	/**
	 * Returns an unshown dialog in the MyDialog style whose only content is a default ProgressBar;
	 * the caller shows and dismisses it.
	 */
	public static Dialog createDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(new ProgressBar(context));
		return dialog;
	}
}
