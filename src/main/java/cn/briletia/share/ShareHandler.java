/*
 * Sends a share to one channel by handing a platform send intent to that channel's app. share
 * first asks the package manager whether the app is installed. It then builds the intent with
 * buildIntent, starts it, and reports each stage to the listener. send is the ShareSender entry
 * point and only delegates to share. buildIntent reads the entity per channel, falls back to the
 * ShareManager singleton's text and URL, and picks the target screen or package. The channel given
 * at construction never changes, so one instance serves one channel.
 */
package cn.briletia.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares to one channel through the platform: a send intent to the channel's app. The app takes
 * over from there and tells nothing back, so handing the intent over counts as success.
 */
public class ShareHandler implements ShareSender {

	/**
	 * Package names of the channel apps. getPackageName maps WEIBO and QQ to their own name and
	 * every other channel, including both WEIXIN values, to PACKAGE_WEIXIN.
	 */
	static final String PACKAGE_WEIXIN = "com.tencent.mm";
	static final String PACKAGE_WEIBO = "com.sina.weibo";
	static final String PACKAGE_QQ = "com.tencent.mobileqq";

	private final Context context;
	private final ShareResult result;

	ShareHandler(Context context, ShareResult result) {
		this.context = context;
		this.result = result;
	}

	/**
	 * Reports onAppNotInstalled and returns false when the channel's app is missing or has no
	 * screen for the intent.
	 */
	public boolean share(ShareEntity entity, ShareListener listener) {
		// Resolved first, so the installed check, the onAppNotInstalled report and the intent's
		// target all use the same package.
		String packageName = getPackageName();
		try {
			// Only the exception matters here: NameNotFoundException means the package is absent,
			// and in that case the listener never gets onShareStart.
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			if (listener != null) {
				listener.onAppNotInstalled(result, packageName);
			}
			return false;
		}
		// entity must be non-null; it is dereferenced here, outside any try, before the listener
		// hears anything.
		Intent intent = buildIntent(entity);
		if (listener != null) {
			// onShareStart and onShareSuccess both carry the raw entity.getUrl(), not the fallback
			// URL that buildIntent may have put into the text.
			listener.onShareStart(result, entity.getUrl());
		}
		try {
			// Can still fail after the installed check. ActivityNotFoundException (no screen
			// matches the component or package and type) is reported like a missing app. Any other
			// RuntimeException goes to onShareFailed with its message, which may be null.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (listener != null) {
				listener.onAppNotInstalled(result, packageName);
			}
			return false;
		} catch (RuntimeException e) {
			if (listener != null) {
				listener.onShareFailed(result, e.getMessage());
			}
			return false;
		}
		if (listener != null) {
			// Success only means startActivity returned, because the target app reports nothing
			// back; this class never calls onShareCancelled.
			listener.onShareSuccess(result, entity.getUrl());
		}
		return true;
	}

	@Override
	public boolean send(ShareEntity entity, ShareListener listener) {
		return share(entity, listener);
	}

	private String getPackageName() {
		switch (result) {
			case WEIBO:
				return PACKAGE_WEIBO;
			case QQ:
				return PACKAGE_QQ;
			// Both WEIXIN channels land here, and buildIntent then replaces the bare package with
			// an explicit component for them.
			default:
				return PACKAGE_WEIXIN;
		}
	}

	/**
	 * The title, summary and (for a web page) the link as text, with the image attached when there
	 * is one. WeChat friends and timeline are two screens of the same app.
	 */
	Intent buildIntent(ShareEntity entity) {
		ShareManager manager = ShareManager.getInstance(context);
		String title = entity.getTitle(result);
		String summary = entity.getSummary(result);
		String url = entity.getUrl();
		// ShareManager.getInstance returns whatever setInstance stored, so before setInstance it
		// is null, the fallbacks are skipped, and the entity's empty values stay.
		if (TextUtils.isEmpty(summary) && manager != null) {
			summary = manager.getShareText();
		}
		if (TextUtils.isEmpty(url) && manager != null) {
			url = manager.getWebUrl();
		}

		// Each present part is followed by a newline, and the whole is trimmed when put into
		// EXTRA_TEXT. Example: title "A", empty summary and url "u" give "A\nu"; with only a
		// title, "A\n" becomes "A".
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(title)) {
			text.append(title).append("\n");
		}
		if (!TextUtils.isEmpty(summary)) {
			text.append(summary).append("\n");
		}
		// For an IMAGE entity the link is left out of the text, and that includes a fallback link.
		if (entity.getType(result) != ShareEntity.Type.IMAGE && !TextUtils.isEmpty(url)) {
			text.append(url);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		Uri image = getImageUri(entity.getImage(result));
		if (image == null) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, image);
		}

		// The WEIXIN channels get explicit components, two screens of the same package. Other
		// channels only limit resolution to their package and let the platform pick the screen
		// that accepts the type.
		if (result == ShareResult.WEIXIN_FRIENDS) {
			intent.setComponent(new ComponentName(PACKAGE_WEIXIN, "com.tencent.mm.ui.tools.ShareImgUI"));
		} else if (result == ShareResult.WEIXIN_TIMELINE) {
			intent.setComponent(new ComponentName(PACKAGE_WEIXIN, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
		} else {
			intent.setPackage(getPackageName());
		}
		// Starting an activity from a non-Activity context, such as the application, needs
		// FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * A file that exists, else a drawable resource, else null.
	 */
	private Uri getImageUri(ShareEntity.Image image) {
		if (image == null) {
			return null;
		}
		// A set local path takes precedence over the resource even when the file is missing; in
		// that case the result is null and mLocalImageRes is not tried.
		if (!TextUtils.isEmpty(image.mLocalImagePath)) {
			File file = new File(image.mLocalImagePath);
			return file.isFile() ? Uri.fromFile(file) : null;
		}
		if (image.mLocalImageRes != 0) {
			return Uri.parse("android.resource://" + context.getPackageName() + "/" + image.mLocalImageRes);
		}
		return null;
	}
}
