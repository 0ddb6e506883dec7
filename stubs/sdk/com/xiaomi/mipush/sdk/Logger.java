/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.Logger (the vendor's SDK is not
 * served). The stand-in writes no push log file, so turning that log off has nothing to do.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {

	public static void disablePushFileLog(Context context) {
	}
}
