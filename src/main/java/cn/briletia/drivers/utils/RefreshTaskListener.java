/*
 * Ends a pull-to-refresh when the task succeeds or fails, and on success also updates the
 * last-updated label. PullToRefreshUtils.bindPullToRefresh installs it as the task's secondary
 * listener.
 */
package cn.briletia.drivers.utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

final class RefreshTaskListener implements TaskListener {
    final PullToRefreshBase pullToRefresh;
    final Task task;

    RefreshTaskListener(PullToRefreshBase pullToRefresh, Task task) {
        this.pullToRefresh = pullToRefresh;
        this.task = task;
    }

    @Override
    public void onSuccess(Task task1, Object obj) {
        pullToRefresh.onRefreshComplete();
        // Uses the task captured at construction, not the callback's argument.
        PullToRefreshUtils.updateLastUpdatedLabel(task, pullToRefresh);
    }

    @Override
    public void onFailure(Task task1, Object obj) {
        // A failure leaves the label untouched, so the previously shown time stays.
        pullToRefresh.onRefreshComplete();
    }
}
