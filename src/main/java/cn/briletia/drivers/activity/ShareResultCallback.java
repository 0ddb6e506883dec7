/*
 * Continues a share once its image download ends. The progress bar is hidden after 50 ms and the
 * image is set. The content is then either sent straight to the given channel or shown in the
 * share dialog, depending on sendDirectly.
 */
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
    final boolean sendDirectly;
    final ShareCallback shareCallback;
    final String channel;

    ShareResultCallback(WebViewActivity activity, ShareContent shareContent, DownloadTask imageTask, boolean sendDirectly, ShareCallback shareCallback, String channel) {
        this . activity = activity;
        this . shareContent = shareContent;
        this . imageTask = imageTask;
        this . sendDirectly = sendDirectly;
        this . shareCallback = shareCallback;
        this . channel = channel;
    }

    /**
     * Uses the file downloaded by imageTask as the share image.
     */
    @Override
    public void onSuccess(Task task, Object result) {
        activity . scheduleProgress(50, false);
        shareContent . setImageByLocalRes(imageTask . getLocalPath());
        if (sendDirectly)
            activity . performShare(shareContent, shareCallback, channel);
        else
            DialogHelper.showShareDialog(activity, shareContent, true, shareCallback);
    }

    /**
     * A failed download still shares, using the bundled logo as the image, so the share goes ahead
     * either way.
     */
    @Override
    public void onFailure(Task task, Object result) {
        activity . scheduleProgress(50, false);
        shareContent . setImageByLocalRes(R.drawable.ic_logo_share);
        if (sendDirectly)
            activity . performShare(shareContent, shareCallback, channel);
        else
            DialogHelper.showShareDialog(activity, shareContent, true, shareCallback);
    }
}
