package com.pelravex.wn_platform.util;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Small file helpers.
 */
public class Utils {

	/** The file's bytes as a Base64 (DEFAULT) string, or null when the file can't be read. */
	public static String imageToBase64(String path) {
		if (path == null) {
			return null;
		}
		try {
			// The whole file is read into memory. DEFAULT inserts a line break every 76 output
			// characters.
			byte[] bytes = Files.readAllBytes(new File(path).toPath());
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (IOException | RuntimeException e) {
			// Read failures and runtime errors both give null.
			return null;
		}
	}
}
