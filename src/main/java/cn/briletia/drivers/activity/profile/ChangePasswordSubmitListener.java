package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

/**
 * On success, the temporary code and new password captured at construction go to
 * changePasswordOnline; a failure is ignored.
 */
class ChangePasswordSubmitListener implements TaskListener {
    final ChangePassword activity;
    final String tempCode;
    final String newPassword;

    ChangePasswordSubmitListener(final ChangePassword changePassword, final String tempCode, final String newPassword) {
        activity = changePassword;
        this.tempCode = tempCode;
        this.newPassword = newPassword;
    }

    @Override
    public void onSuccess(Task finishedTask, Object result) {
        activity.changePasswordOnline(tempCode, newPassword);
    }

    @Override
    public void onFailure(Task finishedTask, Object result) {

    }
}
