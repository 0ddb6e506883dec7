/*
 * Opens a URL in whichever app handles ACTION_VIEW for it.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a URL to another app (a browser, a market, a downloader) outside this one.
 */
public class BrowserUtils {

	public static void openUrl(Context context, String url) {
		// If no installed app handles the URI, startActivity throws ActivityNotFoundException,
		// which is not caught here.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The context may be the application, which needs a new task to start an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
