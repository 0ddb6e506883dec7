/*
 * Runs a set of tasks in parallel from one background task and succeeds only if every one of them
 * succeeds. Tasks are registered with addTask as PENDING. runTasks attaches listeners that move
 * each entry to SUCCEED, FAILED or CANCELED, starts the tasks, and polls their statuses. On
 * failure, onTaskFinished picks a result message from a failed task for display.
 */
package cn.briletia.drivers.task;

import android.app.Dialog;
import android.content.Context;

import cn.briletia.common.task.Task;
import cn.briletia.drivers.widget.TextLoadingDialog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wrap several Tasks, all the Tasks must execute successfully.
 * 这个任务启动后，会并行地执行所有的Task，并等待所有的Task执行结束（最多约20秒）；
 * 当所有的Task都执行成功时，这个Task才算成功。
 */
public class MultiTaskWraper extends Task {

	public enum TaskStatus {
		PENDING,
		SUCCEED,
		FAILED,
		CANCELED
	}

	/**
	 * Keys are the wrapped tasks. Only tasks added here before this task runs are started. The
	 * listeners write it on the main thread while runTasks polls it, hence a concurrent map.
	 */
	Map taskStatuses;
	/**
	 * Holds the result of each failed task, written by WrapperTaskListener and read in
	 * onTaskFinished.
	 */
	Map taskResults;

	public MultiTaskWraper(Context context) {
		super(context);
		taskStatuses = new ConcurrentHashMap();
		taskResults = new HashMap();
	}

	private boolean isNoneTaskPending() {
		for(TaskStatus taskStatus : (Collection<TaskStatus>) taskStatuses.values()) {
			if(taskStatus == TaskStatus.PENDING) {
				return false;
			}
		}

		return true;
	}

	private boolean isAllSucceeded() {
		for(TaskStatus taskStatus : (Collection<TaskStatus>) taskStatuses.values()) {
			if(taskStatus != TaskStatus.SUCCEED) {
				return false;
			}
		}

		return true;
	}

	protected Object runTasks(Void... params) {
		// listen task state
		for(Task task : (Set<Task>) taskStatuses.keySet()) {
			// Listeners are attached to every task before any is started, so a task that finishes
			// quickly still reports its status.
			task.setSecondaryListener(new WrapperTaskListener(this));
			task.setCancelListener(new WrapperCancelListener(this));
			task.setShowProgress(false);
			task.setShowResultMessage(false);
		}

		// run them in parallel
		for(Task task : (Set<Task>) taskStatuses.keySet()) {
			task.execute(new Void[0]);
		}

		// 只等待不超过20秒的时间
		for (int i = 0; i < 20 * 5; i++) {
			if (isNoneTaskPending()) { // 如果没有任务未结束
				break;
			}

			try {
				Thread.sleep(200l);
			} catch (InterruptedException e) {}
		}

		// A canceled task also fails the whole; with no tasks added, the check passes and the
		// result is 1.
		if(isAllSucceeded()) {
			return 1;
		} else {
			return -1;
		}
	}

	public void addTask(Task task) {
		taskStatuses.put(task, TaskStatus.PENDING);
		task.setShowResultMessage(false);
		task.setShowProgress(false);
	}

	@Override
	protected Dialog createDialog() {
		return new TextLoadingDialog(mContext);
	}

	@Override
	protected void onTaskFinished(Object result) {
		if(result.equals(1)) {
			super.onTaskFinished(result);
		} else {
			String tips = null;
			for(Task task : (Set<Task>)taskResults.keySet()) {
				Object taskResult = taskResults.get(task);
				// Only Integer results other than -1 yield a message; if several failed tasks
				// qualify, the last one iterated wins.
				if(taskResult != null && !taskResult.equals(-1)) {
					if(taskResult instanceof Integer) {
						tips = task.getResultMessage((Integer)taskResult);
					}
				}
			}

			if(tips != null) {
				setMessage(tips);
				setShowResultMessage(false);
				super.onTaskFinished(result);
			} else {
				super.onTaskFinished(result);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.runTasks((Void[]) params);
	}
}
