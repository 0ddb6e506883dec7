/*
 * Click handler for a dialog shown by RegistActivity. Only the view with id ok launches
 * ResetPassword with request code 0, while every click clears the password input and dismisses the
 * dialog.
 */
package cn.briletia.drivers.activity.profile;

import android.content.Intent;
import android.view.View;

import cn.briletia.drivers.R;

class ResetClickListener implements View.OnClickListener {
    final RegistActivity activity; final MessageDialog dialog;

    ResetClickListener(RegistActivity registActivity, MessageDialog messageDialog){
        activity = registActivity;
        dialog = messageDialog;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ok) {
            activity.startActivityForResult(new Intent(activity.context, ResetPassword.class), 0);
        }

        activity.clearPasswordInput();
        dialog.dismiss();
    }
}
