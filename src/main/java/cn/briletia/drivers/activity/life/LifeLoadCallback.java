/*
 * Ends the pull-to-refresh when the life info task finishes, then renders. On success the data is
 * read from the activity's lifeInfoTask, not from the passed result; on failure the previous
 * lifeInfo is rendered again.
 */
package cn.briletia.drivers.activity.life;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.model.json.LifeLatestInfo;

class LifeLoadCallback implements TaskListener {
	final LifeActivity activity;
	LifeLoadCallback(LifeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		activity.scrollView.onRefreshComplete();
		activity.lifeInfo = (LifeLatestInfo) activity.lifeInfoTask.getResult();
		activity.renderLifeInfo();
	}

	@Override
	public void onFailure(Task task, Object result) {
		activity.scrollView.onRefreshComplete();
		activity.renderLifeInfo();
	}
}
