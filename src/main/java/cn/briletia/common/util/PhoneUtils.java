/*
 * Starts the dialer from any context; a null number throws NullPointerException at startsWith.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

	/**
	 * Opens the dialer with the number filled in; the user places the call. A number that
	 * already starts with "tel:" is used as it is.
	 */
	public static void dial(Context context, String number) {
		String uri = number.startsWith("tel:") ? number : "tel:" + number;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
		// The new-task flag lets an application context start the dialer activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
