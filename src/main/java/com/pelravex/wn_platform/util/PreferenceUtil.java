/*
 * Wraps one named private SharedPreferences file. Each save commits synchronously, so the value is
 * written before the call returns.
 */
package com.pelravex.wn_platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对指定名字的 SharedPreferences 的存取。
 */
public class PreferenceUtil {

	private final SharedPreferences preferences;

	public PreferenceUtil(String name, Context context) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void saveStrPreference(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Returns defValue when the key is absent.
	 */
	public String getStrPreference(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void saveIntPreference(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
