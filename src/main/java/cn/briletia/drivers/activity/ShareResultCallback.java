package cn.briletia.drivers.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.task.DownloadTask;
import cn.briletia.drivers.utils.DialogHelper;
import cn.briletia.share.ShareCallback;

class ShareResultCallback implements TaskListener {
    final WebViewActivity activity;
    final ShareContent shareContent;
    final DownloadTask imageTask;
    final boolean useSharePanel;
    final ShareCallback shareCallback;
    final String shareTitle;

    ShareResultCallback(WebViewActivity activity, ShareContent shareContent, DownloadTask imageTask, boolean useSharePanel, ShareCallback shareCallback, String shareTitle) {
        this . activity = activity;
        this . shareContent = shareContent;
        this . imageTask = imageTask;
        this . useSharePanel = useSharePanel;
        this . shareCallback = shareCallback;
        this . shareTitle = shareTitle;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        activity . scheduleProgress(50, false);
        shareContent . setImageByLocalRes(imageTask . getLocalPath());
        if (useSharePanel)
            activity . performShare(shareContent, shareCallback, shareTitle);
        else
            DialogHelper.showShareDialog(activity, shareContent, true, shareCallback);
    }

    @Override
    public void onFailure(Task task, Object result) {
        activity . scheduleProgress(50, false);
        shareContent . setImageByLocalRes(R.drawable.ic_logo_share);
        if (useSharePanel)
            activity . performShare(shareContent, shareCallback, shareTitle);
        else
            DialogHelper.showShareDialog(activity, shareContent, true, shareCallback);
    }
}
