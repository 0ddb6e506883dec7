/*
 * Task listener for a ResetPassword screen. When the task succeeds, it opens ChangePassword in
 * reset mode and passes along the username it was built with; a failure does nothing here.
 */
package cn.briletia.drivers.activity.profile;

import android.content.Intent;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class ChangePasswordCallback implements TaskListener {
    final ResetPassword activity;
    final String username;

    ChangePasswordCallback(ResetPassword activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        // The extras mark reset mode and carry the username. Request code 0 routes the result back
        // to the ResetPassword activity.
        Intent i = new Intent(activity, ChangePassword.class);
        i.putExtra("extra_reset", true);
        i.putExtra("extra_username", username);
        activity.startActivityForResult(i, 0);
    }

    @Override
    public void onFailure(Task task, Object error) {

    }
}
