/*
 * Posted 60 seconds after a page starts; if it is still pending then, it stops loading and
 * dismisses the loading dialog.
 */
package cn.briletia.drivers.activity;

class WebTimeoutRunnable implements Runnable {
    final WebViewActivity activity;

    WebTimeoutRunnable(WebViewActivity activity) {
        this . activity = activity;
    }

    @Override
    public void run() {
        activity . webView . stopLoading();
        activity . dismissLoadingDialog();
    }
}
