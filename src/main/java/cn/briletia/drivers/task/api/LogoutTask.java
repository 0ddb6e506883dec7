/*
 * Logs out locally without a network call: clears the stored user and cookie, re-initialises the
 * profile, and always returns 1.
 */
package cn.briletia.drivers.task.api;

import android.app.Dialog;
import android.content.Context;

import cn.briletia.common.task.Task;
import cn.briletia.common.util.LogUtil;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.widget.TextLoadingDialog;

/**
 * 注销请求(仅本地)
 * 会清除存储的用户登录信息
 */
public class LogoutTask extends Task {

    public LogoutTask(Context context) {
        super(context);

        setShowProgress(true);
        setShowResultMessage(true);
        setCancelable(false);

        setResultMessage(1, "注销成功");
    }

    protected Object logoutInBackground(Void... voids) {
        LogUtil.debug("LogoutTask running. ");
        ProfileHolder.getInstance(mContext).loginWithUser(null);

        // Runs after the user is cleared and before re-initialisation, so the profile starts again
        // with neither user nor cookie.
        ProfileHolder.getInstance(mContext).updateCookie(null);
        ProfileHolder.getInstance(mContext).initialiseWithRetry();

        return 1;
    }

    @Override
    protected Dialog createDialog() {
        return new TextLoadingDialog(mContext);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.logoutInBackground((Void[]) params);
    }
}
