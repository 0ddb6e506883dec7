/*
 * Outcome callback that Task.onTaskFinished calls after its toast; it is skipped entirely once the
 * task is aborted.
 */
package cn.briletia.common.task;

/**
 * Told when a Task ends: onSuccess for the result Integer 1, onFailure for any other result.
 */
public interface TaskListener {

	void onSuccess(Task task, Object result);

	void onFailure(Task task, Object result);
}
