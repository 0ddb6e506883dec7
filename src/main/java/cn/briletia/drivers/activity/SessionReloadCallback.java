/*
 * Reloads the activity's url through loadUrlWithClient when the task ends, whether it succeeded or
 * failed. The url is read at that moment, not when the callback is built.
 */
package cn.briletia.drivers.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class SessionReloadCallback implements TaskListener {
    final WebViewActivity activity;

    SessionReloadCallback(WebViewActivity activity) {
        this . activity = activity;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        activity . loadUrlWithClient(activity . url);
    }

    @Override
    public void onFailure(Task task, Object result) {
        activity . loadUrlWithClient(activity . url);
    }
}
