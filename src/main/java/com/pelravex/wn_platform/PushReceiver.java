/*
 * Handles the push SDK's notification-opened broadcast and forwards the notification's extras JSON
 * to the main screen. When a JsMethodActivity is in the foreground the extras go out as a
 * permission-restricted broadcast; otherwise MainActivity starts in a new task with the extras
 * under "message". Other actions and null or empty extras are ignored.
 */
package com.pelravex.wn_platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.pelravex.wn_platform.activity.MainActivity;
import com.pelravex.ydt_platform.Manifest;

/**
 * 推送通知被点开：主界面在前台时广播给它立即执行，否则打开主界面，页面加载完后执行。
 * 通知的附加内容是 PushMessageModel 的 JSON：{"MethodName":..}
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (extras == null || extras.equals("")) {
			return;
		}
		if (JsMethodActivity.isForeground) {
			Intent msgIntent = new Intent(MainActivity.ACTION_NOTIFICATION_OPENED);
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, extras);
			// Only receivers holding the JPUSH_MESSAGE permission get this broadcast.
			context.sendBroadcast(msgIntent, Manifest.permission.JPUSH_MESSAGE);
		} else {
			Intent mainIntent = new Intent(context, MainActivity.class);
			// Needed because a receiver's context is not an activity, so the start must open a new
			// task.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("message", extras);
			context.startActivity(mainIntent);
		}
	}
}
