/*
 * Records each wrapped task's outcome in its MultiTaskWraper: success sets SUCCEED, while failure
 * sets FAILED and keeps the result, which the wrapper later uses to choose a message.
 */
package cn.briletia.drivers.task;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class WrapperTaskListener implements TaskListener {
    final MultiTaskWraper wrapper;

    WrapperTaskListener(MultiTaskWraper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onSuccess(Task executor, Object result) {
        wrapper.taskStatuses.put(executor, MultiTaskWraper.TaskStatus.SUCCEED);
    }

    @Override
    public void onFailure(Task executor, Object result) {
        wrapper.taskStatuses.put(executor, MultiTaskWraper.TaskStatus.FAILED);
        wrapper.taskResults.put(executor, result);
    }
}
