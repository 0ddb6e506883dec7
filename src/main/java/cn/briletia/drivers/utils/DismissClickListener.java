package cn.briletia.drivers.utils;

import android.view.View;

import cn.briletia.drivers.activity.profile.UpdateRemindDialog;

/**
 * Closes the dialog it was built with. It is used for the cancel button.
 */
final class DismissClickListener implements View.OnClickListener {

    final UpdateRemindDialog dialog;

    DismissClickListener(UpdateRemindDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
