/*
 * Adds UI feedback around BaseTask. onPreExecute may show a cancelable dialog. onPostExecute and
 * deliverResult both pass the result to onTaskFinished, which toasts a message, records the
 * success time and calls the primary, then the secondary, TaskListener. Cancelling from the dialog
 * goes through AsyncTask.cancel, so onCancelled runs instead of onPostExecute and no TaskListener
 * is told. abort() lets the work finish but silences its end.
 */
package cn.briletia.common.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.briletia.common.util.NtpTimeManager;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.widget.TextLoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * A background job on a context. The result Integer 1 is success; any other result (the server
 * code, or -1) is failure. While it runs it can show a progress dialog, and when it ends it can
 * toast the message set for its result code, then tells its listener and its second listener.
 */
public abstract class Task extends BaseTask {
	protected TaskListener listener;
	private TaskListener secondaryListener;

	/**
	 * All three flags default to true: a dialog is shown, result messages are toasted, and the
	 * user may cancel the dialog.
	 */
	private boolean showProgress = true;
	private boolean showResultMessage = true;
	private boolean cancelable = true;
	private boolean aborted = false;

	/**
	 * Maps an Integer result code to its message. Calling setResultMessage again with the same
	 * code replaces the earlier message.
	 */
	private Map resultMessages = new HashMap();
	private String message;
	private Dialog dialog;
	private long lastUpdateTime = 0;

	public Task(Context context) {
		super(context);
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	/**
	 * A second listener, told after the first.
	 */
	public void setSecondaryListener(TaskListener listener) {
		this.secondaryListener = listener;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setShowResultMessage(boolean showResultMessage) {
		this.showResultMessage = showResultMessage;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * The message toasted when the task ends with the given result code.
	 */
	public void setResultMessage(int code, String message) {
		resultMessages.put(Integer.valueOf(code), message);
	}

	public String getResultMessage(int code) {
		return (String) resultMessages.get(Integer.valueOf(code));
	}

	/**
	 * A message toasted when the task ends whatever its result and the show flag.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Stops reporting: the task's end tells no listener.
	 */
	public void abort() {
		aborted = true;
		dismissDialog();
	}

	public boolean isAborted() {
		return aborted;
	}

	/**
	 * When the task last ended with success (ms), 0 before that.
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	protected Dialog createDialog() {
		return new TextLoadingDialog(mContext);
	}

	@Override
	protected void onPreExecute() {
		// The dialog needs an activity window, so an application context or a finishing activity
		// gets no dialog even when showProgress is set.
		if (showProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			dialog = createDialog();
			// A subclass may return null from createDialog to skip the dialog entirely.
			if (dialog != null) {
				dialog.setCancelable(cancelable);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						// true lets AsyncTask interrupt the worker thread. The cancellation then
						// leads to onCancelled below, which dismisses the dialog and tells the
						// cancel listeners.
						cancel(true);
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		dismissDialog();
		onTaskFinished(result);
	}

	@Override
	protected void onCancelled() {
		dismissDialog();
		super.onCancelled();
	}

	/**
	 * Hands a result got elsewhere (e.g. from a cache) to this task's message and listeners.
	 */
	public void deliverResult(Object result) {
		onTaskFinished(result);
	}

	protected void onTaskFinished(Object result) {
		if (aborted) {
			return;
		}
		String text = message;
		// A message from setMessage wins over the per-code messages. Trace: a result of Integer 2,
		// with setResultMessage(2, text) and no message set, toasts text. A null or non-Integer
		// result toasts only the set message.
		if (text == null && showResultMessage && result instanceof Integer) {
			text = getResultMessage(((Integer) result).intValue());
		}
		if (StringUtils.isNotEmpty(text) && mContext != null) {
			TextToast.showText(mContext, text).show();
		}

		// equals(1) compares against an autoboxed Integer, so only Integer 1 counts as success; a
		// Long 1 or the String "1" is failure.
		boolean success = result != null && result.equals(1);
		if (success) {
			lastUpdateTime = NtpTimeManager.currentTimeMillis();
		}
		// The primary listener is always told before the secondary one, and both come after the
		// toast.
		notify(listener, success, result);
		notify(secondaryListener, success, result);
	}

	private void notify(TaskListener l, boolean success, Object result) {
		if (l == null) {
			return;
		}
		if (success) {
			l.onSuccess(this, result);
		} else {
			l.onFailure(this, result);
		}
	}

	private void dismissDialog() {
		if (dialog != null) {
			try {
				// dismiss may throw when the dialog's window is already gone; that is ignored. The
				// field is then cleared, so a second call does nothing.
				dialog.dismiss();
			} catch (Exception e) {
			}
			dialog = null;
		}
	}
}
