/*
 * Static helpers over the default SharedPreferences, plus two folder paths. The folder paths are
 * null until initDirs runs, so it must be called before they are read. Every put uses commit,
 * which writes to storage before returning, so a get right after a put sees the new value. Flags
 * are booleans defaulting to false, and markFlag turns one into a run-once switch.
 */
package cn.briletia.drivers.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.briletia.common.util.DirUtil;

/**
 * Static access to values in the app's default SharedPreferences, and the app's cache and image
 * folders.
 */
public class PreferenceUtils {
	/** Folder for cached files such as the share logo; set by initDirs. */
	public static String CACHE_DIR;
	/** Folder for photos taken for the web page's file chooser; set by initDirs. */
	public static String imageDir;

	/**
	 * Places the folders under DirUtil's base folder.
	 */
	public static void initDirs(Context context) {
		// Both paths come from DirUtil relative to the same context; calling again simply
		// reassigns them.
		CACHE_DIR = DirUtil.getFilePath(context, "cache");
		imageDir = DirUtil.getFilePath(context, "image");
	}

	/**
	 * Looked up on each call, so any Context of the app reaches the same default file.
	 */
	private static SharedPreferences getPref(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns null when the key is not stored.
	 */
	public static String getString(Context context, String key) {
		return getPref(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// The boolean that commit returns is ignored, so a failed write is not reported.
		getPref(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPref(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPref(context).edit().putInt(key, value).commit();
	}

	/**
	 * Defaults to false, which is the same as getFlag.
	 */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPref(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPref(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * A flag is a boolean that is false until set.
	 */
	public static boolean getFlag(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static void setFlag(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	/**
	 * Sets the flag and returns true if it was not set before, so the first call alone gets true.
	 */
	public static boolean markFlag(Context context, String key) {
		// Example: on a fresh key getFlag is false, so the flag is set and true is returned. A
		// second call finds true and returns false.
		if (getFlag(context, key)) {
			return false;
		}
		setFlag(context, key, true);
		return true;
	}
}
