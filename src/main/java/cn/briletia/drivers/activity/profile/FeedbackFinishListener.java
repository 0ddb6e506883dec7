/*
 * Task listener that closes the feedback screen when its task succeeds. On failure nothing
 * happens, so the screen stays open.
 */
package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class FeedbackFinishListener implements TaskListener {
    final FeedbackActivity activity;

    FeedbackFinishListener(final FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onSuccess(Task finishedTask, Object result) {
        activity.finish();
    }

    @Override
    public void onFailure(Task finishedTask, Object result) {

    }
}
