/*
 * Rebuilds the owner's message list through initViews when a load task succeeds; failures do
 * nothing, so the current list stays.
 */
package cn.briletia.drivers.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class MessageListRefreshListener implements TaskListener {
	final MessageListActivity owner;
	MessageListRefreshListener(MessageListActivity activity) {
		owner = activity;
	}
	@Override
	public void onSuccess(Task task, Object result) {
		owner.initViews();
	}
	@Override
	public void onFailure(Task task, Object result) {
	}
}
