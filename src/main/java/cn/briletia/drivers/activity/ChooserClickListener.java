/*
 * Routes the picker dialog's choice: item 0 opens the gallery, item 1 launches the camera, and any
 * other index does nothing.
 */
package cn.briletia.drivers.activity;

import android.content.DialogInterface;

class ChooserClickListener implements DialogInterface . OnClickListener {
    final WebViewActivity activity;

    ChooserClickListener(WebViewActivity activity) {
        this . activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) activity . openGallery();
        else if (which == 1) activity . launchCamera();
    }
}
