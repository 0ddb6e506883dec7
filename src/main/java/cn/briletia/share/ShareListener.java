/*
 * ShareHandler calls either onAppNotInstalled alone, or onShareStart followed by one of
 * onShareSuccess, onShareFailed and onAppNotInstalled.
 */
package cn.briletia.share;

/**
 * Outcome of a share; the second argument is the shared URL or an error text, and may be null.
 */
public interface ShareListener {
	void onShareStart(ShareResult result, String msg);

	void onShareSuccess(ShareResult result, String msg);

	void onShareFailed(ShareResult result, String msg);

	void onShareCancelled(ShareResult result, String msg);

	void onAppNotInstalled(ShareResult result, String msg);
}
