/*
 * Ties a Task to a pull-to-refresh view. A secondary listener ends the refresh on success or
 * failure, and on success also updates the last-updated label. A cancel listener ends the refresh
 * when the task is cancelled. updateLastUpdatedLabel can also be called on its own to show the
 * task's last update time.
 */
package cn.briletia.drivers.utils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import cn.briletia.common.task.Task;
import cn.briletia.common.util.DateUtils;

import java.util.Arrays;
import java.util.List;

public class PullToRefreshUtils {
    private static List separators;

    public static void bindPullToRefresh(Task task, PullToRefreshBase pullToRefresh) {
        updateLastUpdatedLabel(task, pullToRefresh);
        task.setSecondaryListener(new RefreshTaskListener(pullToRefresh, task));
        task.setCancelListener(new RefreshDoneListener(pullToRefresh));
    }

    public static void updateLastUpdatedLabel(Task task, PullToRefreshBase pullToRefresh) {
        long time = task == null ? 0L : task.getLastUpdateTime();
        String label = null;
        // A null task, or a time of 0 or less, leaves the label unchanged.
        if (time > 0L)
            label = DateUtils.formatTime(time);
        if (label != null)
            pullToRefresh.setLastUpdatedLabel((new StringBuilder()).append("\u6700\u540E\u66F4\u65B0\u65F6\u95F4\uFF1A").append(label).toString());
    }

    static {
        separators = Arrays.asList(new Character[] {
            Character.valueOf('*'), Character.valueOf('#'), Character.valueOf('+'), Character.valueOf('-'), Character.valueOf('_'), Character.valueOf('.'), Character.valueOf(' ')
        });
    }
}
