package com.pelravex.wn_platform.config;

import android.os.Environment;

/**
 * App-wide settings: external storage path and the upload service address.
 */
public class ConfigService {
	/** External storage root. */
	public static String sdPath = Environment.getExternalStorageDirectory().getPath();

	/** Service address, method names are appended; overridable by -Dpelravex.service.url. */
	public static String serviceUrl = System.getProperty("pelravex.service.url", "http://localhost:8089/");
}
