/*
 * Thin wrappers over `android.util.Log`. Each tag and message has `""` appended, so a null becomes
 * the text `"null"` and never reaches `Log` as null. Calls with no tag use `"Briletia"`.
 */
package cn.briletia.common.util;

import android.util.Log;

public class LogUtil {
	public static void debug(String message) {
		debug("Briletia", message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag + "", message + "");
	}

	public static void error(String tag, String message, Exception e) {
		Log.e(tag + "", message + "", e);
	}

	public static void error(String message) {
		error("Briletia", message);
	}

	public static void error(String tag, String message) {
		// Logs without a throwable.
		error(tag + "", message + "", null);

	}

	public static void warn(String message) {
		warn("Briletia", message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag + "", message + "");
	}

	public static void info(String tag, String message) {
		Log.i(tag + "", message + "");
	}

	public static void verbose(String tag, String message) {
		Log.v(tag + "", message + "");
	}
}
