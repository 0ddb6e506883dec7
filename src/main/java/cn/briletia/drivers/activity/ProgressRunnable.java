/*
 * Shows or hides the web activity's progress bar when run, depending on show, so progress changes
 * can be posted with a delay.
 */
package cn.briletia.drivers.activity;

class ProgressRunnable implements Runnable {
    final WebViewActivity activity;
    final boolean show;

    ProgressRunnable(WebViewActivity activity, boolean show) {
        this . activity = activity;
        this . show = show;
    }

    @Override
    public void run() {
        if (show) {
            activity . showProgress();
        } else {
            activity . hideProgress();
        }
    }
}
