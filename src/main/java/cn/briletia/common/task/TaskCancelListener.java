/*
 * Callback that BaseTask.onCancelled invokes with the cancelled task, once for each registered
 * listener.
 */
package cn.briletia.common.task;

/**
 * Told when a task is cancelled before it finished.
 */
public interface TaskCancelListener {

	void onCancelled(BaseTask task);
}
