/*
 * Returns a new ShareHandler for each request from one lazily made, synchronized singleton. The
 * factory keeps no state, and getInstance never uses its Context.
 */
package cn.briletia.share;

import android.content.Context;

public class ShareHandlerFactory {

	private static ShareHandlerFactory instance;

	public static synchronized ShareHandlerFactory getInstance(Context context) {
		if (instance == null) {
			instance = new ShareHandlerFactory();
		}
		return instance;
	}

	/**
	 * Null for a null channel.
	 */
	public ShareHandler getHandler(Context context, ShareResult result) {
		return result == null ? null : new ShareHandler(context, result);
	}
}
