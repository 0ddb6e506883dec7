/*
 * A process-wide holder set by init; after that, getContext returns the application context of
 * whatever was passed to init.
 */
package cn.briletia.common.http;

import android.content.Context;

/**
 * Keeps the application context the HTTP layer reads its settings, cookie and cache with.
 */
public class StartupHelper {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Null until init has run.
	 */
	public static Context getContext() {
		return appContext;
	}
}
