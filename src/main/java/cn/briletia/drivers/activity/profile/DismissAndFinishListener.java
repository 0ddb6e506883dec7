/*
 * Click handler for a message dialog on the change-password screen. It closes the dialog, then
 * ends the screen with RESULT_OK.
 */
package cn.briletia.drivers.activity.profile;

import android.app.Activity;
import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {
    final ChangePassword activity;
    final MessageDialog dialog;

    DismissAndFinishListener(ChangePassword changePassword, MessageDialog messageDialog) {
        activity = changePassword;
        dialog=messageDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The result is set before finish so the calling screen receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
