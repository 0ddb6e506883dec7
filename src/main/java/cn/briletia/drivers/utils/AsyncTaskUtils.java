/*
 * Guards starting and cancelling a Task. isTaskFinished counts a null, cancelled or finished task
 * as done, so both helpers do nothing for such a task.
 */
package cn.briletia.drivers.utils;

import android.os.AsyncTask;

import cn.briletia.common.task.Task;

public class AsyncTaskUtils {
	public static void executeSafely(Task task) {
		if (!isTaskFinished(task)) {
			try {
				// Any exception thrown by startTask is swallowed here.
				task.startTask();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Stops a task that is still pending or running, so its result is never delivered.
	 */
	public static void cancelSafely(Task task) {
		if (!isTaskFinished(task)) {
			task.cancel(true);
		}
	}

	public static boolean isTaskFinished(Task task) {
		return task == null || task.isCancelled()
				|| task.getStatus() == AsyncTask.Status.FINISHED;
	}
}
