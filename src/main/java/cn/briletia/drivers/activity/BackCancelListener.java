/*
 * Turns the cancelling of a dialog into a back press on the web activity, so cancelling leaves the
 * page the same way back does.
 */
package cn.briletia.drivers.activity;

import android.content.DialogInterface;

class BackCancelListener implements DialogInterface.OnCancelListener {
    final WebViewActivity activity;

    BackCancelListener(WebViewActivity activity) {
        this . activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity . onBackPressed();
    }
}
