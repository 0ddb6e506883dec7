package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

/**
 * On success the change-password screen shows its success dialog; a failure does nothing here.
 */
class ChangePasswordListener implements TaskListener {
    final ChangePassword activity;

    ChangePasswordListener(ChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Task finishedTask, Object result) {
        activity.showSuccessDialog();
    }

    @Override
    public void onFailure(Task finishedTask, Object result) {

    }
}
