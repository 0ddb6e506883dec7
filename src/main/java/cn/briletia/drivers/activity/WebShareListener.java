/*
 * Adapts share callbacks to the web activity, passing shareId along with each result. Success,
 * failure and cancel map to matching activity methods, a missing app maps to onShareNotFound, and
 * start and finish are ignored.
 */
package cn.briletia.drivers.activity;

import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareResult;

class WebShareListener implements ShareCallback {
    final WebViewActivity activity;
    final String shareId;

    WebShareListener(WebViewActivity activity, String shareId) {
        this . activity = activity;
        this . shareId = shareId;
    }

    @Override
    public void onShareSucceeded(ShareResult result, String platform) {
        activity . onShareSuccess(shareId, result, platform);
    }

    @Override
    public void onShareFailed(ShareResult result, String platform) {
        activity . onShareFailed(shareId, result, platform);
    }

    @Override
    public void onShareCancelled(ShareResult result, String platform) {
        activity . onShareCancelled(shareId, result, platform);
    }

    @Override
    public void onAppNotInstalled(ShareResult result, String platform) {
        activity . onShareNotFound(shareId, result, platform);
    }

    @Override
    public void onShareStarted(ShareResult result, String platform) {
    }

    @Override
    public void onShareFinished(ShareResult result, String platform) {
    }
}
