/*
 * Listener for the SMS code request on RegistActivity. On success, it locks the get-code button
 * and starts the countdown that later unlocks it. On failure, it refreshes the captcha before
 * passing the error to the activity's handler.
 */
package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class RegistSendCallback implements TaskListener {
	final RegistActivity activity;

	RegistSendCallback(RegistActivity registActivity) {
		activity=registActivity;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		activity.getCodeButton.setClickable(false);
		activity.countDownTimer.start();
	}

	@Override
	public void onFailure(Task task, Object error) {
		activity.refreshCaptcha();
		activity.handleTaskError(task, error);
	}
}
