package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class MoreRefreshListener implements TaskListener {
    final MoreActivity activity;

    MoreRefreshListener(MoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void onSuccess(Task finishedTask, Object result) {
        // Only success triggers refreshUnreadCount; a failure leaves the screen as it was.
        activity.refreshUnreadCount();
    }

    @Override
    public void onFailure(Task finishedTask, Object result) {

    }
}
