/*
 * Creates and shows a dialog in the gaussianDialog style whose frame is dialog_gaussian. The
 * caller's content and button layouts are inflated into the frame's two containers; the dialog is
 * already showing when returned, so callers attach listeners afterwards.
 */
package com.pelravex.wn_platform.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelravex.ydt_platform.R;

/**
 * 由 dialog_gaussian 组成的对话框：内容放在 llyout_content，按钮放在 llyout_btn
 */
public class GaussianDialog {

    public static Dialog showDialog(Activity activity, int contentLayout, int buttonLayout) {
        Dialog dialog = new Dialog(activity, R.style.gaussianDialog);
        dialog.setContentView(R.layout.dialog_gaussian);
        LayoutInflater inflater = activity.getLayoutInflater();
        LinearLayout content = (LinearLayout) dialog.findViewById(R.id.llyout_content);
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.llyout_btn);
        // With attachToRoot true, the inflated views are added into the container directly.
        inflater.inflate(contentLayout, content, true);
        inflater.inflate(buttonLayout, buttons, true);
        dialog.show();
        return dialog;
    }
}
