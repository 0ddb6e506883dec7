/*
 * Records an analytics event through MobclickAgent and swallows any Throwable, so a failed call
 * never reaches the caller.
 */
package cn.briletia.drivers.utils;

import android.content.Context;

public class AnalyticsUtils {
	public static void recordEvent(Context context, String tag) {
		try {
			com.umeng.analytics.MobclickAgent.onEvent(context, tag);
		} catch (Throwable t) {

		}
	}
}
