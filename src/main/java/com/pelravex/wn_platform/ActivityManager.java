/*
 * Keeps one process-wide registry of live Activity objects. getInstance lazily creates the shared
 * instance under the class lock, addActivity skips an activity already present so each appears at
 * most once, and getActivityList returns the live list itself rather than a copy.
 */
package com.pelravex.wn_platform;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的界面：BaseActivity 在 onCreate 中加入，在 onDestroy 中移除。
 */
public class ActivityManager {

	private static ActivityManager instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public List<Activity> getActivityList() {
		return activityList;
	}
}
