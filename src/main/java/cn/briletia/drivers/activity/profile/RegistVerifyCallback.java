/*
 * Listener for the registration verification step. Success shows the activity's
 * registration-success dialog, and failure goes to the activity's shared task error handling.
 */
package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class RegistVerifyCallback implements TaskListener {
	final RegistActivity activity;

	RegistVerifyCallback(RegistActivity registActivity) {
		activity=registActivity;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		activity.showRegisterSuccessDialog();
	}

	@Override
	public void onFailure(Task task, Object error) {
		activity.handleTaskError(task, error);
	}
}
