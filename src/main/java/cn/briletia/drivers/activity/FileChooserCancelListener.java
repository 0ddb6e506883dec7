/*
 * When the file chooser is cancelled, answers each pending WebView upload callback with null and
 * clears it, so the page gets no file and no callback is answered twice.
 */
package cn.briletia.drivers.activity;

import android.content.DialogInterface;

class FileChooserCancelListener implements DialogInterface.OnCancelListener {
    final WebViewActivity activity;

    FileChooserCancelListener(WebViewActivity activity) {
        this . activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity . uriCallback != null) {
            activity . uriCallback . onReceiveValue(null);
            activity . uriCallback = null;
        }
        if (activity . uriArrayCallback != null) {
            activity . uriArrayCallback . onReceiveValue(null);
            activity . uriArrayCallback = null;
        }
    }
}
