/*
 * The primary callback for the session refresh task. Success is only logged. On failure, the
 * cookie and session are cleared through updateCookie(null) only when clearSession is set and
 * PushManager has no stored registration id.
 */
package cn.briletia.drivers.utils;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.common.util.StringUtils;

/**
 * clearSession is the flag passed to refreshSession.
 */
class SessionUpdateListener implements TaskListener {

    final ProfileHolder holder;
    final boolean clearSession;
    final Context context;

    SessionUpdateListener(ProfileHolder holder, boolean clearSession, Context context) {
        this.holder = holder;
        this.clearSession = clearSession;
        this.context = context;
    }

    /**
     * 请求成功回调函数。
     */
    @Override
    public void onSuccess(Task task, Object object) {
        Log.i("ProfileHolder", "update session success.");
    }

    /**
     * 请求失败回调函数。
     */
    @Override
    public void onFailure(Task task, Object object) {
        // With a push registration id present, the cached session is kept even when clearSession
        // is true.
        Log.i("ProfileHolder", "update session failed. clear cached session: " + clearSession);
        if (clearSession && StringUtils.isEmpty(PushManager.getInstance(context).getRegId())) {
            holder.updateCookie(null);
        }
    }
}
