/*
 * Refreshes the session in the background by calling ProfileHolder.initialiseWithRetry and
 * returning its result as the task result. doInBackground forwards to runUpdate. createDialog
 * supplies a TextLoadingDialog for when progress is shown.
 */
package cn.briletia.drivers.task.api;

import android.app.Dialog;
import android.content.Context;

import cn.briletia.common.task.Task;
import cn.briletia.common.util.LogUtil;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.widget.TextLoadingDialog;

public class UpdateSessionTask extends Task {

	private String lastError = null;

	public UpdateSessionTask(Context context) {
		super(context);
		setShowProgress(false);
	}

	protected Object runUpdate(Void... params) {
		LogUtil.debug("UpdateSessionTask running. ");
		return ProfileHolder.getInstance(mContext)
				.initialiseWithRetry();
	}

	@Override
	protected Dialog createDialog() {
		return new TextLoadingDialog(mContext);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runUpdate((Void[]) params);
	}
}
