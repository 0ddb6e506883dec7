/*
 * Task listener for the more screen. Success and failure take the same path: refresh the account
 * info, then rebuild the views from it.
 */
package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class MoreReloadListener implements TaskListener {
    final MoreActivity activity;

    MoreReloadListener(MoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void onSuccess(Task finishedTask, Object result) {
        activity.refreshAccountInfo();
        activity.initViews();
    }

    @Override
    public void onFailure(Task finishedTask, Object result) {
        activity.refreshAccountInfo();
        activity.initViews();
    }
}
