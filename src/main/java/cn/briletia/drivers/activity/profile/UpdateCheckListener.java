/*
 * Connects CheckUpdateTask to OtherActivity. Success hands the update info to showUpdateResult,
 * and failure shows its own toast.
 */
package cn.briletia.drivers.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.model.json.AppUpdateInfo;
import cn.briletia.drivers.task.api.CheckUpdateTask;

class UpdateCheckListener implements TaskListener {
    final OtherActivity activity;
    final CheckUpdateTask task;

    UpdateCheckListener(OtherActivity otherActivity, CheckUpdateTask checkUpdateTask) {
        activity = otherActivity;
        task = checkUpdateTask;
    }

    @Override
    public void onSuccess(Task finishedTask, Object result) {
        // Reads the task's stored result rather than the result argument. A null value reaches
        // showUpdateResult unchanged.
        AppUpdateInfo updateInfo = (AppUpdateInfo) task.getResult();
        activity.showUpdateResult(updateInfo);
    }

    @Override
    public void onFailure(Task finishedTask, Object result) {
        // A failed check says so, rather than that this is the latest version.
        TextToast.showText(activity.context, "检查更新失败，请稍后再试").show();
    }
}
