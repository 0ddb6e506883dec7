package cn.briletia.drivers.activity;

import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareResult;

class WebShareListener implements ShareCallback {
    final WebViewActivity activity;
    final String shareUrl;

    WebShareListener(WebViewActivity activity, String shareUrl) {
        this . activity = activity;
        this . shareUrl = shareUrl;
    }

    @Override
    public void onShareSucceeded(ShareResult result, String platform) {
        activity . onShareSuccess(shareUrl, result, platform);
    }

    @Override
    public void onShareFailed(ShareResult result, String platform) {
        activity . onShareFailed(shareUrl, result, platform);
    }

    @Override
    public void onShareCancelled(ShareResult result, String platform) {
        activity . onShareCancelled(shareUrl, result, platform);
    }

    @Override
    public void onAppNotInstalled(ShareResult result, String platform) {
        activity . onShareNotFound(shareUrl, result, platform);
    }

    @Override
    public void onShareStarted(ShareResult result, String platform) {
    }

    @Override
    public void onShareFinished(ShareResult result, String platform) {
    }
}
