/*
 * Marks a canceled wrapped task as CANCELED in its MultiTaskWraper, which ends the wait for that
 * task and makes the wrapper's overall result -1.
 */
package cn.briletia.drivers.task;

import cn.briletia.common.task.BaseTask;
import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCancelListener;

class WrapperCancelListener implements TaskCancelListener {
    final MultiTaskWraper wrapper;

    WrapperCancelListener(MultiTaskWraper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onCancelled(BaseTask executor) {
        wrapper.taskStatuses.put((Task) executor, MultiTaskWraper.TaskStatus.CANCELED);
    }
}
