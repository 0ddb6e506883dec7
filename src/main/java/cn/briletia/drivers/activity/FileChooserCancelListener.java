package cn.briletia.drivers.activity;

import android.content.DialogInterface;

class FileChooserCancelListener implements DialogInterface.OnCancelListener {
    final WebViewActivity activity;

    FileChooserCancelListener(WebViewActivity activity) {
        this . activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity . fileUploadCallback != null) {
            activity . fileUploadCallback . onReceiveValue(null);
            activity . fileUploadCallback = null;
        }
        if (activity . multiFileUploadCallback != null) {
            activity . multiFileUploadCallback . onReceiveValue(null);
            activity . multiFileUploadCallback = null;
        }
    }
}
