/*
 * Receiver for the Weixin auth broadcast. It decides which manager callback fires from the error
 * code and the state check.
 */
package cn.briletia.drivers.activity.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeixinAuthReceiver extends BroadcastReceiver {
    final WeixinAuthManager manager;

    WeixinAuthReceiver(WeixinAuthManager weixinAuthManager) {
        manager = weixinAuthManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "cn.briletia.drivers.ACTION_GET_WEIXIN_AUTH".equals(intent.getAction())) {
            String state = intent.getStringExtra("EXTRA_WEIXIN_AUTH_STATE");
            String code = intent.getStringExtra("EXTRA_WEIXIN_AUTH_CODE");
            // A missing error code defaults to -1, which falls to the error branch.
            int errCode = intent.getIntExtra("EXTRA_WEIXIN_AUTH_ERR_CODE", -1);
            if (errCode == 0) {
                // A null pendingState, a state that does not match, or a null code all report an
                // error. A valid code goes to authCodeCallback first, and login runs only when
                // that is null and callback is set.
                if (manager.pendingState != null && manager.pendingState.equals(state) && code != null) {
                    if (manager.authCodeCallback != null)
                        manager.authCodeCallback.onCodeReceived(code);
                    else if (manager.callback != null)
                        manager.loginWithWeixinCode(code);
                } else {
                    if (manager.callback != null)
                        manager.callback.onAuthError();
                }

            } else if (errCode == -2) {
                if (manager.callback != null)
                    manager.callback.onAuthCancel();
            } else {
                if (manager.callback != null)
                    manager.callback.onAuthError();
            }
        }
    }
}
