/*
 * Base of the app's background tasks: an AsyncTask with Object params and result that is started
 * on a pool from ThreadPools. It also keeps a list of cancel listeners, which onCancelled
 * notifies. Subclasses supply doInBackground and may override getExecutor to pick another pool.
 */
package cn.briletia.common.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.briletia.common.thread.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * An AsyncTask bound to a context that runs on the executor getExecutor names and tells its
 * cancel listeners when it is cancelled.
 */
public abstract class BaseTask extends AsyncTask<Object, Integer, Object> {
	protected Context mContext;
	/**
	 * A raw list of TaskCancelListener. setCancelListener keeps each listener once and ignores
	 * null.
	 */
	private List cancelListeners = new ArrayList();

	public BaseTask(Context context) {
		this.mContext = context;
	}

	/**
	 * Starts the task on getExecutor(). Calls with no arguments or Void arguments come here.
	 */
	public BaseTask execute(Void... params) {
		executeOnExecutor(getExecutor(), (Object[]) params);
		return this;
	}

	public void startTask() {
		execute();
	}

	/**
	 * Runs the background work on the calling thread and returns its result.
	 */
	public Object executeSync() {
		// Only doInBackground runs here; onPreExecute and onPostExecute are skipped. A subclass's
		// UI steps, such as Task's dialog and listeners, are therefore not triggered.
		return doInBackground(new Void[0]);
	}

	protected Executor getExecutor() {
		return ThreadPools.getExecutor();
	}

	public void setCancelListener(TaskCancelListener listener) {
		if (listener != null && !cancelListeners.contains(listener)) {
			cancelListeners.add(listener);
		}
	}

	@Override
	protected void onCancelled() {
		// Iterates over an array copy, so a listener that registers another listener during its
		// callback does not disturb the loop.
		for (Object listener : cancelListeners.toArray()) {
			((TaskCancelListener) listener).onCancelled(this);
		}
	}
}
