/*
 * Holds Weixin sign-in state and listens for the auth broadcast between register and unregister.
 * WeixinAuthReceiver checks pendingState and hands a code either to authCodeCallback or to
 * loginWithWeixinCode. That method runs a LoginTask whose result reaches callback through
 * UserFetchListener.
 */
package cn.briletia.drivers.activity.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import cn.briletia.drivers.task.api.LoginTask;

public class WeixinAuthManager {

    WeixinAuthCallback callback;
    AuthCodeCallback authCodeCallback;
    String pendingState;

    private BroadcastReceiver authReceiver = new WeixinAuthReceiver(this);

    private Activity activity;

    public WeixinAuthManager(Activity owner) {
        activity = owner;
    }

    final void loginWithWeixinCode(String code) {
        LoginTask task = new LoginTask(activity, "" + code);
        task.setListener(new UserFetchListener(this, task));
        task.execute();
    }

    public void register() {
        activity.registerReceiver(authReceiver, new IntentFilter("cn.briletia.drivers.ACTION_GET_WEIXIN_AUTH"));
    }

    public void unregister() {
        // Unregistering a receiver that is not registered throws. That exception is swallowed, so
        // calling this twice is harmless.
        if (activity != null) {
            try {
                activity.unregisterReceiver(authReceiver);
            } catch (Exception e) {
            }
        }
    }

}
