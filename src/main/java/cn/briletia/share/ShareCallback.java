/*
 * Implementers write the three callbacks declared here. The default methods route ShareListener's
 * onShareStart and onShareSuccess to onShareStarted and onShareSucceeded with the same arguments.
 */
package cn.briletia.share;

/**
 * ShareListener under its older method names: a share reports through the ShareListener methods,
 * which land on onShareStarted and onShareSucceeded here.
 */
public interface ShareCallback extends ShareListener {
	void onShareStarted(ShareResult result, String msg);

	void onShareSucceeded(ShareResult result, String msg);

	/**
	 * Declared here with no default, so every implementer must supply it.
	 */
	void onShareFinished(ShareResult result, String msg);

	@Override
	default void onShareStart(ShareResult result, String msg) {
		onShareStarted(result, msg);
	}

	@Override
	default void onShareSuccess(ShareResult result, String msg) {
		onShareSucceeded(result, msg);
	}
}
