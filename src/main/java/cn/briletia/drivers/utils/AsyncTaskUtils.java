package cn.briletia.drivers.utils;

import android.os.AsyncTask;

import cn.briletia.common.task.Task;

public class AsyncTaskUtils {
	public static void executeSafely(Task task) {
		if (!isTaskFinished(task)) {
			try {
				task.startTask();
			} catch (Exception e) {
			}
		}
	}

	public static boolean isTaskFinished(Task task) {
		return task == null || task.isCancelled()
				|| task.getStatus() == AsyncTask.Status.FINISHED;
	}
}
