/*
 * Measures and empties the internal cache directory, and the external one when it exists, and
 * empties the shared_prefs directory beside the files directory. getFolderSize and deleteContents
 * walk the trees recursively, and getFormatSize turns the byte total into text.
 */
package com.cn.velvato.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's caches, and clearing of its shared preferences.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/** Deletes every preferences file; the copy Android keeps in memory serves the running app until it ends. */
	public static void cleanSharedPreference(Context context) {
		deleteContents(new File(context.getFilesDir().getParent() + "/shared_prefs"));
	}

	/**
	 * A path that cannot be listed, such as a plain file or a missing directory whose length reads
	 * as 0, counts as its own length.
	 */
	private static long getFolderSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Children are emptied first, since File.delete fails on a directory that is not
			// empty; the directory passed in is itself kept.
			deleteContents(f);
			f.delete();
		}
	}

	private static String getFormatSize(double size) {
		String[] units = { "KB", "MB", "GB", "TB" };
		if (size < 1024) {
			return size + "Byte";
		}
		int unit = -1;
		// Example: 2048 bytes divides once to 2.0 with unit 0, giving "2.0KB". Under 1024 the raw
		// double prints, as in "0.0Byte". TB is the last unit, so larger sizes stay in TB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[unit];
	}
}
