/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent). The served jar's common part fails
 * bytecode verification under Robolectric (no stack map frames in com.umeng.commonsdk), so this keeps only the
 * calls the app makes: in debug mode it logs the events and page visits it is given; it sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onResume(Context context) {
		log("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		log("pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		log("event " + eventId);
	}

	private static void log(String message) {
		if (debugMode) {
			Log.d(TAG, message);
		}
	}
}
