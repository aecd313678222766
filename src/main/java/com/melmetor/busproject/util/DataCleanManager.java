/*
 * Measures and empties the internal cache folder and, when external storage is mounted, the
 * external one. Both walks recurse through File.listFiles, which gives null for a plain file;
 * sizes are summed as raw bytes and shown with 1024-based units.
 */
package com.melmetor.busproject.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class DataCleanManager {

	/**
	 * Total size of both cache folders, formatted like "0.0Byte", "12.3KB" or "1.2MB".
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * Deletes everything inside both cache folders; the folders themselves stay.
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		// A null folder, a plain file or an unreadable folder all give null here and nothing is
		// deleted.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			// Children are emptied before their folder is deleted because File.delete fails on a
			// folder that is not empty; the results are not checked.
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		if (file == null) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			// A plain file counts its own length; a folder counts only the files inside it.
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	private static String getFormatSize(double size) {
		if (size < 1024) {
			// size is a double, so small counts print with one decimal: 0 bytes gives 0.0Byte.
			return size + "Byte";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		int unit = -1;
		do {
			size /= 1024;
			unit++;
		} while (size >= 1024 && unit < units.length - 1);
		return String.format(Locale.US, "%.1f", size) + units[unit];
	}
}
