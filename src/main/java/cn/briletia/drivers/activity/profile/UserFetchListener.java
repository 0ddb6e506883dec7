/*
 * Handles the login started from a Weixin code. Success with a user reports onAuthSuccess. Success
 * with no user, or a failure, reports onAuthError.
 */
package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.model.json.User;
import cn.briletia.drivers.task.api.LoginTask;

class UserFetchListener implements TaskListener {
    final WeixinAuthManager manager;
    final LoginTask task;

    UserFetchListener(WeixinAuthManager weixinAuthManager, LoginTask loginTask) {
        manager = weixinAuthManager;
        task = loginTask;
    }

    @Override
    public void onSuccess(Task finishedTask, Object result) {
        // The manager's callback is read when the task completes. If it is null by then, the
        // outcome is dropped.
        User user = task.getUser();
        if (manager.callback != null) {
            if (user != null)
                manager.callback.onAuthSuccess(user);
            else
                manager.callback.onAuthError();
        }
    }

    @Override
    public void onFailure(Task finishedTask, Object result) {
        if (manager.callback != null)
            manager.callback.onAuthError();
    }
}
