package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.task.api.LoginTask;

class LoginTaskListener implements TaskListener {
    final LoginActivity activity;
    final LoginTask task;

    LoginTaskListener(LoginActivity loginActivity, LoginTask loginTask) {
        activity = loginActivity;
        task = loginTask;
    }

    @Override
    public void onSuccess(Task finishedTask, Object result) {
        // On success, getUser runs before the password is cleared and finishWithResult is called.
        // On failure, only the password is cleared.
        task.getUser();
        activity.clearPassword();
        activity.finishWithResult();
    }

    @Override
    public void onFailure(Task finishedTask, Object result) {
        activity.clearPassword();
    }
}
