package cn.briletia.drivers.activity.profile;

import android.content.DialogInterface;

class MoreDialogClickListener implements DialogInterface.OnClickListener {
    final MoreActivity activity;

    MoreDialogClickListener(MoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Every button logs out; which button was pressed is ignored.
        activity.logout();
    }
}
