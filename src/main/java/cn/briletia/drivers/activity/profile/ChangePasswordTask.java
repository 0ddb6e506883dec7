/*
 * Background task that asks the server to change the signed-in user's password. The constructor
 * turns on the progress indicator and result messages, and maps result codes 1005 and 11 to texts
 * for a wrong current password and a badly formed new password. requestInBackground sends both
 * passwords hashed, and handleErrorCode decides how code 1005 is handled before the base AuthTask
 * sees it.
 */
package cn.briletia.drivers.activity.profile;

import android.content.Context;

import cn.briletia.common.exception.CustomException;
import cn.briletia.common.util.MD5Utils;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.api.HttpsRequestManager;
import cn.briletia.drivers.task.api.AuthTask;

class ChangePasswordTask extends AuthTask {
    final ChangePassword owner;
    private String phone;
    private String oldPassword;
    private String newPassword;

    public ChangePasswordTask(ChangePassword activity, Context context, String phone, String oldPassword, String newPassword) {
        super(context);
        owner = activity;
        this.phone = phone;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        setShowProgress(true);
        setShowResultMessage(true);
        setResultMessage(1005, "当前密码输入错误");
        setResultMessage(11, "新密码格式错误");
    }

    /**
     * Code 1005 returns false here and never reaches the base class. Every other code is left to
     * AuthTask's own handling.
     */
    @Override
    protected boolean handleErrorCode(int errorCode) {
        boolean shouldRetry;
        switch (errorCode) {
            case 1005:
                shouldRetry=false;
                break;
            default:
                shouldRetry= super.handleErrorCode(errorCode);
                break;
        }

        return shouldRetry;
    }

    @Override
    protected Object requestInBackground() throws CustomException {
        // Both passwords are hashed with MD5Utils (hex MD5, as login sends them) before they are
        // put in the request.
        HttpsRequestManager.fetchWithCache(ApiRequests.changePasswordRequest(MD5Utils.md5(oldPassword), MD5Utils.md5(newPassword)), -1L, -1L);
        // The response body is not read. Reaching this return means the request threw no
        // CustomException.
        return 1;
    }
}
