/*
 * Ties a task to the life screen. When the task succeeds, the activity's updateBottomGuide is
 * called through the reference this callback keeps.
 */
package cn.briletia.drivers.activity.life;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class GlobalConfigCallback implements TaskListener {
	final LifeActivity activity;
	GlobalConfigCallback(LifeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		// The bottom guide is updated only on success; a failure leaves it unchanged.
		activity.updateBottomGuide();
	}

	@Override
	public void onFailure(Task task, Object result) {
	}
}
