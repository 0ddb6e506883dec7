package cn.briletia.drivers.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class ShareUrlCallback implements TaskListener {
    final WebViewActivity activity;
    final String url;
    final String title;

    ShareUrlCallback(WebViewActivity activity, String url, String title) {
        this . activity = activity;
        this . url = url;
        this . title = title;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        activity . callJsCallback(url, title);
    }

    @Override
    public void onFailure(Task task, Object result) {
        activity . callJsCallback(url, title);
    }
}
