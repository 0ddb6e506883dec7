/*
 * Hands every download request to BrowserUtils.openUrl with the URL alone; the user agent,
 * disposition, type and length are ignored.
 */
package cn.briletia.drivers.activity;

import android.webkit.DownloadListener;

import cn.briletia.common.util.BrowserUtils;

class WebDownloadListener implements DownloadListener {
    final WebViewActivity activity;

    WebDownloadListener(WebViewActivity activity) {
        this . activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        BrowserUtils.openUrl(activity, url);
    }
}
