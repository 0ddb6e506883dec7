/*
 * Click handler that first dismisses the given dialog and then finishes the RegistActivity that
 * showed it, so one tap leaves the registration screen.
 */
package cn.briletia.drivers.activity.profile;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final RegistActivity activity;
    final MessageDialog dialog;

    DismissClickListener(RegistActivity registActivity,
                         MessageDialog dialog) {
        activity = registActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
