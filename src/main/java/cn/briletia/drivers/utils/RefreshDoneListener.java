/*
 * Ends a pull-to-refresh when its task is cancelled, so the view does not stay in the refreshing
 * state. PullToRefreshUtils.bindPullToRefresh installs it as the cancel listener.
 */
package cn.briletia.drivers.utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.briletia.common.task.BaseTask;
import cn.briletia.common.task.TaskCancelListener;

final class RefreshDoneListener implements TaskCancelListener {
    final PullToRefreshBase pullToRefresh;

    RefreshDoneListener(PullToRefreshBase pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    @Override
    public void onCancelled(BaseTask task) {
        pullToRefresh.onRefreshComplete();
    }
}
