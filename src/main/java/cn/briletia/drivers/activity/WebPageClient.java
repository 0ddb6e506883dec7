/*
 * Drives the web activity's loading feedback. A page start shows progress and arms a 60 second
 * timeout, and a finish or an error cancels it. A finish also hides progress after a second and
 * schedules script injection 500 ms later. Every link is routed through the activity's navigateTo.
 */
package cn.briletia.drivers.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.briletia.common.util.LogUtil;

class WebPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        this . activity = activity;
    }

    private void scheduleJsInjection() {
        JsInjectRunnable jsInjectRunnable = new JsInjectRunnable(this);
        activity . handler . postDelayed(jsInjectRunnable, 500);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity . handler . removeCallbacks(activity . timeoutTask);
        activity . scheduleProgress(1000, false);
        // The error page stays visible only while the activity's showingError flag is set.
        activity . errorPageView . setVisibility(!activity . showingError ? View.INVISIBLE : View.VISIBLE);
        scheduleJsInjection();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity . scheduleProgress(0, true);
        activity . handler . postDelayed(activity . timeoutTask, 60000);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity . handler . removeCallbacks(activity . timeoutTask);
        activity . dismissLoadingDialog();
        activity . showErrorPage();
    }

    /**
     * Returning true stops the web view from loading the URL itself; progress is shown only for
     * http or https URLs.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String aUrl) {
        activity . navigateTo(aUrl);
        LogUtil . debug("shouldOverrideUrlLoading = " + activity . url);
        if (URLUtil . isNetworkUrl(aUrl)) {
            activity . scheduleProgress(50, true);
        }
        return true;
    }
}
