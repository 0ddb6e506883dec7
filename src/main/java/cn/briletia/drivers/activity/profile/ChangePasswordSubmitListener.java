package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

/**
 * On success, the username and password captured at construction go to changePasswordOnline; a
 * failure is ignored.
 */
class ChangePasswordSubmitListener implements TaskListener {
    final ChangePassword activity;
    final String username;
    final String password;

    ChangePasswordSubmitListener(final ChangePassword indexActivity, final String u, final String p) {
        activity = indexActivity;
        username = u;
        password = p;
    }

    @Override
    public void onSuccess(Task finishedTask, Object result) {
        activity.changePasswordOnline(username, password);
    }

    @Override
    public void onFailure(Task finishedTask, Object result) {

    }
}
