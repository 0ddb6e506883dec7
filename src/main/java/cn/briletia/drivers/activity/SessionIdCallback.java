/*
 * Calls the named JavaScript callback with its params through the activity when the task ends, on
 * success and failure alike, so the page gets an answer either way.
 */
package cn.briletia.drivers.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class SessionIdCallback implements TaskListener {
    final WebViewActivity activity;
    final String callback;
    final String params;

    SessionIdCallback(WebViewActivity activity, String callback, String params) {
        this . activity = activity;
        this . callback = callback;
        this . params = params;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        activity . callJsCallback(callback, params);
    }

    @Override
    public void onFailure(Task task, Object result) {
        activity . callJsCallback(callback, params);
    }
}
