package cn.briletia.drivers.activity.profile;

import android.app.Activity;
import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {
    final ChangePassword activity;
    final MessageDialog dialog;

    DismissAndFinishListener(ChangePassword indexActivity, MessageDialog d) {
        activity = indexActivity;
        dialog=d;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish so it does not outlive the activity's window.
        // RESULT_OK then reaches the caller.
        dialog.dismiss();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
