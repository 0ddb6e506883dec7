/*
 * Holds the app-supplied share configuration in one static slot filled by setInstance, and passes
 * sender lookup to ShareHandlerFactory. getInstance ignores its Context and returns null until
 * setInstance has run; ShareHandler.buildIntent copes with that by skipping its fallbacks.
 */
package cn.briletia.share;

import android.content.Context;

/**
 * The app's share settings, set once at start (setInstance), and the senders for each channel.
 */
public abstract class ShareManager {

	private static ShareManager instance;

	public static void setInstance(ShareManager manager) {
		instance = manager;
	}

	public static ShareManager getInstance(Context context) {
		return instance;
	}

	/**
	 * Null for a null channel.
	 */
	public ShareSender getSender(Context context, ShareResult result) {
		return ShareHandlerFactory.getInstance(context).getHandler(context, result);
	}

	/** Text shared when an entity has no summary. */
	public abstract String getShareText();

	/** Link shared when a web page entity has no URL. */
	public abstract String getWebUrl();

	public abstract String getWeiboAppKey();

	public abstract String getWeixinAppId();

	public abstract String getQqAppId();

	public abstract Class getWeiboTransferActivity();
}
