package cn.briletia.drivers.utils;

import android.content.Context;
import android.view.View;

import cn.briletia.common.util.BrowserUtils;
import cn.briletia.drivers.model.json.AppUpdateInfo;

/**
 * Opens the update's download URL. It does not dismiss the dialog.
 */
final class DownloadClickListener implements View.OnClickListener {

    final Context context;
    final AppUpdateInfo updateInfo;

    DownloadClickListener(Context context, AppUpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        BrowserUtils.openUrl(context, updateInfo.getDownload_url());
    }
}
